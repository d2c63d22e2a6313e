/*
 * Parses user-lookup replies into a UserInfoModel holding a couples flag and a list of users with
 * name and sex. parseLog separately reads a plain success flag from logging replies. Unlike the
 * other parsers in this package, parse has no RESULTCODE presence check, so a missing code is
 * compared as the 0 that optInt returns.
 */
package com.pelsavio.bravimex.baike.logic.parse;

import com.pelsavio.bravimex.baike.logic.constant.UserConstant;
import com.pelsavio.bravimex.baike.logic.model.BaseModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.UserInfoModel;
import com.pelsavio.bravimex.baike.logic.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserParse implements UserConstant {
    
    public static Object parse(String jsonStr, String noStr) {
        BaseModel model = null;
        try {
            // No emptiness check comes before this line: null or empty text throws here and the
            // catch returns null.
            JSONObject jObject = new JSONObject(jsonStr);
            if(jObject.optInt("RESULTCODE") != RESULT_SUCC) {
                ErrorModel errorModel = new ErrorModel();
                errorModel.setResult(false);
                errorModel.setResultDesc(jObject.optString("RESULTDESC"));
                model = errorModel;
            } else {
                UserInfoModel userInfoModel = new UserInfoModel();
                // optBoolean yields false when ISCOUPLES is missing or not a boolean.
                boolean isCouples = jObject.optBoolean("ISCOUPLES");
                userInfoModel.setCouples(isCouples);
                JSONArray jArray = jObject.optJSONArray("USERINFO");
                if(jArray != null) {
                    List<UserModel> userList = new ArrayList<UserModel>();
                    int len = jArray.length();
                    for(int i = 0; i < len; i++) {
                        JSONObject userObject = jArray.optJSONObject(i);
                        UserModel userModel = new UserModel();
                        // The explicit empty-string defaults keep USERNAME and SEX non-null. Every
                        // user in the list gets the same noStr passed in by the caller, not a
                        // value taken from the reply.
                        userModel.setUserName(userObject.optString("USERNAME", ""));
                        userModel.setSex(userObject.optString("SEX", ""));
                        userModel.setNo(noStr);
                        userList.add(userModel);
                    }
                    userInfoModel.setUserList(userList);
                }
                model = userInfoModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
            model = null;
        }
        return model;
    }
    
    /**
     * Returns Boolean true when RESULTCODE is 1 and false otherwise, including when it is missing.
     * Returns the String "error" when the JSON is null or fails to parse, so callers must check the
     * type.
     */
    public static Object parseLog(String jsonStr) {
        Object object = "error";
        try {
            JSONObject jObject = new JSONObject(jsonStr);
            if(jObject.optInt("RESULTCODE") == RESULT_SUCC) {
                object = true;
            } else {
                object = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
