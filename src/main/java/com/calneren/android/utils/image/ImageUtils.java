/*
 * Writes a Bitmap to a path as JPEG and leaves IOExceptions to the caller.
 */
package com.calneren.android.utils.image;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {

	/** 按quality压缩为JPEG保存到filePath */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(filePath);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			// Runs even when compress throws; if opening fails, nothing was opened to close.
			out.close();
		}
	}
}
