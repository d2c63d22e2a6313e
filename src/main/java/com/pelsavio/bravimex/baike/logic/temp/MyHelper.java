/*
 * Reads a raw resource or any input stream fully into a UTF-8 string; getStr opens the resource,
 * has convertStreamToStr read it and then closes the stream itself.
 */
package com.pelsavio.bravimex.baike.logic.temp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyHelper {
	/** 根据资源文件数据流获取JsonStr */
	public static String getStr(Context context, int rawId) {
		InputStream is = context.getResources().openRawResource(rawId);
		try {
			return convertStreamToStr(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads 256-byte chunks into a buffer and decodes only at end of stream, so a character split
	 * across chunks still decodes whole. An IOException yields "", and the input stream is left
	 * open.
	 */
	public static String convertStreamToStr(InputStream is) {
		String result = "";
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] ch = new byte[256];
		try {
			while (true) {
				int len = is.read(ch);
				if (len < 0) {
					byte[] response = buf.toByteArray();
					result = new String(response, "UTF-8");
					break;
				}
				buf.write(ch, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (buf != null) {
				try {
					buf.flush();
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
