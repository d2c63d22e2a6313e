/*
 * Asks version.jsp for version data: createParams sends a fixed model value of "2" plus whatever
 * createUserParams adds, and reqData sends those params via getData to the caller's handler.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.UpdateConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class UpdateRestful extends BaseRestful implements UpdateConstant {
	public static void reqData(Context context,
			AsyncHttpClient asyncHttpClient, RequestParams params,
			MyJsonHttpResponseHandler responseHandler) {
		getData(context, "https://portal.example/ekp/KMSV65/academy/version.jsp",
				asyncHttpClient, params, responseHandler);
	}

	public static RequestParams createParams(Context context) {
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("model", "2");
		return createUserParams(context, reqMap);
	}
}
