/*
 * Single request key for the feedback publish call, added to the shared constants.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface FeedbackPublishConsant extends CommonConstant 
{
	// request
	final static String MBODY= "mbody";
}
