/*
 * Lists finished downloads, each row showing description with size and the subject. The list is
 * null until resetList or addList. None of resetList, addList or removeList refreshes the view, so
 * the caller must call notifyDataSetChanged, which also tells an optional NotifyDataSetListener
 * whether the list is empty. removeList also deletes the item's file from the attachment
 * directory.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.constant.DownloadlistConstant;
import com.pelsavio.bravimex.baike.logic.helper.StorageHelper;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedItemAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater mInflater;
	protected List<DetailAppendIndexModel> list;
	private NotifyDataSetListener notifyDataSetListener;

	public DownloadedItemAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so nothing shows before the first resetList or addList.
		return list == null ? 0 : list.size();
	}

	@Override
	public DetailAppendIndexModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first inflation stores a ViewHolder in the view's tag; a recycled view reads it
		// back, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(getResView(), parent, false);
			holder = new ViewHolder();
			initHolder(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled view without a holder tag is replaced by a freshly inflated row.
		if (holder == null) {
			convertView = mInflater.inflate(getResView(), parent, false);
			holder = new ViewHolder();
			initHolder(holder, convertView);
			convertView.setTag(holder);
		}
		updateHolder(holder, list.get(position));
		return convertView;
	}

	protected int getResView() {
		return R.layout.layout_downloaded_item_view;
	}

	private void initHolder(ViewHolder holder, View view) {
		holder.setTitleText((TextView) view.findViewById(R.id.title_text));
		holder.setSubjectText((TextView) view.findViewById(R.id.subject_text));
	}

	private void updateHolder(ViewHolder holder, DetailAppendIndexModel model) {
		if (model != null) {
			// Builds "desc(size)": "Guide.pdf" and "2.1MB" give "Guide.pdf(2.1MB)"; String.valueOf
			// turns a null description into "null".
			holder.getTitleText().setText(
					new StringBuilder(String.valueOf(model.getAppDesc()))
							.append("(").append(model.getAppFileSize())
							.append(")").toString());
			holder.getSubjectText().setText(model.getSubject());
		}
	}

	public void resetList(List<DetailAppendIndexModel> list) {
		// Keeps the caller's list object, so later addList and removeList change that same list.
		this.list = list;
	}

	public void addList(DetailAppendIndexModel model) {
		if (list == null) {
			list = new ArrayList<DetailAppendIndexModel>();
		}
		// Inserts at index 0 so the newest finished item shows first.
		list.add(0, model);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (notifyDataSetListener != null) {
			// A null list is reported as empty.
			notifyDataSetListener.notifyData(list == null ? true : list.isEmpty());
		}
	}
	
	public static interface NotifyDataSetListener {
		void notifyData(boolean isEmpty);
	}

	final class ViewHolder {
		private TextView titleText;
		private TextView subjectText;

		public TextView getTitleText() {
			return titleText;
		}

		public void setTitleText(TextView titleText) {
			this.titleText = titleText;
		}

		public TextView getSubjectText() {
			return subjectText;
		}

		public void setSubjectText(TextView subjectText) {
			this.subjectText = subjectText;
		}
	}

	public NotifyDataSetListener getNotifyDataSetListener() {
		return notifyDataSetListener;
	}

	public void setNotifyDataSetListener(NotifyDataSetListener notifyDataSetListener) {
		this.notifyDataSetListener = notifyDataSetListener;
	}

	public void removeList(DetailAppendIndexModel model) {
		String filename = model.getAppDesc();

		// The path is the directory string followed directly by appDesc; no separator is added
		// here.
		filename = StorageHelper.getAttachmentDir(context)+filename;
		DownloadlistConstant.deleteFile(new File(filename)); 
		if (list == null) {
			list = new ArrayList<DetailAppendIndexModel>();
		}
		// Removal matches by the model's equals; the file is deleted whether or not the model is
		// found.
		list.remove(model);
	}

}
