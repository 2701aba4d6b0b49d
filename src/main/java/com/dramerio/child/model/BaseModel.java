package com.dramerio.child.model;

/**
 * Common base for model results; status starts at -1 and the string fields start empty rather than
 * null.
 */
public class BaseModel
{
	public int status = -1;
	public String info = "";
	public String content = "";
	public String extra = "";
}
