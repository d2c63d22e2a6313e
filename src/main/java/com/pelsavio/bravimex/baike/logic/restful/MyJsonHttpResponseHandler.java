package com.pelsavio.bravimex.baike.logic.restful;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Every response handler in this package must supply its own JSON parsing.
 */
public abstract class MyJsonHttpResponseHandler extends
		BaseJsonHttpResponseHandler<Object> {
	/**
	 * android-async-http 1.4.4 holds a handler only weakly while its answer waits for the main thread, so an
	 * anonymous handler could be collected then and its answer lost; each one is held here until it finishes.
	 */
	private static final Set<MyJsonHttpResponseHandler> PENDING = Collections
			.synchronizedSet(new HashSet<MyJsonHttpResponseHandler>());

	public MyJsonHttpResponseHandler() {
		PENDING.add(this);
	}

	@Override
	public void onFinish() {
		PENDING.remove(this);
	}

	/**
	 * Re-declared abstract so that each subclass must implement parsing.
	 */
	@Override
	protected abstract Object parseResponse(String rawJsonResponse) throws Throwable;
}
