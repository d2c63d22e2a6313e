/*
 * A related-knowledge entry: a document id and title, parsed like the other BaseModel results.
 */
package com.pelsavio.bravimex.baike.logic.model;

/**
 * 相关知识
 */
public class DetailRelKnowledgeModel extends BaseModel {
	private static final long serialVersionUID = 2774617379290125584L;

	private String docId;
	private String docTitle;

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
}
