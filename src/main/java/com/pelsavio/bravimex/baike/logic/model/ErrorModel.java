/*
 * Adds no fields or methods of its own; it carries only what it inherits from BaseModel.
 */
package com.pelsavio.bravimex.baike.logic.model;

public class ErrorModel extends BaseModel {
	private static final long serialVersionUID = -3892505778456567249L;
	
}
