/*
 * Key names for channel records and their ordering, added to the shared constants.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface ChannelConstant extends CommonConstant {

	final static String CHNL_ID= "CHNLID";
	final static String CHNL_NAME= "CHNLNAME";
	final static String ORDER= "ORDER";
	final static String UNORDER= "UNORDER";
	
	/**
	 * Same value as the inherited SEX, which this declaration hides.
	 */
	final static String SEX= "sex";
}
