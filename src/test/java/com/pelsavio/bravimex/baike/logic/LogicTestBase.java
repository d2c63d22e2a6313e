package com.pelsavio.bravimex.baike.logic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.pelsavio.bravimex.baike.logic.db.CacheDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.UserModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fresh database per test (meta-data as the manifest gives it) and no singleton left from a previous test. */
@RunWith(RobolectricTestRunner.class)
public abstract class LogicTestBase {
	protected Application app;

	@Before
	public void setUpDatabase() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		meta.putString("AA_DB_NAME", "baike.db");
		meta.putInt("AA_DB_VERSION", 1);
		String models = "com.pelsavio.bravimex.baike.logic.model.";
		meta.putString("AA_MODELS", models + "ContentInfoDBModel," + models + "FeedbackModel," + models
				+ "DetailAppendIndexModel," + models + "SearchHistoryModel");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		ActiveAndroid.initialize(app);
		for (Class<?> type : new Class<?>[] { UserDBUtil.class, CacheDBUtil.class }) {
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	protected void logIn(String no) {
		UserModel user = new UserModel();
		user.setNo(no);
		user.setSex("01");
		UserDBUtil.getInstance(app).saveUserInfo(user);
	}
}
