package com.dramerio.child.model;

import java.io.Serializable;

/**
 * Serializable so TrackFragment can pass one bound device to another activity through a Bundle
 * under "bind_info".
 */
public class BindInfo implements Serializable
{
	public String name = "";
	public String phone = "";
	public String avatar = "";
	public int type;
	public int status;
	public int deviceId;

	public int battery = 0;

	public boolean online = false;

	public long timestamp;

	public double latitude;
	public double longitude;

	public boolean enabled = false;
	public int level;

	public int count;
	public int sortOrder;
}
