/*
 * Binds channels that are not in the navigation to a grid, showing each channel's text in a
 * layout_nav_order_view2 cell. addItems appends a channel and refreshes the grid, while setList
 * swaps the whole list without refreshing.
 */
package com.pelsavio.bravimex.baike.ui.view.nav;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.model.ChannelModel;

import java.util.List;

/**
 * 未添加到导航的频道网格; clicks are handled by the grid's own item click listener.
 */
public class UnOrderGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ChannelModel> list;

	public UnOrderGridAdapter(Context context, List<ChannelModel> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChannelModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so after an add or a replaced list an id may name a different
		// channel.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_nav_order_view2, parent, false);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.column_tv_newstitle);
		tvTitle.setText(list.get(position).getText());
		return convertView;
	}

	public List<ChannelModel> getList() {
		// This is the live list the grid shows, so changing it changes the grid's data and needs
		// notifyDataSetChanged afterwards.
		return list;
	}

	public void setList(List<ChannelModel> list) {
		// The grid is not refreshed here; call notifyDataSetChanged after replacing the list.
		this.list = list;
	}

	/**
	 * 添加一个频道到末尾并刷新
	 */
	public void addItems(ChannelModel model) {
		// The list passed in must allow adding; the list is changed in place, so the caller's
		// reference sees the new channel too.
		list.add(model);
		notifyDataSetChanged();
	}
}
