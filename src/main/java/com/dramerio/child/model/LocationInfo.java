package com.dramerio.child.model;

/**
 * Track point; drawn starts false and is set once the point's marker is on the map.
 */
public class LocationInfo
{
	public long time;
	public int id;
	public boolean drawn = false;
	public double longitude;
	public double latitude;
	public double speed;
	public int direction;
	public int stopTime;
	public int type;
	public int battery;
}
