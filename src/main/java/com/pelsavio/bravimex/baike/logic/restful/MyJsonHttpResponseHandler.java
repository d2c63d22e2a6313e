package com.pelsavio.bravimex.baike.logic.restful;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * Every response handler in this package must supply its own JSON parsing.
 */
public abstract class MyJsonHttpResponseHandler extends
		BaseJsonHttpResponseHandler<Object> {
	/**
	 * Re-declared abstract so that each subclass must implement parsing.
	 */
	@Override
	protected abstract Object parseResponse(String rawJsonResponse) throws Throwable;
}
