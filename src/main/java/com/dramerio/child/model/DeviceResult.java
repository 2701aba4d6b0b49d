package com.dramerio.child.model;

/**
 * Holds one DeviceInfo, which stays null unless it is assigned.
 */
public class DeviceResult extends BaseModel
{
	/**
	 * Callers must check for null before reading fields.
	 */
	public DeviceInfo device;
}
