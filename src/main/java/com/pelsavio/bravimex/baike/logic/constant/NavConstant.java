/*
 * Adds one request key for navigation requests to the shared constants.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface NavConstant extends CommonConstant 
{
	// request
	final static String CHNLID= "chnlId"; // 模块ID
}
