/*
 * Requests the search history from searchHistory.jsp via getData. createParams starts from an
 * empty map, so the request carries only what createUserParams adds for the given context.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.SearchHistoryConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class SearchHistoryRestful extends BaseRestful implements
		SearchHistoryConstant {
	public static void getListInfo(Context context,
			AsyncHttpClient asyncHttpClient, RequestParams params,
			MyJsonHttpResponseHandler responseHandler) {
		getData(context, "https://portal.example/ekp/KMSV65/academy/searchHistory.jsp",
				asyncHttpClient, params, responseHandler);
	}

	public static RequestParams createParams(Context context) {
		Map<String, String> reqMap = new HashMap<String, String>();
		return createUserParams(context, reqMap);
	}
}
