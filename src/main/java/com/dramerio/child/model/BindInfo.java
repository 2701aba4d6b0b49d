/*
 * Serializable bound-device record, so TrackFragment can put it in a Bundle for
 * ChildTrackActivity; name, avatar and mobile default to empty strings.
 */
package com.dramerio.child.model;

import java.io.Serializable;

public class BindInfo implements Serializable
{
	public String name = "";
	public String avatar = "";
	public String mobile = "";
	public int bindId;
	public int battery;
	public int deviceId;

	public int syncRate = 0;

	public boolean online = false;

	public long timestamp;

	public double longitude;
	public double latitude;

	public boolean isManager = false;
	public int safeDistance;

	public int count;
	public int distance;
}
