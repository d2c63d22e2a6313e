/*
 * A single request key; unlike most sibling interfaces, this one does not extend the shared
 * constants.
 */
package com.pelsavio.bravimex.baike.logic.constant;

public interface ContentSubjectConstant 
{
	// request
	final static String DOC_ID= "docId"; // 课程ID
}
