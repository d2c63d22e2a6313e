// Stands in for com.mozillaonline.providers.downloads.DownloadService of the download provider library
// (not served by any registry): transfers the pending rows of DownloadProvider over HTTP(S), one
// worker thread each, resuming paused files with a Range request, and broadcasts
// android.intent.action.DOWNLOAD_COMPLETE (extra extra_download_id) when one succeeds or fails.
package com.mozillaonline.providers.downloads;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DownloadService extends Service {
	/** Ids that have a worker thread now. */
	private static final Set<Long> sRunning = new HashSet<Long>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startPending();
		return START_STICKY;
	}

	/** Starts a worker for each pending row, and for running rows left without one. */
	private void startPending() {
		Cursor c = getContentResolver().query(Downloads.CONTENT_URI, new String[] { "_id", "uri", "dest", "package" },
				"status IN (1,2)", null, null);
		try {
			while (c.moveToNext()) {
				final long id = c.getLong(0);
				final String url = c.getString(1);
				final String dest = c.getString(2);
				final String pkg = c.getString(3);
				synchronized (sRunning) {
					if (!sRunning.add(id)) {
						continue;
					}
				}
				new Thread("download-" + id) {
					@Override
					public void run() {
						work(id, url, dest, pkg);
					}
				}.start();
			}
		} finally {
			c.close();
		}
	}

	private void work(long id, String url, String dest, String pkg) {
		String[] arg = { String.valueOf(id) };
		ContentValues end = new ContentValues();
		boolean done;
		try {
			done = transfer(arg, url, new File(dest), end);
			end.put("status", 8);
		} catch (Exception e) {
			done = true;
			end.put("status", 16);
		}
		synchronized (sRunning) {
			sRunning.remove(id);
		}
		if (!done) {
			// paused, restarted or removed: a row made pending meanwhile waited for this worker
			startPending();
		} else if (getContentResolver().update(Downloads.CONTENT_URI, end, "_id=? AND status IN (1,2)", arg) > 0) {
			sendBroadcast(new Intent("android.intent.action.DOWNLOAD_COMPLETE").setPackage(pkg)
					.putExtra("extra_download_id", id));
		}
	}

	/**
	 * Fetches the file, appending to the bytes it has when the row has some.
	 *
	 * @return false when the row stopped being running (paused, restarted, removed) before the end;
	 *         true with the final sizes put into end
	 */
	private boolean transfer(String[] arg, String url, File file, ContentValues end) throws IOException {
		ContentResolver resolver = getContentResolver();
		long offset;
		Cursor c = resolver.query(Downloads.CONTENT_URI, new String[] { "bytes_so_far" }, "_id=? AND status IN (1,2)", arg, null);
		try {
			if (!c.moveToFirst()) {
				return false;
			}
			offset = c.getLong(0) > 0 && file.exists() ? file.length() : 0;
		} finally {
			c.close();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				offset = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			long length = conn.getContentLengthLong();
			ContentValues values = new ContentValues();
			values.put("status", 2);
			values.put("bytes_so_far", offset);
			values.put("total_size", length < 0 ? -1 : offset + length);
			values.put("media_type", Intent.normalizeMimeType(conn.getContentType()));
			if (resolver.update(Downloads.CONTENT_URI, values, "_id=? AND status IN (1,2)", arg) == 0) {
				return false;
			}
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				out.setLength(offset);
				out.seek(offset);
				byte[] buffer = new byte[8192];
				long reported = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					offset += n;
					if (!isRunning(resolver, arg)) {
						return false;
					}
					long now = System.currentTimeMillis();
					if (now - reported >= 500) {
						reported = now;
						values.clear();
						values.put("bytes_so_far", offset);
						resolver.update(Downloads.CONTENT_URI, values, "_id=? AND status=2", arg);
					}
				}
			} finally {
				out.close();
			}
			end.put("bytes_so_far", offset);
			end.put("total_size", offset);
			return true;
		} finally {
			conn.disconnect();
		}
	}

	/** Whether the row is still running (not paused, restarted or removed). */
	private static boolean isRunning(ContentResolver resolver, String[] arg) {
		Cursor c = resolver.query(Downloads.CONTENT_URI, new String[] { "status" }, "_id=?", arg, null);
		try {
			return c.moveToFirst() && c.getInt(0) == 2;
		} finally {
			c.close();
		}
	}
}
