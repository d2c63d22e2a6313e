/*
 * A version check result: version, description and a new-version flag.
 */
package com.pelsavio.bravimex.baike.logic.model;

/**
 * 版本更新信息
 */
public class UpdateModel extends BaseModel {
	private static final long serialVersionUID = -5527330427386862335L;

	private String model;
	private String version;
	private String desc;
	// 是否有新版本
	private boolean newApp;

	public void setModel(String model) {
		this.model = model;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isNewApp() {
		return newApp;
	}

	public void setNewApp(boolean newApp) {
		this.newApp = newApp;
	}
}
