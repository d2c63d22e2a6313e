package com.pelsavio.bravimex.baike.logic.restful;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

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
	 * anonymous handler could be collected then and its answer lost; each one is held here until it finishes or fails
	 * (the offline path sends a failure and no finish).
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

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		PENDING.remove(this); // the failure is parsed and delivered from a thread that holds this handler
		super.onFailure(statusCode, headers, responseBody, error);
	}

	/**
	 * Re-declared abstract so that each subclass must implement parsing.
	 */
	@Override
	protected abstract Object parseResponse(String rawJsonResponse) throws Throwable;
}
