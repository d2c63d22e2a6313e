/*
 * A banner in a content list response: a document's id, title and file type, plus an image string.
 */
package com.pelsavio.bravimex.baike.logic.model;

/**
 * 横幅
 */
public class ContentListBannerModel extends BaseModel {
	private static final long serialVersionUID = -1848380936311582406L;

	/**
	 * docId and docTitle match the fields of DetailRelKnowledgeModel.
	 */
	private String docId;
	private String docTitle;
	private String fileType;
	private String image;

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
