package com.dramerio.child.model;

import java.io.Serializable;

/**
 * Check reply carrying a UserInfo user, which stays null unless it is assigned.
 */
public class MessageInfo extends BaseModel implements Serializable
{
	public String verifyCode = "";
	public String act = "";
	public String newVer = "";
	public int verifyExpires;
	public String newVerDesc = "";
	public String softUrl = "";

	public UserInfo user;
}
