/*
 * Requests download information for an app. createParams sends the given id under the key appID
 * along with the user and device fields, and reqData sends them to the download endpoint through
 * BaseRestful.getData.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class DownloadRestful extends BaseRestful {
    
    public static void reqData(Context context, AsyncHttpClient asyncHttpClient, RequestParams params, MyJsonHttpResponseHandler responseHandler) {
        String url = "https://km.example/ekp/KMSV65/academy/download.jsp";
        getData(context, url, asyncHttpClient, params, responseHandler);
    }
    
    public static RequestParams createParams(Context context, String appId) {
        Map<String, String> reqMap = new HashMap<String, String>();
        reqMap.put("appID", appId);
        return createUserParams(context, reqMap);
    }
}
