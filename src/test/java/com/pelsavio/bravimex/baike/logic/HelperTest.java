/*
 * Checks two helpers against the Robolectric application from LogicTestBase. One is
 * DownloadHelper.checkDownload, which reports a status through a callback and may delete the local
 * file. The other is MyDateUtil.convertTime, which labels a past timestamp relative to now.
 */
package com.pelsavio.bravimex.baike.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsavio.bravimex.baike.logic.helper.DownloadHelper;
import com.pelsavio.bravimex.baike.logic.helper.DownloadHelper.DownloadStatus;
import com.pelsavio.bravimex.baike.logic.util.MyDateUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class HelperTest extends LogicTestBase {

	@Test
	public void checkDownloadReportsStateAndDeletesStaleFiles() throws Exception {
		// Statuses are gathered in call order, so all four calls can be compared as one string at
		// the end.
		final List<DownloadStatus> seen = new ArrayList<DownloadStatus>();
		DownloadHelper.DownloadCallback callback = new DownloadHelper.DownloadCallback() {
			public void callback(DownloadStatus status) {
				seen.add(status);
			}
		};
		File file = new File(DownloadHelper.getDownloadFilePath(app, "u", "a1", "f.pdf"));
		assertTrue(file.createNewFile());
		DownloadHelper.checkDownload(app, 100, "u", "a1", "f.pdf", callback);
		DownloadHelper.checkDownload(app, 30, "u", "a1", "f.pdf", callback);
		assertTrue(file.exists());
		// A negative value is expected to report NEED_DOWNLOAD and delete the file, so the next
		// call with 100 finds no file and reports NEED_DOWNLOAD again instead of FILE_EXIST.
		DownloadHelper.checkDownload(app, -100, "u", "a1", "f.pdf", callback);
		assertFalse(file.exists());
		DownloadHelper.checkDownload(app, 100, "u", "a1", "f.pdf", callback);
		assertEquals("[FILE_EXIST, DOWNLOAD_ING, NEED_DOWNLOAD, NEED_DOWNLOAD]", seen.toString());
	}

	@Test
	public void convertTimeSaysHowLongAgo() {
		long now = System.currentTimeMillis();
		long twoDays = now - 2 * 24 * 3600 * 1000L;
		// Three hours five minutes must read as 3 hours, so the extra minutes are dropped.
		assertEquals("3小时前", MyDateUtil.convertTime(app, now - (3 * 60 + 5) * 60 * 1000L));
		assertEquals("5分钟前", MyDateUtil.convertTime(app, now - 5 * 60 * 1000L - 10000));
		assertEquals("刚刚", MyDateUtil.convertTime(app, now - 10000));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(twoDays)), MyDateUtil.convertTime(app, twoDays));
		assertEquals("1970-01-01", MyDateUtil.convertTime(app, 0));
	}
}
