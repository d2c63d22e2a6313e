/*
 * A user's name, sex code and number; not a BaseModel, so it carries no result fields, and Gson
 * maps its fields by their names.
 */
package com.pelsavio.bravimex.baike.logic.model;

import java.io.Serializable;

/**
 * 用户（以Gson转成JSON保存）
 */
public class UserModel implements Serializable {
	private static final long serialVersionUID = 8046281961723160851L;

	private String userName;
	// 01 男，00 女
	private String sex;
	// 工号（11位）
	private String no;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}
}
