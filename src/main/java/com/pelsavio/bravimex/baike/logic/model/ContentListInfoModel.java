/*
 * One page of a document list response: totals plus the banners and documents of the page.
 */
package com.pelsavio.bravimex.baike.logic.model;

import java.util.List;

/**
 * 文档列表（分页）
 */
public class ContentListInfoModel extends BaseModel {
	private static final long serialVersionUID = 5390617727436427193L;

	// 总数
	private int countSize;
	/**
	 * countPage has only a setter in this class.
	 */
	private int countPage;
	/**
	 * Both lists are null until set, so check them before iterating.
	 */
	private List<ContentListBannerModel> bannerList;
	private List<ContentListDocModel> docList;

	public int getCountSize() {
		return countSize;
	}

	public void setCountSize(int countSize) {
		this.countSize = countSize;
	}

	public void setCountPage(int countPage) {
		this.countPage = countPage;
	}

	public List<ContentListBannerModel> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<ContentListBannerModel> bannerList) {
		this.bannerList = bannerList;
	}

	public List<ContentListDocModel> getDocList() {
		return docList;
	}

	public void setDocList(List<ContentListDocModel> docList) {
		this.docList = docList;
	}
}
