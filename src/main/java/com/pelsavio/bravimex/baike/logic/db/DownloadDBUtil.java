/*
 * Static ActiveAndroid queries over DetailAppendIndexModel rows. The two list queries split rows
 * on whether status equals CommonConstant.DOWNLOAD_FINISH, each newest time first. getModel
 * fetches a single row by appId.
 */
package com.pelsavio.bravimex.baike.logic.db;

import com.activeandroid.query.Select;
import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;

import java.util.List;

public class DownloadDBUtil {

    /**
     * 获取下载中的文件列表
     *
     * @return
     */
    public static List<DetailAppendIndexModel> getDownloadingList() {
        return new Select().from(DetailAppendIndexModel.class)
                .where("status!=?", CommonConstant.DOWNLOAD_FINISH).orderBy("time desc")
                .execute();
    }

    /**
     * 获取下载完成的文件列表
     *
     * @return
     */
    public static List<DetailAppendIndexModel> getDownloadedList() {
        return new Select().from(DetailAppendIndexModel.class)
                .where("status=?", CommonConstant.DOWNLOAD_FINISH).orderBy("time desc")
                .execute();
    }

    /**
     * 获取DetailAppendIndexModel树节点
     */
    public static DetailAppendIndexModel getModel(String appId) {
        // If several rows share the appId, RANDOM() makes the returned one arbitrary; with no
        // match the result is null.
        return new Select().from(DetailAppendIndexModel.class).where("appId=?", appId)
                .orderBy("RANDOM()").executeSingle();
    }

}
