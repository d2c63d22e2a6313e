package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private final List<String> calls = new ArrayList<>();
	private PullToRefreshListView pull;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		pull = new PullToRefreshListView(activity, null);
		pull.getRefreshableView().setAdapter(
				new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "1", "2" }));
		pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		activity.setContentView(pull);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setRefreshingStartsAPullDownRefresh() {
		pull.setRefreshing(false);
		assertEquals("[down]", calls.toString());
	}

	@Test
	public void pullUpPastTheEndThenHandPullDown() {
		pull.setMode(PullToRefreshBase.Mode.BOTH);
		touch(MotionEvent.ACTION_DOWN, 400);
		touch(MotionEvent.ACTION_MOVE, 350);
		touch(MotionEvent.ACTION_MOVE, 50);
		touch(MotionEvent.ACTION_UP, 50);
		pull.onRefreshComplete();
		pull.handlePullDownRefreshing();
		assertEquals("[up, down]", calls.toString());
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}
}
