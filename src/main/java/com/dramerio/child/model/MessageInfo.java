package com.dramerio.child.model;

import java.io.Serializable;

/**
 * Message record carrying a VersionInfo config, which stays null unless it is assigned.
 */
public class MessageInfo extends BaseModel implements Serializable
{
	public String msgId = "";
	public String sender = "";
	public String receiver = "";
	public int msgType;
	public String body = "";
	public String sendTime = "";

	public VersionInfo config;
}
