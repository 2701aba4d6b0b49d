package com.dramerio.child.model;

/**
 * Common base for model results; bindId starts at -1 and the string fields start empty rather than
 * null.
 */
public class BaseModel
{
	public int bindId = -1;
	public String title = "";
	public String content = "";
	public String extra = "";
}
