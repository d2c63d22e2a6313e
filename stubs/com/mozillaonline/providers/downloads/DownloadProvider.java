// Stands in for com.mozillaonline.providers.downloads.DownloadProvider of the download provider library
// (not served by any registry): a ContentProvider over its own SQLite table of downloads.
// Status codes as android.app.DownloadManager: 1 pending, 2 running, 4 paused, 8 successful, 16 failed.
package com.mozillaonline.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One SQLite table behind one URI. Every insert, and any update or delete that hits rows, notifies
 * Downloads.CONTENT_URI. Inserts and updates stamp last_modified_timestamp. An insert, or an
 * update setting status 1, also starts DownloadService, which picks up the pending rows.
 */
public class DownloadProvider extends ContentProvider {
	private static final String TABLE = "downloads";

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), "mozillaonline_downloads.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// dest: local file path; package: receiver of the completion broadcast
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " uri TEXT, dest TEXT, title TEXT, description TEXT, package TEXT, media_type TEXT,"
						+ " status INTEGER NOT NULL DEFAULT 1, bytes_so_far INTEGER NOT NULL DEFAULT 0,"
						+ " total_size INTEGER NOT NULL DEFAULT -1, last_modified_timestamp INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values.put("last_modified_timestamp", System.currentTimeMillis());
		long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
		changed(true);
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		values.put("last_modified_timestamp", System.currentTimeMillis());
		int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
		if (count > 0) {
			changed(Integer.valueOf(1).equals(values.getAsInteger("status")));
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		if (count > 0) {
			changed(false);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** Notifies observers; a row made pending wakes the service that transfers it. */
	private void changed(boolean pending) {
		getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
		if (pending) {
			getContext().startService(new Intent(getContext(), DownloadService.class));
		}
	}
}
