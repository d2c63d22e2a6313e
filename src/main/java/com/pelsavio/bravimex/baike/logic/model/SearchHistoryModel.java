/*
 * An ActiveAndroid row in t_search_history holding a search word, how often it was searched, when,
 * and by which user. No column is unique, so one row per word is kept only by the code that saves
 * it.
 */
package com.pelsavio.bravimex.baike.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 搜索历史
 */
@Table(name = "t_search_history")
public class SearchHistoryModel extends Model implements Serializable {
	private static final long serialVersionUID = 6962383950160757318L;

	@Column(name = "searchWord")
	private String searchWord;

	// 搜索次数
	@Column(name = "count")
	private int count;

	/**
	 * time and userId have only setters; they are written to the table but not read back through
	 * this class.
	 */
	@Column(name = "time")
	private long time;

	@Column(name = "userId")
	private String userId;

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
