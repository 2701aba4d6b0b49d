package com.dramerio.child.model;

/**
 * Location record where valid defaults to false, so readers should check it before using lat and
 * lng.
 */
public class LocationInfo
{
	public long locTime;
	public int locType;
	public boolean valid = false;
	public double lat;
	public double lng;
	public double altitude;
	public int accuracy;
	public int speed;
	public int bearing;
	public int satellites;
}
