/*
 * Fetches one content item's details. createParams puts the docId on top of the user and device
 * fields, and getDetailInfo sends those params to the content-info endpoint through
 * BaseRestful.getData, which reports success or failure through the handler.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.ContentDetailConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class ContentDetailRestful extends BaseRestful implements ContentDetailConstant {
    public static void getDetailInfo(Context context, AsyncHttpClient asyncHttpClient, RequestParams params, MyJsonHttpResponseHandler responseHandler) {
        String url = "https://km.example/ekp/KMSV65/academy/contentInfo.jsp";
        getData(context, url, asyncHttpClient, params, responseHandler);
    }
    
    public static RequestParams createParams(Context context, String docId) {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("docId", docId);
        return createUserParams(context, reqMap);
    }
}
