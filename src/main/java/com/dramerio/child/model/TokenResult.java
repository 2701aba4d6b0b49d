package com.dramerio.child.model;

public class TokenResult extends BaseModel
{
	/**
	 * No initial value, so token is null until it is assigned.
	 */
	public String token;
}
