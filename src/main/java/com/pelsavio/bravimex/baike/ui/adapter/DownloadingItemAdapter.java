/*
 * Shows downloads in progress, keyed by appId. Each row has a title, subject, ProgressWheel, and a
 * status icon and text chosen by the model's status, plus a control area whose taps go to an
 * OnMyItemClickListener. addList is an upsert fed with the fields of a download update: an unknown
 * appId is appended, a known one is updated in place through replaceModel, and the finished status
 * removes the row. Unlike the downloaded adapter, addList and removeList refresh the view
 * themselves, and each refresh reports to the NotifyDataSetListener whether the list is empty.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;
import com.pelsavio.bravimex.baike.ui.view.ProgressWheel;
import com.calneren.android.utils.log.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class DownloadingItemAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater mInflater;
	/**
	 * A LinkedList created lazily; it stays null until the first addList or removeList.
	 */
	protected List<DetailAppendIndexModel> list;
	private NotifyDataSetListener notifyDataSetListener;
	private OnMyItemClickListener onItemClickListener;

	public DownloadingItemAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		// The first inflation stores the holder in the tag; recycled views reuse it.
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
		return R.layout.layout_downloading_item_view;
	}

	private void initHolder(ViewHolder holder, View view) {
		holder.setTitleText((TextView) view.findViewById(R.id.title_text));
		holder.setSubjectText((TextView) view.findViewById(R.id.subject_text));
		holder.setProgressImg((ImageView) view.findViewById(R.id.progress_img));
		holder.setStatusText((TextView) view.findViewById(R.id.status_text));
		holder.setProgressWheel((ProgressWheel) view.findViewById(R.id.progress_bar_wheel));
		holder.setControlBox((RelativeLayout) view.findViewById(R.id.download_control_box));
		
	}

	private void updateHolder(ViewHolder holder, final DetailAppendIndexModel model) {
		if (model != null) {
			// With no size the title is just the description; otherwise it is "desc(size)", e.g.
			// "Guide.pdf(2.1MB)".
			if (TextUtils.isEmpty(model.getAppFileSize())) {
				holder.getTitleText().setText(model.getAppDesc());
			}else {
				holder.getTitleText().setText(
						new StringBuilder(String.valueOf(model.getAppDesc()))
										.append("(")
										.append(model.getAppFileSize())
										.append(")").toString());
			}
			holder.getSubjectText().setText(model.getSubject());
			// Each of the four statuses sets wheel mode, text color, icon and status text
			// together; for example DOWNLOAD_PAUSE with progress 40 holds the wheel at 40 under
			// the pause icon.
			if (model.getStatus() == CommonConstant.DOWNLOAD_WAIT) {
				// Only the ING and PAUSE branches pass the model's progress to the wheel; waiting
				// and failure take none.
				holder.getProgressWheel().waitProgress();
				holder.getStatusText().setTextColor(
						context.getResources().getColor(R.color.download_wait_color));
				holder.getProgressImg().setImageResource(R.drawable.icon_download_wait);
				holder.getStatusText().setText(context.getString(R.string.dongloading_wait));
			} else if (model.getStatus() == CommonConstant.DOWNLOAD_ING) {
				holder.getProgressWheel().handleSetProgress(model.getProgress());
				holder.getStatusText().setTextColor(
						context.getResources().getColor(R.color.download_bg_color));
				holder.getProgressImg().setImageResource(R.drawable.icon_download_ing);
				holder.getStatusText().setText(context.getString(R.string.dongloading_ing));
			} else if (model.getStatus() == CommonConstant.DOWNLOAD_PAUSE) {
				holder.getProgressWheel().pauseProgress(model.getProgress());
				holder.getStatusText().setTextColor(
						context.getResources().getColor(R.color.download_pause_color));
				holder.getProgressImg().setImageResource(R.drawable.icon_download_pause);
				holder.getStatusText().setText(context.getString(R.string.dongloading_pause));
			} else if (model.getStatus() == CommonConstant.DOWNLOAD_FAIL) {
				holder.getProgressWheel().failProgress();
				holder.getStatusText().setTextColor(
						context.getResources().getColor(R.color.download_fail_color));
				holder.getStatusText().setText(context.getString(R.string.dongloading_fail));
				holder.getProgressImg().setImageResource(R.drawable.icon_download_fail);
			}
			
			// A new listener is set on each bind and captures this row's model, so a recycled row
			// reports the item it now shows.
			holder.getControlBox().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onClick(model);
					}
				}
			});
		}
	}

	public void removeList(DetailAppendIndexModel model) {
		
		if (list == null) {
			list = new LinkedList<DetailAppendIndexModel>();
		}
		// Removal matches by equals; the log records whether anything was removed, and the view
		// refreshes either way.
		LogUtil.e("","removeList="+list.remove(model));
		notifyDataSetChanged();
		
	}

	public void addList(String appId, String appDesc, String appUrl,
			String appFileSize, String appType, int status, int progress,
			long time, String subject, long downId) {
		if (list == null) {
			list = new LinkedList<DetailAppendIndexModel>();
		}
		// Index of the entry with the same appId, or -1 if there is none.
		int index = indexOf(appId);
		// Status 100 means the download finished, so it leaves the downloading list
		if (status == CommonConstant.DOWNLOAD_FINISH) {
			if (index != -1) {
				try {
					// Removal is by position, taken from indexOf just above.
					list.remove(index);
					notifyDataSetChanged();
				} catch (Throwable e) {
				}
			}
		} else {
			if (index == -1) {
				DetailAppendIndexModel model = DetailAppendIndexModel.createModel(appId, appDesc, appUrl, appFileSize, appType, status, progress, time, subject, downId);
				// Appends at the end, so new downloads follow existing ones, unlike the downloaded
				// list, which prepends.
				list.add(model);
				notifyDataSetChanged();
			} else {
				try {
					DetailAppendIndexModel model = list.get(index);
					// Updating in place keeps the row's position: an update for "a1" at index 2
					// with progress 40 redraws row 2 with the wheel at 40.
					model.replaceModel(appId, appDesc, appUrl, appFileSize, appType, status, progress, time, subject, downId);
					notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
	}

	private int indexOf(String appId) {
		// A null appId or null list gives -1, so an update with a null appId always appends a new
		// row.
		if (appId != null && list != null) {
			int size = list.size();
			// Linear scan, and the first match wins, so only the earliest entry with an appId is
			// ever updated or removed.
			for (int i = 0; i < size; i++) {
				if (appId.equals(list.get(i).getAppId())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Receives taps on a row's control box together with that row's model.
	 */
	public static interface OnMyItemClickListener {
		void onClick(DetailAppendIndexModel model);
	}
	
	public static interface NotifyDataSetListener {
		void notifyData(boolean isEmpty);
	}

	final class ViewHolder {
		private TextView titleText;
		private TextView subjectText;
		private TextView statusText;
		private ImageView progressImg;
		private ProgressWheel progressWheel;
		private RelativeLayout controlBox;
		
		public RelativeLayout getControlBox() {
			return controlBox;
		}

		public void setControlBox(RelativeLayout controlBox) {
			this.controlBox = controlBox;
		}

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

		public TextView getStatusText() {
			return statusText;
		}

		public void setStatusText(TextView statusText) {
			this.statusText = statusText;
		}

		public ImageView getProgressImg() {
			return progressImg;
		}

		public void setProgressImg(ImageView progressImg) {
			this.progressImg = progressImg;
		}

		public ProgressWheel getProgressWheel() {
			return progressWheel;
		}

		public void setProgressWheel(ProgressWheel progressWheel) {
			this.progressWheel = progressWheel;
		}
	}

	public OnMyItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnMyItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (notifyDataSetListener != null) {
			// A null list is reported as empty.
			notifyDataSetListener.notifyData(list == null ? true : list.isEmpty());
		}
	}

	public NotifyDataSetListener getNotifyDataSetListener() {
		return notifyDataSetListener;
	}

	public void setNotifyDataSetListener(NotifyDataSetListener notifyDataSetListener) {
		this.notifyDataSetListener = notifyDataSetListener;
	}
}
