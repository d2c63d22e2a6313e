/*
 * Stores the logged-in user as one Gson JSON string in shared preferences under a single global
 * key. It also derives the user id that the other db helpers use as a prefix for their per-user
 * keys. Each getUserId call reads and parses the stored JSON again.
 */
package com.pelsavio.bravimex.baike.logic.db;

import android.content.Context;
import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.model.UserModel;
import com.calneren.android.utils.db.SharePrefHelper;
import com.google.gson.Gson;

/**
 * 用户信息缓存
 */
public class UserDBUtil {

    private Context context;
    private static final String USER_INFO = "user_info";

    /**
     * Shared instance, created by the first getInstance call; later calls return it whatever
     * Context they pass.
     */
    private static UserDBUtil userDBUtil;

    public UserDBUtil(Context context) {
        this.context = context;
    }

    public static UserDBUtil getInstance(Context context) {
        if (userDBUtil == null) {
            userDBUtil = new UserDBUtil(context);
        }
        return userDBUtil;
    }

    /**
     * 保存用户信息
     *
     * @param userModel
     */
    public void saveUserInfo(UserModel userModel) {
        String jsonStr = new Gson().toJson(userModel);
        SharePrefHelper.getInstance(context).setPref(USER_INFO, jsonStr);
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public UserModel getUserInfo() {
        String jsonStr = SharePrefHelper.getInstance(context).getPref(USER_INFO, "");
        // Returns null when no user JSON is stored, so callers must handle the logged-out case.
        if (!TextUtils.isEmpty(jsonStr)) {
            return new Gson().fromJson(jsonStr, UserModel.class);
        }
        return null;
    }

    /**
     * 获取用户no
     *
     * @return
     */
    public String getUserId() {
        UserModel userModel = getUserInfo();
        // Starts as "", which is returned when no user is stored; the other helpers then build
        // their keys with an empty prefix.
        String userId = "";
        if (userModel != null) {
            userId = userModel.getNo();
        }
        return userId;
    }

    /**
     * 删除用户登录信息
     *
     * @return true表示删除成功
     */
    public boolean removeUserInfo() {
        // Passes on removePref's result; afterwards getUserInfo returns null and getUserId returns
        // "".
        return SharePrefHelper.getInstance(context).removePref(USER_INFO);
    }
}
