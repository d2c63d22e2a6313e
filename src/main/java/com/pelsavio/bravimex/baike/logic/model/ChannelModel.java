/*
 * A channel with id and text, a customization flag, and its place in a horizontal strip.
 */
package com.pelsavio.bravimex.baike.logic.model;

/**
 * 频道
 */
public class ChannelModel extends BaseModel {
	private static final long serialVersionUID = -6207455263840964275L;

	private String id;
	private String text;
	// 是否已定制
	private boolean order;
	// 在横向导航中的位置与宽度
	private int left;
	private int width;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isOrder() {
		return order;
	}

	public void setOrder(boolean order) {
		this.order = order;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 用新数据更新字段，保留本地的定制状态
	 */
	public void convertModel(ChannelModel model) {
		// Only id and text are copied; order, left and width keep their local values, so a refresh
		// keeps the strip's layout as well.
		this.id = model.getId();
		this.text = model.getText();
	}
}
