package com.dramerio.child.model;

public class TokenResult extends BaseModel
{
	/**
	 * No initial value, so imgUrl is null until it is assigned.
	 */
	public String imgUrl;
}
