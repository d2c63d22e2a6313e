/*
 * Fetches navigation data for one channel: createParams wraps the chnlId in a map and passes it
 * through createUserParams, and getListInfo sends the resulting params to navigation.jsp via
 * getData, with the outcome reported to the given handler.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.NavConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class NavRestful extends BaseRestful implements NavConstant {
	public static void getListInfo(Context context,
			AsyncHttpClient asyncHttpClient, RequestParams params,
			MyJsonHttpResponseHandler responseHandler) {
		getData(context, "https://portal.example/ekp/KMSV65/academy/navigation.jsp",
				asyncHttpClient, params, responseHandler);
	}

	public static RequestParams createParams(Context context, String chnlId) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("chnlId", chnlId);

		return createUserParams(context, reqMap);
	}
}
