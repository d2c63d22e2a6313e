/*
 * Holds the request plumbing shared by the endpoint classes in this package. Subclasses build
 * RequestParams through createUserParams or createNoUserParams and send them with getData, which
 * hands the response to a MyJsonHttpResponseHandler. getData checks connectivity first; when
 * offline it reports start and then failure through the same handler, so callers get the same
 * callback path either way. Parameter building appends device and app fields plus a signature, so
 * it must run after every request-specific key is in the map.
 */
package com.pelsavio.bravimex.baike.logic.restful;

import android.content.Context;
import android.os.Handler;

import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.UserModel;
import com.pelsavio.bravimex.baike.logic.util.PhoneUtil;
import com.pelsavio.bravimex.baike.logic.util.SecurityUtil;
import com.calneren.android.utils.app.AppUtil;
import com.calneren.android.utils.http.HttpUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class BaseRestful {
    
    /**
     * Created when the class is first loaded, so it posts to the looper of that thread, and
     * getData's delayed runnables run there.
     */
    private static Handler mHandler = new Handler();
    
    @SuppressWarnings("deprecation")
    protected static void getDataSimulated(Context context, String reqUrl, AsyncHttpClient asyncHttpClient, RequestParams params, final MyJsonHttpResponseHandler responseHandler) {
        asyncHttpClient.get(context, reqUrl, params, responseHandler);
        // This Handler binds to the calling thread's looper, so getDataSimulated must be called
        // from a thread that has one; onStart and onSuccess are posted back to that thread.
        final Handler handler = new Handler();
        // Simulates a response: reports start, waits a second, then delivers parseResponse(null) as success
        new Thread(){
            @Override
            public void run() {
                try {
                    handler.post(new Runnable() { 
                        public void run() {
                            responseHandler.onStart();
                        }
                    }  );
                    sleep(1000);
                    // parseResponse receives null, so the handler's parser sees no body; its
                    // result is delivered with status 0 and with no headers or raw body.
                    final Object obj = responseHandler.parseResponse(null);
                    handler.post(new Runnable() { 
                        public void run() {
                            responseHandler.onSuccess(0, null, null, obj);
                        }
                    }  );
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                
            }
        }.start();
    }
    
    @SuppressWarnings("deprecation")
    protected static void getData(final Context context, final String reqUrl, final AsyncHttpClient asyncHttpClient, final RequestParams params, final MyJsonHttpResponseHandler responseHandler) {
        if(HttpUtils.isNetworkAvailable(context)) {
            // The request starts 100 ms later on mHandler's thread rather than immediately.
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    asyncHttpClient.get(context, reqUrl, params, responseHandler);
                    
                }
            }, 100);
            
        } else {
            // When offline, onStart is called directly and a failure follows 500 ms later with
            // status 0, no headers, no body and a plain Exception. The handler therefore still
            // sees its usual start-then-finish sequence.
            responseHandler.onStart();
            mHandler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    responseHandler.sendFailureMessage(0, null, null, new Exception());
                }
            }, 500);
        }
    }
    
    /**
     * Adds the stored user's getNo value as userId, plus their sex, then continues with the device
     * fields; with no stored user those two keys are omitted. The caller's map is changed in
     * place.
     */
    protected static RequestParams createUserParams(Context context, Map<String, String> reqMap) {
        UserDBUtil dbUtil = UserDBUtil.getInstance(context);
        UserModel userModel = dbUtil.getUserInfo();
        if(userModel != null) {
            reqMap.put("userId", userModel.getNo());
            reqMap.put("sex", userModel.getSex());
        }
        return createNoUserParams(context, reqMap);
    }
    
    protected static RequestParams createNoUserParams(Context context, Map<String, String> reqMap) {
        reqMap.put("deviceType", "Android");
        String imei = PhoneUtil.getIMEI(context);
        reqMap.put("deviceId", imei);
        String releaseVer = PhoneUtil.getSDKVersionName();
        reqMap.put("deviceOS", releaseVer);
        String version = AppUtil.getVersionName(context);
        reqMap.put("APPVersion", version);
        // Signing happens after all other fields are added and before chkValue itself, so the
        // signature covers every entry sent except chkValue. Any key put into reqMap after this
        // line would be sent unsigned.
        String cheValue = SecurityUtil.sign(reqMap);
        reqMap.put("chkValue", cheValue);
        return new RequestParams(reqMap);
    }
}
