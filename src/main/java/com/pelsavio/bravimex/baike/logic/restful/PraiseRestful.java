/*
 * Sends a praise state for one document: createParams builds docId and status fields and passes
 * them through createUserParams, and getListInfo sends them to praise.jsp via getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.PraiseConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class PraiseRestful extends BaseRestful implements PraiseConstant {
	public static void getListInfo(Context context,
			AsyncHttpClient asyncHttpClient, RequestParams params,
			MyJsonHttpResponseHandler responseHandler) {
		getData(context, "https://portal.example/ekp/KMSV65/academy/praise.jsp",
				asyncHttpClient, params, responseHandler);
	}

	public static RequestParams createParams(Context context, String docId,
			boolean status) {
		Map<String, String> reqMap = new HashMap<String, String>();

		reqMap.put("docId", docId);
		// The boolean goes out as text: true sends status "1" and false sends "0".
		if (status)
			reqMap.put("status", "1");
		else
			reqMap.put("status", "0");

		return createUserParams(context, reqMap);
	}
}
