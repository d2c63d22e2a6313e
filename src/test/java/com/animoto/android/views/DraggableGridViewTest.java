package com.animoto.android.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DraggableGridViewTest {

	@Test
	public void longPressDragMovesTheChildToWhereItIsDropped() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DraggableGridView grid = new DraggableGridView(activity, null);
		for (String tag : new String[] { "a", "b", "c", "d" }) {
			TextView tile = new TextView(activity);
			tile.setText(tag);
			tile.setTag(tag);
			grid.addView(tile);
		}
		activity.setContentView(grid);
		shadowOf(Looper.getMainLooper()).idle();

		View from = grid.getChildAt(0), to = grid.getChildAt(2);
		touch(grid, MotionEvent.ACTION_DOWN, from);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		touch(grid, MotionEvent.ACTION_MOVE, to);
		touch(grid, MotionEvent.ACTION_UP, to);

		StringBuilder order = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++)
			order.append(grid.getChildAt(i).getTag());
		assertEquals("bcad", order.toString());
	}

	private static void touch(View grid, int action, View at) {
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
				(at.getLeft() + at.getRight()) / 2f, (at.getTop() + at.getBottom()) / 2f, 0));
	}
}
