package com.pelsavio.bravimex.baike.logic;

import android.app.Application;

import com.pelsavio.bravimex.baike.StartApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application as the manifest starts it (a fresh database per test), with no db singleton left from a previous test. */
@RunWith(RobolectricTestRunner.class)
public abstract class LogicTestBase {
	protected Application app;

	@Before
	public void setUpDatabase() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StartApp.fresh();
	}

	protected void logIn(String no) {
		StartApp.storeUser(no, null);
	}
}
