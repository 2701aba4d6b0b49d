package com.dramerio.child.model;

/**
 * Register reply; its user stays null unless assigned.
 */
public class ConfigInfo extends BaseModel
{
	public UserInfo user = null;
	public int verifyExpires;
	public String verifyCode = "";
}
