/*
 * Builds and sends the feedback request: createParams URL-encodes the message into an mbody field
 * and passes it through createUserParams, and getListInfo sends those params to Info.jsp via
 * getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.FeedbackPublishConsant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class FeedbackPublishRestful extends BaseRestful implements
		FeedbackPublishConsant {
	public static void getListInfo(Context context,
			AsyncHttpClient asyncHttpClient, RequestParams params,
			MyJsonHttpResponseHandler responseHandler) {
		getData(context, "https://portal.example/ekp/KMSV65/academy/Info.jsp",
				asyncHttpClient, params, responseHandler);
	}

	public static RequestParams createParams(Context context, String mbody) {
		Map<String, String> reqMap = new HashMap<String, String>();

		try {
			// If encoding throws, the exception is only printed and the plain text is still sent,
			// because mbody is reassigned only on success.
			mbody = URLEncoder.encode(mbody, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		reqMap.put("mbody", mbody);
		return createUserParams(context, reqMap);
	}
}
