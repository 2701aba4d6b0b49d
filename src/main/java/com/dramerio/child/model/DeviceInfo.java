package com.dramerio.child.model;

/**
 * A watch and its owner; the string fields default to empty and setMobile defaults to true.
 */
public class DeviceInfo
{
	/**
	 * Numeric fields are 0 until assigned.
	 */
	public int deviceId;
	public String ownerName = "";
	public String ownerLoginName = "";
	public String ownerAvatar = "";
	public int ownerId;
	public int monitorLimit;
	public String mobile = "";
	public boolean setMobile = true;
}
