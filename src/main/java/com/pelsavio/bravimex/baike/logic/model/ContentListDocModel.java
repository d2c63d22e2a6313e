/*
 * Plain bean for one document entry in a content list: id, file type, title, release time,
 * creator, a count, download type and an image reference. Unset strings stay null and count stays
 * 0.
 */
package com.pelsavio.bravimex.baike.logic.model;

public class ContentListDocModel extends BaseModel {
	private static final long serialVersionUID = 2417184684952309963L;
	
	private String docId;
	/**
	 * File type and download type are kept as raw strings; nothing here parses or checks their
	 * values.
	 */
	private String fileType;
	private String docTitle;
	private String docRelTime;
	private String crUser;
	private int count;
	private String downloadType;
	
	private String image;
	
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getDocTitle() {
		return docTitle;
	}
	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}
	public String getDocRelTime() {
		return docRelTime;
	}
	public void setDocRelTime(String docRelTime) {
		this.docRelTime = docRelTime;
	}
	public String getCrUser() {
		return crUser;
	}
	public void setCrUser(String crUser) {
		this.crUser = crUser;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getDownloadType() {
		return downloadType;
	}
	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
}
