/*
 * Lets the user edit which channels appear and in what order: chosen channels are tiles in a
 * DraggableGridView, and the rest sit in a plain GridView. Tapping a tile moves its channel to the
 * end of the unchosen list, and tapping an unchosen item moves it to the end of the tiles. Each
 * tile carries its channel id as a tag. In onDestroyView the tiles are read back in on-screen
 * order and serialized with the unchosen list, and an UpdateChannelEvent is posted on the bus only
 * when that JSON differs from the JSON passed in.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.animoto.android.views.DraggableGridView;
import com.pelsavio.bravimex.baike.logic.model.ChannelInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ChannelModel;
import com.pelsavio.bravimex.baike.logic.parse.ChannelParse;
import com.pelsavio.bravimex.baike.logic.parse.NavParse;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.restful.NavRestful;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.provider.event.UpdateChannelEvent;
import com.pelsavio.bravimex.baike.ui.view.nav.UnOrderGridAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * 描述:导航栏管理
 */
public class NavManageFragment extends BaseFragment {

	/**
	 * Intent extra key under which the host activity passes the channel JSON.
	 */
	public static final String JSON_STR = "jsonStr";

	/**
	 * Client used only by loadData.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

	/**
	 * 已排序渠道
	 */
	private List<ChannelModel> orderChannelList;

	/**
	 * 未排序渠道
	 */
	private List<ChannelModel> unOrderChannelList;

	/**
	 * 所有渠道
	 */
	private List<ChannelModel> allChannelList;

	/**
	 * 原始渠道信息
	 */
	private String channelInfo;

	private GridView gridView;

	private UnOrderGridAdapter unOrderGridAdapter;

	private DraggableGridView dragView;

	public static NavManageFragment newInstance() {
		NavManageFragment fragment = new NavManageFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Parses the JSON into ordered and unordered lists and fills allChannelList with both, which
	 * findModelById later uses to map tile ids back to models.
	 */
	@Override
	protected void initData() {
		channelInfo = getActivity().getIntent().getStringExtra(JSON_STR);
		// Only a ChannelInfoModel result fills the lists; any other result leaves channelInfo as
		// the raw extra and both lists unset.
		Object object = ChannelParse.parse(getApplicationContext(), true, channelInfo);
		allChannelList = new LinkedList<>();
		if (object != null && object instanceof ChannelInfoModel) {
			ChannelInfoModel infoModel = (ChannelInfoModel) object;
			orderChannelList = infoModel.getOrderChannelList();
			unOrderChannelList = infoModel.getUnOrderChannelList();
			if (orderChannelList != null)
				allChannelList.addAll(orderChannelList);
			if (unOrderChannelList != null)
				allChannelList.addAll(unOrderChannelList);
			// Kept in createJsonStr form, so onDestroyView compares like with like.
			channelInfo = ChannelParse.createJsonStr(orderChannelList, unOrderChannelList);
		}
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nav_manage2, container, false);

		gridView = (GridView) view.findViewById(R.id.column_edit_gv_gvcolumn);
		// The adapter receives the same unordered list object that the click handlers change and
		// then hand back through setList.
		unOrderGridAdapter = new UnOrderGridAdapter(getApplicationContext(), unOrderChannelList);
		gridView.setAdapter(unOrderGridAdapter);

		dragView = (DraggableGridView) view.findViewById(R.id.vgv);
		dragView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Adds one tile per ordered channel in list order; the tag on the title view holds the
		// channel id that findModelById resolves later.
		int size = orderChannelList.size();
		for (int i = 0; i < size; i++) {
			View itemView = inflater.inflate(R.layout.layout_nav_order_view2, null);
			TextView tvTitle = (TextView) itemView.findViewById(R.id.column_tv_newstitle);
			tvTitle.setText(orderChannelList.get(i).getText());
			tvTitle.setTag(orderChannelList.get(i).getId());
			dragView.addView(itemView);
		}

		dragView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Height covers one row per four tiles plus one spare row. With 9 tiles, ceil(9 /
				// 4.0) = 3, plus 1 gives 4 rows, each one item height plus one vertical margin
				// tall. The value is recomputed on every global layout pass.
				double rowCount = Math.ceil(dragView.getChildCount() / 4.0f) + 1;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dragView.getLayoutParams();
				lp.height = (int) ((rowCount) * (getResources().getDimensionPixelSize(R.dimen.channel_item_height) + getResources().getDimensionPixelSize(R.dimen.channel_item_ver_margin)));
			}
		});

		return view;
	}

	@Override
	protected void initWidgetActions() {
		dragView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The tile is removed first; its channel is then looked up by the id tag and
				// appended to the unordered list, so it shows up last in the lower grid.
				dragView.removeViewAt(position);
				ChannelModel model = findModelById(view.getTag().toString());
				unOrderChannelList.add(model);
				unOrderGridAdapter.setList(unOrderChannelList);
				unOrderGridAdapter.notifyDataSetChanged();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// Removing by position keeps the adapter's list and unOrderChannelList in step,
				// and the new tile goes after all existing tiles.
				ChannelModel model = unOrderChannelList.remove(position);
				unOrderGridAdapter.setList(unOrderChannelList);
				unOrderGridAdapter.notifyDataSetChanged();

				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_nav_order_view2, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.column_tv_newstitle);
				tvTitle.setText(model.getText());
				tvTitle.setTag(model.getId());
				dragView.addView(view);
			}
		});
	}

	/**
	 * 通过ID查找渠道
	 */
	private ChannelModel findModelById(String id) {
		// Linear scan that returns the first channel whose id equals the given id, or null if none
		// does. Because allChannelList is built once in initData, channels moved between the grids
		// are still found.
		int size = allChannelList.size();
		for (int i = 0; i < size; i++) {
			if (id.equals(allChannelList.get(i).getId())) {
				return allChannelList.get(i);
			}
		}
		return null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Rebuilds the ordered list from the tiles in their current on-screen order, so any
		// dragging is reflected.
		List<ChannelModel> orderChangeChannelList = new LinkedList<>();
		int size = dragView.getChildCount();
		for (int i = 0; i < size; i++) {
			ChannelModel model = findModelById(dragView.getChildAt(i).getTag().toString());
			orderChangeChannelList.add(model);
			// Each matched model is also taken out of allChannelList, so later lookups no longer
			// find it.
			allChannelList.remove(model);
		}

		// Compares against channelInfo, which initData produced with the same createJsonStr, so
		// only a real change in order or membership posts the event; a null channelInfo posts
		// nothing.
		String jsonStr = ChannelParse.createJsonStr(orderChangeChannelList, unOrderGridAdapter.getList());
		if (channelInfo != null && !channelInfo.equals(jsonStr)) {
			BusProvider.getInstance().post(new UpdateChannelEvent(jsonStr));
		}
	}

	public void loadData(String chnlId) {
		// Requests the channel's nav list and parses it with NavParse; neither callback changes
		// this screen.
		RequestParams params = NavRestful.createParams(getApplicationContext(), chnlId);
		NavRestful.getListInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object errorResponse) {

			}

			@Override
			protected Object parseResponse(String jsonStr) throws Throwable {
				return NavParse.parse(jsonStr);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bus registration spans onCreate to onDestroy, so it outlasts onDestroyView, where the
		// update event is posted.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Otto throws when asked to unregister an object it does not hold; the empty catch
			// keeps onDestroy from failing on that.
			BusProvider.getInstance().unregister(this);
		} catch (Exception e) {
			//不做任何处理
		}
	}
}
