/*
 * Shows a feedback thread in which each FeedbackModel row shows time, HTML content and a sender
 * name. Messages with isSend 1 carry the stored user's name, and all others carry the admin label.
 * addFeedbackList puts a new batch before the existing rows and does not refresh, so the caller
 * calls notifyDataSetChanged.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.FeedbackModel;
import com.pelsavio.bravimex.baike.logic.model.UserModel;

import java.util.List;

public class FeedbackItemAdapter extends BaseAdapter {

	private Context context;
	protected LayoutInflater mInflater;
	protected List<FeedbackModel> feedbackList;

	public FeedbackItemAdapter(Context context,	List<FeedbackModel> feedbackList) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Keeps the caller's list object; addFeedbackList may add into it.
		this.feedbackList = feedbackList;
	}

	@Override
	public int getCount() {
		return feedbackList == null ? 0 : feedbackList.size();
	}

	@Override
	public FeedbackModel getItem(int position) {
		return feedbackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first inflation stores the holder in the tag; recycled views reuse it, and a view
		// without one is rebuilt below.
		if (convertView == null) {
			convertView = mInflater.inflate(getResView(), parent, false);
			holder = new ViewHolder();
			initHolder(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder == null) {
			convertView = mInflater.inflate(getResView(), parent, false);
			holder = new ViewHolder();
			initHolder(holder, convertView);
			convertView.setTag(holder);
		}
		updateHolder(holder, feedbackList.get(position));
		return convertView;
	}

	protected int getResView() {
		return R.layout.fragment_feedback_list_item;
	}

	private void initHolder(ViewHolder holder, View view) {
		holder.setNameText((TextView) view.findViewById(R.id.user_name_text));
		holder.setTimeText((TextView) view.findViewById(R.id.time_text));
		holder.setContentText((TextView) view.findViewById(R.id.content_text));
	}

	private void updateHolder(ViewHolder holder, FeedbackModel model) {

		holder.getTimeText().setText(model.getDocRelTime());
		// Html.fromHtml turns tags in the content into formatting instead of literal text.
		holder.getContentText().setText(Html.fromHtml(model.getDocContent()));
		holder.getNameText().setText(model.getRecipient());
		// isSend 1 marks a message from the user and leaves the name view unselected; any other
		// value marks an admin reply, selected and labeled with admin_user.
		if (model.getIsSend() == 1) {
			holder.getNameText().setSelected(false);
			// User info is read from UserDBUtil on every bind; when none is stored, the recipient
			// field is shown.
			UserModel userModel = UserDBUtil.getInstance(context).getUserInfo();
			if (userModel != null) {
				holder.getNameText().setText(userModel.getUserName());
			}else {
				holder.getNameText().setText(model.getRecipient());
			}
		} else {
			holder.getNameText().setSelected(true);
			holder.getNameText().setText(context.getString(R.string.admin_user));
		}

	}
	
	public List<FeedbackModel> getFeedbackList() {
		return feedbackList;
	}

	public void addFeedbackList(List<FeedbackModel> feedbackList) {
		// Existing [m3, m4] plus [m1, m2] gives [m1, m2, m3, m4]. When the current list is null or
		// empty, the given list object is adopted as it is, not copied.
		if (this.feedbackList != null && !this.feedbackList.isEmpty()) {
			this.feedbackList.addAll(0, feedbackList);
		} else {
			this.feedbackList = feedbackList;
		}
	}
	
	
	final class ViewHolder {
		private TextView nameText;
		private TextView timeText;
		private TextView contentText;

		public TextView getNameText() {
			return nameText;
		}

		public void setNameText(TextView nameText) {
			this.nameText = nameText;
		}

		public TextView getTimeText() {
			return timeText;
		}

		public void setTimeText(TextView timeText) {
			this.timeText = timeText;
		}

		public TextView getContentText() {
			return contentText;
		}

		public void setContentText(TextView contentText) {
			this.contentText = contentText;
		}
	}

}
