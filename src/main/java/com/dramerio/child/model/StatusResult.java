package com.dramerio.child.model;

/**
 * A device's online state and deletion info.
 */
public class StatusResult extends BaseModel
{
	public int online;
	public String delInfo = "";
}
