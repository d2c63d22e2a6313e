/*
 * Adds a document to favorites or removes it. createParams encodes that choice as a status field
 * next to docId and the user and device fields, and getListInfo sends the params to the collect
 * endpoint through BaseRestful.getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.pelsavio.bravimex.baike.logic.constant.FavorEditConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class FavorEditRestful extends BaseRestful implements FavorEditConstant {
    public static void getListInfo(Context context, AsyncHttpClient asyncHttpClient, RequestParams params, MyJsonHttpResponseHandler responseHandler) {
        String url = "https://km.example/ekp/KMSV65/academy/collect.jsp";
        getData(context, url, asyncHttpClient, params, responseHandler);
    }
    
    public static RequestParams createParams(Context context, String docId, boolean isAdd) {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("docId", docId);
        // isAdd true sends status "1" and false sends "0", so the same endpoint handles both
        // directions.
        if(isAdd) {
            reqMap.put("status", "1");
        } else {
            reqMap.put("status", "0");
        }
        return createUserParams(context, reqMap);
    }
}
