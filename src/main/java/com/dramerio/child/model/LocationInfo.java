package com.dramerio.child.model;

/**
 * Track point; drawn starts false and is set once the point's marker is on the map.
 */
public class LocationInfo
{
	public long time;
	public int locType;
	public boolean drawn = false;
	public double latitude;
	public double longitude;
	public double altitude;
	public int accuracy;
	public int speed;
	public int type;
	public int battery;
}
