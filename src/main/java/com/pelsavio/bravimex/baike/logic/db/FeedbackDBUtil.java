/*
 * Returns the current user's FeedbackModel rows through ActiveAndroid, newest docRelTime first;
 * the user id comes from UserDBUtil and is empty when no user is stored.
 */
package com.pelsavio.bravimex.baike.logic.db;

import android.content.Context;

import com.activeandroid.query.Select;
import com.pelsavio.bravimex.baike.logic.model.FeedbackModel;

import java.util.List;

public class FeedbackDBUtil {

    /**
     * 获取用户的申诉反馈列表
     *
     * @return
     */
    public static List<FeedbackModel> getFeedbackList(Context context) {
        String userId = UserDBUtil.getInstance(context).getUserId();
        return new Select().from(FeedbackModel.class).where("userId=?", userId).orderBy("docRelTime desc").execute();
    }
}
