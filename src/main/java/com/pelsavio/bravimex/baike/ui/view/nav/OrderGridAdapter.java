/*
 * Supplies a single page of channel cells to NavPagedDragDropGrid, backed by a list it shares with
 * its caller and edits in place. Each cell's view tag holds its list index, and a tap reads that
 * index back to move the channel: the channel is passed to the UnOrderGridAdapter, removed from
 * the list, and the grid is told to rebuild. Long presses go to the grid's own onLongClick, which
 * starts dragging. The cell at index CommonConstant.NO_MOVE_ITEM is shown selected and cannot be
 * moved this way.
 */
package com.pelsavio.bravimex.baike.ui.view.nav;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.model.ChannelModel;
import com.pelsavio.bravimex.baike.logic.util.PhoneUtil;

import java.util.List;

/**
 * Standard adapter for {@link NavPagedDragDropGrid}.
 */
public class OrderGridAdapter implements NavPagedDragDropGridAdapter {
	private Context context;
	private List<ChannelModel> list;
	private LayoutInflater mInflater;
	/**
	 * Receives each channel removed by a tap, so it must be set before any movable cell is tapped.
	 */
	private UnOrderGridAdapter adapter;
	private NavPagedDragDropGrid gridview;

	/**
	 * Creates a new OrderGridAdapter.
	 *
	 * @param context used for layout inflating.
	 * @param gv the grid showing the items.
	 * @param items channels to show.
	 * @param adapter adapter that receives removed channels.
	 */
	public OrderGridAdapter(Context context,NavPagedDragDropGrid gv,List<ChannelModel> items,UnOrderGridAdapter adapter) {
		this.adapter = adapter;
		this.context = context;
		this.gridview = gv;
		this.list = items;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * {@inheritDoc}
	 */
	public int pageCount() {
		// All channels sit on one page, so the item methods ignore pageIndex.
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	public int itemCountInPage(int pageIndex) {
		return list.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	public View view(int pageIndex, int itemIndex) {
		View convertView = mInflater.inflate(R.layout.layout_nav_order_view, null);
		final TextView tvTitle = (TextView) convertView.findViewById(R.id.column_tv_newstitle);
		final RelativeLayout tvBox = (RelativeLayout) convertView.findViewById(R.id.column_tv_box);
        // Each cell is a quarter of the screen width left after subtracting the side padding
        // twice. For example, a 1080 px screen with 20 px padding gives (1080 - 40) / 4 = 260 px.
        final int contentW = (PhoneUtil.getDisplayWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.drag_display_screen_lr_padding) * 2)/4;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(contentW,context.getResources().getDimensionPixelSize(R.dimen.channel_item_height));
        tvBox.setLayoutParams(lp);
        tvTitle.setText(list.get(itemIndex).getText());
        tvTitle.setTag(list.get(itemIndex).getId());
		// The fixed item is marked selected here, and showDelColumnAnim skips the same index.
		if (itemIndex == CommonConstant.NO_MOVE_ITEM) {
			tvTitle.setSelected(true);
		}else
			tvTitle.setSelected(false);
		// showDelColumnAnim parses this tag back into an index. A fresh view is inflated on each
		// call, so after a rebuild the tag matches the cell's current position.
		convertView.setTag(itemIndex);
		convertView.setOnClickListener(onClickListener);
		convertView.setOnLongClickListener(onLongClickListener);
		// Reapplies the computed cell width on the first global layout pass, then removes itself.
		tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewGroup.LayoutParams lp = tvBox.getLayoutParams();
				lp.width = contentW;
				tvTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		return convertView;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(context, "view" + v.getTag(), Toast.LENGTH_SHORT).show();
			showDelColumnAnim(v);
		}
	};

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			return gridview.onLongClick(v);
		}
	};

	private void showDelColumnAnim(View v) {
		int index = Integer.parseInt(v.getTag().toString());
		if(index != CommonConstant.NO_MOVE_ITEM) {
			// The channel is handed over before deleteItem removes it. After removal, later items
			// shift down and list.get(index) would return a different channel.
			adapter.addItems(list.get(index));
			deleteItem(0, index);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int rowCount() {
		return 4;
	}

	/**
	 * {@inheritDoc}
	 */
	public int columnCount() {
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	public void printLayout() {}

	/**
	 * {@inheritDoc}
	 */
	public void swapItems(int pageIndex, int itemIndex1, int itemIndex2) {
		Toast.makeText(context, "select" + itemIndex1 + " ---select " + itemIndex2, Toast.LENGTH_SHORT).show();
	}

	/**
	 * {@inheritDoc}
	 */
	public void moveItemToPreviousPage(int pageIndex, int itemIndex) {

	}

	/**
	 * {@inheritDoc}
	 */
	public void moveItemToNextPage(int pageIndex, int itemIndex) {

	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteItem(int pageIndex, int itemIndex) {
		// The removal shifts every later item down by one index. notifyDataSetChanged makes the
		// grid request views again, so the cell tags match the new positions.
		list.remove(itemIndex);
		gridview.notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	public int deleteDropZoneLocation() {
		return 2;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean showRemoveDropZone() {
		return false;
	}

}
