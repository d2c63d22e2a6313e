// Stand-in for ActiveAndroid's com.activeandroid.Model (library not served): a row of the table named by @Table,
// its @Column fields read and written by reflection; the row id stays with the object (also when serialized).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class Model implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long mId;

	/** 插入或按行号更新；唯一列冲突时替换旧行 */
	public final Long save() {
		ContentValues values = new ContentValues();
		if (mId != null) {
			values.put("Id", mId);
		}
		try {
			for (Field field : getClass().getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					field.setAccessible(true);
					Object value = field.get(this);
					if (value instanceof Number) {
						values.put(column.name(), ((Number) value).longValue());
					} else {
						values.put(column.name(), (String) value);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Every save is insert-or-replace, so a unique clash replaces the other row even for a
		// column declared FAIL; ActiveAndroid's save updates an already saved row in place.
		mId = ActiveAndroid.getDatabase().insertWithOnConflict(ActiveAndroid.getTableName(getClass()), null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		return mId;
	}

	final void load(Cursor cursor) throws IllegalAccessException {
		mId = cursor.getLong(cursor.getColumnIndex("Id"));
		for (Field field : getClass().getDeclaredFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column == null) {
				continue;
			}
			int index = cursor.getColumnIndex(column.name());
			field.setAccessible(true);
			if (field.getType() == String.class) {
				field.set(this, cursor.getString(index));
			} else if (field.getType() == long.class) {
				field.setLong(this, cursor.getLong(index));
			} else {
				field.setInt(this, cursor.getInt(index));
			}
		}
	}
}
