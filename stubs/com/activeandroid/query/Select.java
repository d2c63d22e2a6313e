// Stand-in for ActiveAndroid's com.activeandroid.query.Select/From (library not served): builds a SELECT over a
// model's table, with the where-arguments bound as parameters, and loads the rows into model objects.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public class Select {
	private Class<? extends Model> mType;
	private String mWhere;
	private String[] mArgs;
	private String mOrderBy;
	private String mLimit;

	public Select from(Class<? extends Model> type) {
		mType = type;
		return this;
	}

	public Select where(String clause, Object... args) {
		mWhere = clause;
		mArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			mArgs[i] = String.valueOf(args[i]);
		}
		return this;
	}

	public Select orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public Select limit(String limit) {
		mLimit = limit;
		return this;
	}

	public <T extends Model> List<T> execute() {
		return ActiveAndroid.query(mType, mWhere, mArgs, mOrderBy, mLimit);
	}

	public <T extends Model> T executeSingle() {
		List<T> list = ActiveAndroid.query(mType, mWhere, mArgs, mOrderBy, "1");
		return list.isEmpty() ? null : list.get(0);
	}
}
