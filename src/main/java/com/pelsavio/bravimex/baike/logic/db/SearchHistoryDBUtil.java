/*
 * Reads SearchHistoryModel rows through ActiveAndroid; unlike the user-scoped helpers, these
 * queries apply no user id filter.
 */
package com.pelsavio.bravimex.baike.logic.db;

import com.activeandroid.query.Select;
import com.pelsavio.bravimex.baike.logic.model.SearchHistoryModel;

import java.util.List;

public class SearchHistoryDBUtil {

    /**
     * 获取搜索历史
     *
     * @return
     */
    public static List<SearchHistoryModel> getSearchHistoryList() {
        // At most 12 rows, latest time first, with ties ordered by higher count.
        return new Select().from(SearchHistoryModel.class).orderBy("time desc,count desc")
                .limit("12").execute();
    }

    /**
     * 根据搜索词获取搜索历史记录
     *
     * @param keyword 搜索词
     * @return
     */
    public static SearchHistoryModel getSearchModel(String keyword) {
        // Exact match on searchWord; RANDOM() picks among duplicates, and the result is null when
        // there is no match.
        return new Select().from(SearchHistoryModel.class).where("searchWord=?", keyword)
                .orderBy("RANDOM()").executeSingle();
    }
}
