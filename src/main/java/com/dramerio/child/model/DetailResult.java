/*
 * Result whose detail starts as a new DeviceSettings rather than null.
 */
package com.dramerio.child.model;

public class DetailResult extends BaseModel
{
	public DeviceSettings detail = new DeviceSettings();
}
