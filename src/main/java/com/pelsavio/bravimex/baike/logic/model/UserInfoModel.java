/*
 * A login result: a couple-account flag and the users of the account.
 */
package com.pelsavio.bravimex.baike.logic.model;

import java.util.List;

/**
 * 登录结果
 */
public class UserInfoModel extends BaseModel {
	private static final long serialVersionUID = -2187930581467270233L;

	// 是否夫妻账号
	private boolean couples;
	/**
	 * null until set, so check it before use.
	 */
	private List<UserModel> userList;

	public boolean isCouples() {
		return couples;
	}

	public void setCouples(boolean couples) {
		this.couples = couples;
	}

	public List<UserModel> getUserList() {
		return userList;
	}

	public void setUserList(List<UserModel> userList) {
		this.userList = userList;
	}
}
