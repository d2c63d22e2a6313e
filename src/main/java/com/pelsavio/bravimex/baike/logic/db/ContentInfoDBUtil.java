/*
 * Fetches one ContentInfoDBModel row through ActiveAndroid, matching both the current user id from
 * UserDBUtil and the given classId; executeSingle gives null when no row matches.
 */
package com.pelsavio.bravimex.baike.logic.db;

import android.content.Context;

import com.activeandroid.query.Select;
import com.pelsavio.bravimex.baike.logic.model.ContentInfoDBModel;

public class ContentInfoDBUtil {

    /**
     * 获取内容节点
     */
    public static ContentInfoDBModel getModel(Context context, String classId) {
        String userId = UserDBUtil.getInstance(context).getUserId();
        return new Select().from(ContentInfoDBModel.class)
                .where("userId=? and classId=?", userId, classId).orderBy("classId desc")
                .executeSingle();
    }

}
