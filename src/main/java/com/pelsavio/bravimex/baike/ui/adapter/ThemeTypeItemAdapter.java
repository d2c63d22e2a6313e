/*
 * Shows search channel tags as toggle buttons. getView binds each SearchThemeModel's name and
 * selected flag to a text view. A tap flips the flags of items sharing that channel id, reports
 * the ids of all selected items to the OnItemClickListener, and redraws. Taps are ignored while
 * CheckIsRefresh reports a refresh, and resetList clears every flag.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.model.SearchThemeModel;
import com.calneren.android.utils.ui.TouchUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页，搜索标签显示列表的项目Adapter类
 *
 *
 */
public class ThemeTypeItemAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context context;
    /**
     * Shared with the caller; the selected flags on these models are the selection state itself.
     */
    protected List<SearchThemeModel> searchThemeList;
    private OnItemClickListener onItemClickListener;
    /**
     * Asked on every tap; the click handler calls it without a null check, so a non-null one has
     * to be passed.
     */
    private CheckIsRefresh checkIsRefresh;

    public ThemeTypeItemAdapter(Context context, List<SearchThemeModel> searchThemeList, CheckIsRefresh checkIsRefresh) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.searchThemeList = searchThemeList;
        this.checkIsRefresh = checkIsRefresh;
    }

    @Override
    public int getCount() {
        return searchThemeList==null?0:searchThemeList.size();
    }

    // 从0开始
    @Override
    public SearchThemeModel getItem(int position) {
        return searchThemeList.get(position);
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
        if(holder==null) {
            convertView = mInflater.inflate(getResView(), parent, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        }
        updateHolder(holder, searchThemeList.get(position));
        return convertView;
    }

    protected int getResView() {
        return R.layout.layout_theme_type_view;
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.setText((TextView) view.findViewById(R.id.theme_type_text));
    }

    private void updateHolder(final ViewHolder holder, final SearchThemeModel m) {
        if (m != null) {
            TouchUtil.createTouchDelegate(holder.getText(), 30);
            holder.getText().setText(m.getChnlName());
            // The view's selected state mirrors the model, so a recycled row drops the highlight
            // of the item it showed before.
            if(m.isSelected()) {
                holder.getText().setSelected(true);
            }
            else {
                holder.getText().setSelected(false);
            }
            // A new listener is set on each bind so it captures this row's model, not one from the
            // view's earlier use.
            holder.getText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a refresh is running the tap is dropped and the selection stays as it
                    // was.
                    if(!checkIsRefresh.isRefreshing())
                        updateData(m);
                }
            });
        }
    }

    /**
     * 切换与m同频道项目的选中状态
     * @param m
     */
    private void updateData(SearchThemeModel m) {
        if(this.searchThemeList!=null) {
            int size = this.searchThemeList.size();
            for(int i=0;i<size;i++) {
                // Each item with m's channel id is set to the opposite of m's selected flag as
                // read at that step. m is normally one of these items, so its own flip happens
                // inside this loop.
                if(m.getChnlId().equals(this.searchThemeList.get(i).getChnlId())) {
                    if(m.isSelected())
                        this.searchThemeList.get(i).setSelected(false);
                    else
                        this.searchThemeList.get(i).setSelected(true);
                }
            }
            
            // The listener is told before the redraw and gets the ids of every selected item in
            // list order; with a and c selected out of a, b, c it receives the ids of a and c.
            if(this.onItemClickListener!=null) {
                this.onItemClickListener.onItemClick(getThemeTypes());
            }
            
            this.notifyDataSetChanged();
        }

    }

    /**
     * Returns an empty list, never null, when no list is set.
     */
    private List<String> getThemeTypes(){
        List<String> strs = new ArrayList<String>();
        if(searchThemeList!=null) {
            int size = searchThemeList.size();
            for(int i=0;i<size;i++) {
                if(searchThemeList.get(i).isSelected())
                    strs.add(searchThemeList.get(i).getChnlId());
            }
            return strs;
        }
        return strs;
    }

    /**
     * 重置列表
     */
    public void resetList() {
        // Unlike a tap, this does not notify the OnItemClickListener.
        if(searchThemeList!=null) {
            int size = searchThemeList.size();
            for(int i=0;i<size;i++) {
                searchThemeList.get(i).setSelected(false);
            }
        }
        this.notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the channel ids of all selected items after each accepted tap.
     */
    public static interface OnItemClickListener {
        void onItemClick(List<String> list);
    }

    /**
     * Lets the owner block tag taps during a refresh.
     */
    public static interface CheckIsRefresh {
        boolean isRefreshing();
    }

    final class ViewHolder {
        private TextView text;

        public TextView getText() {
            return text;
        }

        public void setText(TextView text) {
            this.text = text;
        }
    }
}
