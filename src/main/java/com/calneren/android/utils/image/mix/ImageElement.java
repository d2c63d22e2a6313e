/*
 * An image layer drawn at its natural size with its top-left corner at (x, y).
 */
package com.calneren.android.utils.image.mix;

import android.graphics.Bitmap;

public class ImageElement extends MixElement {
	public int x;
	public int y;
	public Bitmap bitmap;// 存放原始图片
	
}
