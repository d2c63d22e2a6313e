/*
 * Enlarges a view's tappable area through its parent's TouchDelegate. A parent holds only one
 * delegate, so a Delegates list is installed on it and each enlarged view adds its own
 * TouchDelegate to that list.
 */
package com.calneren.android.utils.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩大控件的点击区域
 */
public class TouchUtil {

	/**
	 * 布局完成后把view的点击区域向四周各扩大expand像素；同一父控件下的多个view共用一个代理
	 */
	public static void createTouchDelegate(final View view, final int expand) {
		final View parent = (View) view.getParent();
		// Posted so the hit rect is read after layout, when the view has its real bounds.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				view.getHitRect(rect);
				// A negative inset grows the rect: expand 10 turns 0,0,40,40 into -10,-10,50,50.
				rect.inset(-expand, -expand);
				// A delegate already on the parent that is not a Delegates is replaced.
				if (!(parent.getTouchDelegate() instanceof Delegates)) {
					parent.setTouchDelegate(new Delegates(parent));
				}
				((Delegates) parent.getTouchDelegate()).list.add(new TouchDelegate(rect, view));
			}
		});
	}

	private static class Delegates extends TouchDelegate {
		final List<TouchDelegate> list = new ArrayList<TouchDelegate>();

		Delegates(View parent) {
			super(new Rect(), parent);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			for (TouchDelegate delegate : list) {
				// The first delegate that consumes the event wins, so overlapping areas go to the
				// view added first.
				if (delegate.onTouchEvent(event)) {
					return true;
				}
			}
			return false;
		}
	}
}
