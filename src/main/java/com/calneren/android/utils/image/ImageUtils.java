package com.calneren.android.utils.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ImageUtils {

	/** 按quality压缩保存到filePath（.png保存为PNG，其余为JPEG），自动创建目录 */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(filePath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
