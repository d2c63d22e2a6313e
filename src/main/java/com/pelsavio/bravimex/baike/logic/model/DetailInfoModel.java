/*
 * Bean for a document's detail page. It holds title, release time, creator, download type and the
 * content string, plus praise and collect flags with a praise count and a word count. It also
 * holds a list of appended index entries, a list of related knowledge items and the internal-share
 * flag. Lists stay null until set, and primitives default to false or 0.
 */
package com.pelsavio.bravimex.baike.logic.model;

import java.util.List;

public class DetailInfoModel extends BaseModel {
	private static final long serialVersionUID = 6258666512293164249L;
	
	private String docTitle;
	private String docRealTime;
	private String crUser;
	private String downloadType;
	private boolean isPraise;
	private boolean isCollect;
	/**
	 * Kept separately from isPraise; setPraise does not change this count, so callers toggling
	 * praise must update both.
	 */
	private int praiseCount;
	private String content;
	
	/**
	 * Defaults to 0 when the source supplies no word count.
	 */
	private int docWordCount;
	
	private List<DetailAppendIndexModel> detailAppendIndexList;
	
	// 是否申请内部分享成功
	private boolean isShare;
	
	// 相关知识
	private List<DetailRelKnowledgeModel> detailRelKnowledgeList;
	
	public String getDocTitle() {
		return docTitle;
	}
	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}
	public String getDocRealTime() {
		return docRealTime;
	}
	public void setDocRealTime(String docRealTime) {
		this.docRealTime = docRealTime;
	}
	public String getCrUser() {
		return crUser;
	}
	public void setCrUser(String crUser) {
		this.crUser = crUser;
	}
	public String getDownloadType() {
		return downloadType;
	}
	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}
	public boolean isPraise() {
		return isPraise;
	}
	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
	public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getDocWordCount() {
		return docWordCount;
	}
	public void setDocWordCount(int docWordCount) {
		this.docWordCount = docWordCount;
	}
	public List<DetailAppendIndexModel> getDetailAppendIndexList() {
		return detailAppendIndexList;
	}
	public void setDetailAppendIndexList(List<DetailAppendIndexModel> detailAppendIndexList) {
		this.detailAppendIndexList = detailAppendIndexList;
	}
	public boolean isShare() {
		return isShare;
	}
	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}
	public List<DetailRelKnowledgeModel> getDetailRelKnowledgeList() {
		return detailRelKnowledgeList;
	}
	public void setDetailRelKnowledgeList(List<DetailRelKnowledgeModel> detailRelKnowledgeList) {
		this.detailRelKnowledgeList = detailRelKnowledgeList;
	}
	
}
