package com.dramerio.child.model;

/**
 * Its fence field is a VersionInfo rather than a fence record, and it stays null unless assigned.
 */
public class ConfigInfo extends BaseModel
{
	public VersionInfo fence = null;
	public int interval;
	public String policy = "";
}
