/*
 * Binds a list of SearchHistoryModel to a list view: each cell inflates layout_theme_type_view and
 * shows the model's search word. A tap on that text is forwarded with its model to the single
 * OnItemClickListener set through setOnItemClickListener. The list is kept by reference, so
 * changes the caller makes to it show after notifyDataSetChanged.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.model.SearchHistoryModel;

import java.util.List;

/**
 * 搜索页，搜索历史的项目Adapter类; a tap reports the word's model to the listener.
 */
public class SearchHistoryItemAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected List<SearchHistoryModel> list;
    /**
     * Read when a tap happens, not when the cell is bound, so a listener set after the cells exist
     * still receives their taps.
     */
    private OnItemClickListener onItemClickListener;

    public SearchHistoryItemAdapter(Context context, List<SearchHistoryModel> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchHistoryModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow positions, not words; after a removal the same id
        // names a different entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell skips inflation; its text and listener are overwritten below, so nothing
        // from its old entry remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_theme_type_view, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.theme_type_text);
        final SearchHistoryModel model = list.get(position);
        text.setText(model.getSearchWord());
        // Set on every bind, so a recycled cell reports the word it shows now.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap is simply ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(model);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static interface OnItemClickListener {
        void onItemClick(SearchHistoryModel model);
    }
}
