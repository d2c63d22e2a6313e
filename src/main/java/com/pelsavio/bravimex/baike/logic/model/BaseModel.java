/*
 * Common fields of response models, a result flag and its description text; being Serializable
 * makes every subclass Serializable too.
 */
package com.pelsavio.bravimex.baike.logic.model;

import java.io.Serializable;

/**
 * 接口返回结果的基类
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 4316250213585316413L;

	private boolean result;
	private String resultDesc;

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
