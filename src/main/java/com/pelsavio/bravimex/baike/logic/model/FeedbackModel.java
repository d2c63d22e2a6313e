/*
 * ActiveAndroid table t_feedback storing feedback messages. Each row holds message id, content, a
 * send flag, recipient, release time and the owning userId. Rows are keyed by messageId.
 */
package com.pelsavio.bravimex.baike.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "t_feedback")
public class FeedbackModel extends Model implements Serializable{
	private static final long serialVersionUID = 9138390993877518321L;

	/**
	 * Unique with REPLACE, so saving a message whose id already exists overwrites that row rather
	 * than adding a second one.
	 */
	@Column(name = "messageId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	private String messageId;

	@Column(name = "docContent")
	private String docContent;

	// 是否发送成功
	@Column(name = "isSend")
	private int isSend;

	@Column(name = "recipient")
	private String recipient;

	@Column(name = "docRelTime")
	private String docRelTime;
	
	@Column(name = "userId")
	private String userId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getDocContent() {
		return docContent;
	}

	public void setDocContent(String docContent) {
		this.docContent = docContent;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getDocRelTime() {
		return docRelTime;
	}

	public void setDocRelTime(String docRelTime) {
		this.docRelTime = docRelTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Lists every column except userId, so log output does not show which user a message belongs
	 * to.
	 */
	@Override
	public String toString() {
		return "FeedbackModel [messageId=" + messageId + ", docContent="
				+ docContent + ", isSend=" + isSend + ", recipient="
				+ recipient + ", docRelTime=" + docRelTime + "]";
	}
}
