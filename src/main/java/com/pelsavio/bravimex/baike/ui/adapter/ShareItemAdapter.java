/*
 * Lists share buttons from two parallel lists filled in the constructor, one of label strings and
 * one of icon drawables. They are kept in the same order, so index i of each describes one button.
 * getView reuses rows through a ViewHolder tag and sets each button's label with its icon above
 * it.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享按钮列表的项目Adapter类
 * 
 * 
 */
public class ShareItemAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context context;
    /**
     * Labels; index i pairs with index i of shareInts.
     */
    private List<String> shareStrs;
    private List<Integer> shareInts;

    /**
     * isMsg picks the sixth label: false gives the email entry and true the message entry. Both
     * use the mail icon, so each list ends with six entries.
     */
    public ShareItemAdapter(Context context,boolean isMsg) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        shareStrs = new ArrayList<String>();
        shareInts = new ArrayList<Integer>();
        shareStrs.add(context.getString(R.string.share_weixin_cricle));
        shareInts.add(R.drawable.share_icon_pengyouquan);
        shareStrs.add(context.getString(R.string.share_weixin));
        shareInts.add(R.drawable.share_icon_weixin);
        shareStrs.add(context.getString(R.string.share_qzone));
        shareInts.add(R.drawable.share_icon_qq);
        shareStrs.add(context.getString(R.string.share_sina));
        shareInts.add(R.drawable.share_icon_sina);
        shareStrs.add(context.getString(R.string.share_renren));
        shareInts.add(R.drawable.share_icon_renren);
        if(!isMsg) {
            shareStrs.add(context.getString(R.string.share_email));
        }
        else {
            shareStrs.add(context.getString(R.string.share_msg));
        }
        shareInts.add(R.drawable.share_icon_mail);
    }

    @Override
    public int getCount() {
        // Fixed at six, matching the six pairs the constructor adds in either case.
        return 6;
    }

    // 从0开始
    @Override
    public String getItem(int position) {
        // Returns the label, so a tapped button can be identified by this string or by its
        // position.
        return shareStrs.get(position);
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
        // A reused view without a holder tag is replaced by a freshly inflated one.
        if(holder==null) {
            convertView = mInflater.inflate(getResView(), parent, false);
            holder = new ViewHolder();
            initHolder(holder, convertView);
            convertView.setTag(holder);
        }
        updateHolder(holder, shareStrs.get(position),shareInts.get(position));
        return convertView;
    }

    protected int getResView() {
        return R.layout.layout_share_item_view;
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.setBtn((TextView) view.findViewById(R.id.share_btn));
    }

    private void updateHolder(ViewHolder holder, String m, int img) {
        if (m != null) {
            holder.getBtn().setText(m);
            // The icon goes in the top slot, so it is drawn above the label at its own intrinsic
            // size.
            holder.getBtn().setCompoundDrawablesWithIntrinsicBounds(0,img,0,0);
        }
    }

    final class ViewHolder {
        private TextView btn;

        public TextView getBtn() {
            return btn;
        }

        public void setBtn(TextView btn) {
            this.btn = btn;
        }
    }
}
