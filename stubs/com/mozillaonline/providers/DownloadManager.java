// Stands in for com.mozillaonline.providers.DownloadManager of the download provider library (not served
// by any registry): enqueues, queries and controls rows of downloads.DownloadProvider, whose
// downloads.DownloadService performs the transfers. Columns, status codes and the completion
// broadcast are those of android.app.DownloadManager.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mozillaonline.providers.downloads.Downloads;

import java.io.File;
import java.util.Arrays;

public class DownloadManager {
	private static final String[] COLUMNS = { "_id", "status", "uri", "title", "description",
			"bytes_so_far", "total_size", "last_modified_timestamp", "media_type" };

	private final ContentResolver mResolver;
	private final String mPackageName;

	/** @param packageName the package the completion broadcasts go to */
	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mPackageName = packageName;
	}

	public static class Request {
		private final Uri mUri;
		private Uri mDestination;
		private CharSequence mTitle;
		private CharSequence mDescription;

		public Request(Uri uri) {
			mUri = uri;
		}

		/** Accepted; this replacement downloads over any network. */
		public Request setAllowedNetworkTypes(int flags) {
			return this;
		}

		/** Accepted; this replacement has no downloads screen of its own. */
		public Request setVisibleInDownloadsUi(boolean isVisible) {
			return this;
		}

		public Request setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Request setDescription(CharSequence description) {
			mDescription = description;
			return this;
		}

		/** A file:// URI. */
		public Request setDestinationUri(Uri uri) {
			mDestination = uri;
			return this;
		}
	}

	public static class Query {
		private long[] mIds;

		public Query setFilterById(long... ids) {
			mIds = ids;
			return this;
		}
	}

	/** @return the id of the new download */
	public long enqueue(Request request) {
		ContentValues values = new ContentValues();
		values.put("uri", request.mUri.toString());
		values.put("dest", request.mDestination.getPath());
		values.put("title", request.mTitle == null ? null : request.mTitle.toString());
		values.put("description", request.mDescription == null ? null : request.mDescription.toString());
		values.put("package", mPackageName);
		values.put("status", 1);
		return ContentUris.parseId(mResolver.insert(Downloads.CONTENT_URI, values));
	}

	/** All rows, or those of the query's ids. */
	public Cursor query(Query query) {
		if (query.mIds == null) {
			return mResolver.query(Downloads.CONTENT_URI, COLUMNS, null, null, "_id");
		}
		return mResolver.query(Downloads.CONTENT_URI, COLUMNS, inIds(query.mIds), args(query.mIds), "_id");
	}

	/** Pending or running downloads become paused; the service stops at its next chunk. */
	public void pauseDownload(long... ids) {
		setStatus(4, "status IN (1,2)", ids);
	}

	/** Paused downloads become pending again and continue from the bytes they have. */
	public void resumeDownload(long... ids) {
		setStatus(1, "status=4", ids);
	}

	/** Downloads start over from their first byte. */
	public void restartDownload(long... ids) {
		ContentValues values = new ContentValues();
		values.put("status", 1);
		values.put("bytes_so_far", 0);
		values.put("total_size", -1);
		mResolver.update(Downloads.CONTENT_URI, values, inIds(ids), args(ids));
	}

	/** As remove(): the app calls both for the same rows, this one first. */
	public int markRowDeleted(long... ids) {
		return remove(ids);
	}

	/** Deletes the rows and their files; a running transfer stops at its next chunk. */
	public int remove(long... ids) {
		Cursor c = mResolver.query(Downloads.CONTENT_URI, new String[] { "dest" }, inIds(ids), args(ids), null);
		try {
			while (c.moveToNext()) {
				new File(c.getString(0)).delete();
			}
		} finally {
			c.close();
		}
		return mResolver.delete(Downloads.CONTENT_URI, inIds(ids), args(ids));
	}

	private void setStatus(int status, String where, long[] ids) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		mResolver.update(Downloads.CONTENT_URI, values, where + " AND " + inIds(ids), args(ids));
	}

	private static String inIds(long[] ids) {
		String[] marks = new String[ids.length];
		Arrays.fill(marks, "?");
		return "_id IN (" + String.join(",", marks) + ")";
	}

	private static String[] args(long[] ids) {
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			args[i] = String.valueOf(ids[i]);
		}
		return args;
	}
}
