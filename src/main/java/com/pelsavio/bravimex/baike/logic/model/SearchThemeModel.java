/*
 * A search channel or type by id and name, with a selected flag for the list.
 */
package com.pelsavio.bravimex.baike.logic.model;

/**
 * 搜索主题/类型
 */
public class SearchThemeModel extends BaseModel {
	private static final long serialVersionUID = -3400958325014127452L;

	private String chnlId;
	private String chnlName;
	// 是否选中（仅界面状态）
	private boolean selected;

	public String getChnlId() {
		return chnlId;
	}

	public void setChnlId(String chnlId) {
		this.chnlId = chnlId;
	}

	public String getChnlName() {
		return chnlName;
	}

	public void setChnlName(String chnlName) {
		this.chnlName = chnlName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
