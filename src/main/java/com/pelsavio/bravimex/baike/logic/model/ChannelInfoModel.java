/*
 * Holds two channel lists: those the user has customised (已定制) and those not customised (未定制).
 * Both stay null until set, and the setters keep the given list reference.
 */
package com.pelsavio.bravimex.baike.logic.model;

import java.util.List;

public class ChannelInfoModel extends BaseModel {
	private static final long serialVersionUID = -9030431737643649513L;

	// 已定制
	private List<ChannelModel> orderChannelList;
	
	// 未定制
	private List<ChannelModel> unOrderChannelList;

	public List<ChannelModel> getOrderChannelList() {
		return orderChannelList;
	}

	public void setOrderChannelList(List<ChannelModel> orderChannelList) {
		this.orderChannelList = orderChannelList;
	}

	public List<ChannelModel> getUnOrderChannelList() {
		return unOrderChannelList;
	}

	public void setUnOrderChannelList(List<ChannelModel> unOrderChannelList) {
		this.unOrderChannelList = unOrderChannelList;
	}
}
