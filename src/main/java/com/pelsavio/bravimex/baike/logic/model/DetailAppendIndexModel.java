/*
 * An ActiveAndroid row in t_download that describes one appendix file together with its download:
 * source URL, type and size as text, the owning document's subject, status, progress, time and the
 * download manager id. createModel builds a fresh object and replaceModel overwrites every field
 * in one call; a row becomes persistent only when saved.
 */
package com.pelsavio.bravimex.baike.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * 附录，同时是下载记录：每个appId一行，以相同appId保存时替换原行
 */
@Table(name = "t_download")
public class DetailAppendIndexModel extends Model implements Serializable {
	private static final long serialVersionUID = -4416904931853401146L;

	/**
	 * SQLite's REPLACE deletes the old row before inserting the new one, so every column comes
	 * from the saved object and fields left unset are stored as defaults, not kept from the old
	 * row.
	 */
	@Column(name = "appId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	private String appId;

	// 附录描述，也是下载后的文件名
	@Column(name = "appDesc")
	private String appDesc;

	@Column(name = "appUrl")
	private String appUrl;

	/**
	 * The size is kept as text, not as a number.
	 */
	@Column(name = "appFileSize")
	private String appFileSize;

	@Column(name = "appType")
	private String appType;

	// 主题（文档标题）
	@Column(name = "subject")
	private String subject;

	// 下载状态
	@Column(name = "status")
	private int status;

	/**
	 * progress has no setter; it changes only through createModel or replaceModel.
	 */
	@Column(name = "progress")
	private int progress;

	@Column(name = "time")
	private long time;

	// 下载管理器中的id
	@Column(name = "downId")
	private long downId;

	/**
	 * Builds an unsaved object; nothing is written until save() is called on it.
	 */
	public static DetailAppendIndexModel createModel(String appId, String appDesc, String appUrl, String appFileSize,
			String appType, int status, int progress, long time, String subject, long downId) {
		DetailAppendIndexModel model = new DetailAppendIndexModel();
		model.replaceModel(appId, appDesc, appUrl, appFileSize, appType, status, progress, time, subject, downId);
		return model;
	}

	/**
	 * The argument order differs from the field order: subject comes after time here, so check
	 * positions when adding fields.
	 */
	public void replaceModel(String appId, String appDesc, String appUrl, String appFileSize, String appType,
			int status, int progress, long time, String subject, long downId) {
		this.appId = appId;
		this.appDesc = appDesc;
		this.appUrl = appUrl;
		this.appFileSize = appFileSize;
		this.appType = appType;
		this.status = status;
		this.progress = progress;
		this.time = time;
		this.subject = subject;
		this.downId = downId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppFileSize() {
		return appFileSize;
	}

	public void setAppFileSize(String appFileSize) {
		this.appFileSize = appFileSize;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return progress;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * downId is 0 until set.
	 */
	public long getDownId() {
		return downId;
	}

	public void setDownId(long downId) {
		this.downId = downId;
	}
}
