/*
 * Carries the search page data as three lists: themes, history entries and types. Each stays null
 * until set.
 */
package com.pelsavio.bravimex.baike.logic.model;

import java.util.List;

public class SearchModel extends BaseModel {
	private static final long serialVersionUID = -790979460231579706L;

	private List<SearchThemeModel> searchThemeList;
	private List<SearchHistoryModel> searchHistoryList;
	/**
	 * Types reuse the SearchThemeModel element type, so the same item class serves both the theme
	 * and type lists.
	 */
	private List<SearchThemeModel> searchTypeList;

	public List<SearchHistoryModel> getSearchHistoryList() {
		return searchHistoryList;
	}

	public void setSearchHistoryList(List<SearchHistoryModel> searchHistoryList) {
		this.searchHistoryList = searchHistoryList;
	}

	public List<SearchThemeModel> getSearchThemeList() {
		return searchThemeList;
	}

	public void setSearchThemeList(List<SearchThemeModel> searchThemeList) {
		this.searchThemeList = searchThemeList;
	}

	public List<SearchThemeModel> getSearchTypeList() {
		return searchTypeList;
	}

	public void setSearchTypeList(List<SearchThemeModel> searchTypeList) {
		this.searchTypeList = searchTypeList;
	}

}
