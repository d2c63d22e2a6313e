/*
 * ActiveAndroid table t_content_info caching a JSON string per classId, along with the userId it
 * was stored for.
 */
package com.pelsavio.bravimex.baike.logic.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "t_content_info")
public class ContentInfoDBModel extends Model implements Serializable{
	private static final long serialVersionUID = 3604874566188694527L;
	
	/**
	 * Unique with REPLACE, so saving a second row with the same classId replaces the first, even
	 * when the userId differs. The table never holds more than one row per classId.
	 */
	@Column(name = "classId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	private String classId;
	
	@Column(name = "jsonStr")
	private String jsonStr;
	
	@Column(name = "userId")
	private String userId;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
