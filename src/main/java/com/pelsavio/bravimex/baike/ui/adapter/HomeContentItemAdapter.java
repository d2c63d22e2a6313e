/*
 * Renders document rows for a list. getView inflates the layout from getResView, which subclasses
 * replace, and caches its child views in a ViewHolder stored as the view's tag. updateHolder then
 * fills the title, subject badge, description strip and picture from the item at that position.
 * The list is held by reference and read on every call. resetContentListDocList,
 * addContentListDocList and removeItemPosition change it without calling notifyDataSetChanged, so
 * the caller has to do that before the list redraws.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.util.MyStringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 首页子\父类目内容列表页的item的Adapter类
 * 
 * 
 */
public class HomeContentItemAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context context;
    protected ImageLoader mImageLoader;
    protected DisplayImageOptions mOptions;
    /**
     * Shared with the caller, not copied; it may be null, which getCount reports as zero rows.
     */
    protected List<ContentListDocModel> contentListDocList;

    public HomeContentItemAdapter(Context context,ImageLoader mImageLoader,List<ContentListDocModel> contentListDocList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // default_pic2 shows for a missing URL and while loading. resetViewBeforeLoading clears a
        // recycled row's old picture first. Images are cached in memory and on disc and decoded at
        // the exact target size.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_pic2).showImageOnLoading(R.drawable.default_pic2).resetViewBeforeLoading(true)
            .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
        this.mImageLoader = mImageLoader;
        this.contentListDocList = contentListDocList;
    }

    @Override
    public int getCount() {
        return contentListDocList == null ? 0 : contentListDocList.size();
    }

    // 从0开始
    @Override
    public ContentListDocModel getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return contentListDocList.get(position);
    }

    // 从0开始
    @Override
    public long getItemId(int position) {
        return position;
    }

    // positon 从0开始 总个数 count
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(getResView(), parent, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view without a tag gives a null holder. It is then replaced by a freshly
        // inflated view, so updateHolder gets a holder with its child views looked up.
        if(holder==null) {
            convertView = mInflater.inflate(getResView(), parent, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        }
        updateHolder(holder, contentListDocList.get(position));
        return convertView;
    }
    
    /**
     * 获取内容列表页的view资源ID
     * @return
     */
    protected int getResView() {
        // Row layout for this adapter; HomeSubjectItemAdapter returns its own, and initHolder
        // looks up the same four ids in whichever layout is returned.
        return R.layout.fragment_home_content_item_item;
    }

    /**
     * 初始化 holder
     * @param holder
     * @param view
     */
    private void initHolder(ViewHolder holder, View view) {
        holder.setContentImg((ImageView) view.findViewById(R.id.content_img));
        holder.setTagImg((ImageView) view.findViewById(R.id.content_tag_img));
        holder.setTitleText((TextView) view.findViewById(R.id.content_title_text));
        holder.setDescBox((LinearLayout) view.findViewById(R.id.content_desc_box));
    }

    /**
     * 更新 holder
     * @param holder
     * @param m
     */
    private void updateHolder(final ViewHolder holder, final ContentListDocModel m) {
        // A null item leaves the row showing whatever the recycled view held before.
        if (m != null) {
            holder.getTitleText().setText(m.getDocTitle());
            // Subject items get the badge icon. Any other or missing file type hides it, which
            // also clears a badge left by a recycled row.
            if(m.getFileType()!=null&&m.getFileType().equals(CommonConstant.SUBJECT_FILE_TYPE)) {
                holder.getTagImg().setVisibility(View.VISIBLE);
            }
            else {
                holder.getTagImg().setVisibility(View.GONE);
            }
            LinearLayout descBox = holder.getDescBox();
            // Recycled rows keep the children added on earlier binds, so the strip is emptied
            // before new ones go in.
            descBox.removeAllViews();
            if(m.getFileType()!=null&&m.getFileType().equals(CommonConstant.SUBJECT_FILE_TYPE)) {
                // Subject items show their count followed by the content_list_num text, in warn
                // color at 14sp; a count of 12 gives "12" followed by that string.
                TextView text = new TextView(this.context);
                text.setTextColor(this.context.getResources().getColor(R.color.warn_text_color));
                text.setTextSize(14.0F);
                text.setText(new StringBuilder(String.valueOf(m.getCount())).append(this.context.getResources().getString(R.string.content_list_num)).toString());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                descBox.addView(text,lp);
            }
            else {
                // Other items show one icon per comma-separated download type. A value with two
                // tokens matching the PPT and PDF strings yields two icons. A token matching none
                // of the six strings still adds an ImageView, just without an image.
                List<String> descTagStrs = MyStringUtil.getTokenizer(m.getDownloadType(), ",");
                if(descTagStrs!=null) {
                    int len = descTagStrs.size();
                    for(int i=0;i<len;i++) {
                        ImageView img = new ImageView(this.context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        if(descTagStrs.get(i).equals(this.context.getString(R.string.download_type_PPT))) {
                            img.setImageResource(R.drawable.fav_icon_ppt);
                        }
                        else if(descTagStrs.get(i).equals(this.context.getString(R.string.download_type_VIDEO))) {
                            img.setImageResource(R.drawable.fav_icon_video);
                        }
                        else if(descTagStrs.get(i).equals(this.context.getString(R.string.download_type_AUDIO))) {
                            img.setImageResource(R.drawable.home_icon_music);
                        }
                        else if(descTagStrs.get(i).equals(this.context.getString(R.string.download_type_PDF))) {
                            img.setImageResource(R.drawable.home_icon_pdf);
                        }
                        else if(descTagStrs.get(i).equals(this.context.getString(R.string.download_type_Word))) {
                            img.setImageResource(R.drawable.home_icon_word);
                        }
                        else if(descTagStrs.get(i).equals(this.context.getString(R.string.download_type_TXT))) {
                            img.setImageResource(R.drawable.home_icon_book);
                        }
                        // Every icon after the first gets the left margin, so icons are spaced
                        // apart while the first sits flush.
                        if(descBox.getChildCount()>0) {
                            lp.leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.home_content_desc_margin);
                        }
                        descBox.addView(img, lp);
                    }
                }
            }
            // Set last, after the text fields; the loader fills the image view asynchronously
            // using mOptions.
            mImageLoader.displayImage(m.getImage(), holder.getContentImg(), mOptions);
        }
    }
    
    /**
     * 重新更新内容列表数据
     * @param contentListDocList
     */
    public void resetContentListDocList(List<ContentListDocModel> contentListDocList) {
        // Replaces the reference only; the caller's list becomes the adapter's data.
        this.contentListDocList = contentListDocList;
    }
    
    /**
     * 更新内容列表数据
     * @param contentListDocList
     */
    public void addContentListDocList(List<ContentListDocModel> contentListDocList) {
        // Does nothing while no list is set, as after HomeSubjectItemAdapter's null start, so
        // resetContentListDocList has to come first. New items are appended to the existing list
        // object, which is the caller's own list.
        if(this.contentListDocList!=null) {
            this.contentListDocList.addAll(contentListDocList);
        }
    }
    
    /**
     * 移除指定位置的内容列表数据
     * @param position
     */
    public void removeItemPosition(int position) {
        // An out-of-range position throws inside the try and is ignored, leaving the list
        // unchanged.
        try {
            if(contentListDocList!=null) {
                contentListDocList.remove(position);
            }
        }catch(Throwable t) {}
    }

    /**
     * Caches the four child views of one row, so binds skip findViewById.
     */
    final class ViewHolder {
        private ImageView contentImg;
        private ImageView tagImg;
        private TextView titleText;
        private LinearLayout descBox;

        public ImageView getContentImg() {
            return contentImg;
        }

        public void setContentImg(ImageView contentImg) {
            this.contentImg = contentImg;
        }

        public ImageView getTagImg() {
            return tagImg;
        }

        public void setTagImg(ImageView tagImg) {
            this.tagImg = tagImg;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public void setTitleText(TextView titleText) {
            this.titleText = titleText;
        }

        public LinearLayout getDescBox() {
            return descBox;
        }

        public void setDescBox(LinearLayout descBox) {
            this.descBox = descBox;
        }
    }
}
