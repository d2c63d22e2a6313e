/*
 * Writes a string to a file and copies one file to another, logging IO errors instead of throwing
 * them.
 */
package com.pelsavio.bravimex.baike.logic.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyFileUtil {
	/** 以UTF-8写入文本（覆盖） */
	public static void saveFileStr(String path, String content) {
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				// Explicit UTF-8, so the bytes don't depend on the platform charset.
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 复制文件 */
	public static void copyFile(String srcPath, String dstPath) {
		try {
			InputStream in = new FileInputStream(srcPath);
			OutputStream out = new FileOutputStream(dstPath);
			try {
				byte[] buf = new byte[8192];
				int len;
				// read returns -1 at the end; the 8 KB buffer is refilled until then.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
