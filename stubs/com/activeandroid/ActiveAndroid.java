// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (library not served): opens the database named by
// the manifest meta-data AA_DB_NAME / AA_DB_VERSION and creates the tables of the models listed in AA_MODELS.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ActiveAndroid {
	private static SQLiteDatabase sDatabase;

	public static void initialize(Context context) {
		final Bundle meta;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// AA_MODELS must be present here, else this throws; ActiveAndroid itself scans the app's
		// classes for models when it is missing.
		final String[] models = meta.getString("AA_MODELS").split(",");
		sDatabase = new SQLiteOpenHelper(context, meta.getString("AA_DB_NAME"), null, meta.getInt("AA_DB_VERSION", 1)) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String name : models) {
					try {
						db.execSQL(createSql(Class.forName(name.trim())));
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
				}
			}

			// A version bump runs nothing here, whereas ActiveAndroid runs the SQL migration
			// scripts in the app's assets.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	private static String createSql(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(type))
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : type.getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column == null) {
				continue;
			}
			// Any field other than String becomes INTEGER, whereas ActiveAndroid makes float and
			// double columns REAL.
			sql.append(", \"").append(column.name()).append(field.getType() == String.class ? "\" TEXT" : "\" INTEGER");
			if (column.unique()) {
				sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict());
			}
		}
		return sql.append(")").toString();
	}

	static String getTableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	/** 供 query.Select 使用：按条件读出模型行，参数以绑定方式传入 */
	@SuppressWarnings("unchecked")
	public static <T extends Model> List<T> query(Class<? extends Model> type, String where, String[] args,
			String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = sDatabase.query(getTableName(type), null, where, args, null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				Model model = type.getDeclaredConstructor().newInstance();
				model.load(cursor);
				list.add((T) model);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	static SQLiteDatabase getDatabase() {
		return sDatabase;
	}

	public static void beginTransaction() {
		sDatabase.beginTransaction();
	}

	public static void setTransactionSuccessful() {
		sDatabase.setTransactionSuccessful();
	}

	public static void endTransaction() {
		sDatabase.endTransaction();
	}
}
