package com.pelsavio.bravimex.baike.logic.constant;

import java.io.File;

/**
 * Deletes a downloaded file; false means nothing was deleted.
 */
public class DownloadlistConstant {
	/** 删除下载的文件 */
	public static boolean deleteFile(File file) {
		return file.delete();
	}
}
