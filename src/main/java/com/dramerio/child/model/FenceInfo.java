package com.dramerio.child.model;

/**
 * A watch's owner record whose string fields default to empty and whose setMobile flag defaults to true.
 */
public class FenceInfo
{
	public int deviceId;
	public String ownerName = "";
	public String ownerLoginName = "";
	public String ownerAvatar = "";
	public int ownerId;
	public int monitorLimit;
	public String mobile = "";
	public boolean setMobile = true;
}
