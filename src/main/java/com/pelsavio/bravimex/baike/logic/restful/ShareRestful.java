/*
 * Reports a share of one document: createParams puts the id under docID and passes it through
 * createUserParams, and reqData sends it to share.jsp via getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class ShareRestful extends BaseRestful {
	public static void reqData(Context context,
			AsyncHttpClient asyncHttpClient, RequestParams params,
			MyJsonHttpResponseHandler responseHandler) {
		getData(context, "https://portal.example/ekp/KMSV65/academy/share.jsp",
				asyncHttpClient, params, responseHandler);
	}

	public static RequestParams createParams(Context context, String docId) {
		Map<String, String> reqMap = new HashMap<String, String>();
		// The key is spelled docID here, unlike docId in the praise request.
		reqMap.put("docID", docId);
		return createUserParams(context, reqMap);
	}
}
