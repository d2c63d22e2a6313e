/*
 * Renders a view into a new ARGB_8888 bitmap of the given size.
 */
package com.pelsavio.bravimex.baike.logic.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtil {
	/** 把view绘制到 w×h 的图片上 */
	public static Bitmap loadBitmapFromView(View view, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The view must already be laid out; without a size it draws nothing.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
