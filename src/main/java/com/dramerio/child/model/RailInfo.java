/*
 * Serializable, so SetRailFragment can put a record in an Intent for RailSettingsActivity;
 * railName defaults to empty.
 */
package com.dramerio.child.model;

import java.io.Serializable;

/**
 * 电子围栏
 */
public class RailInfo implements Serializable
{
	public int railId;
	public String railName = "";
	public int radius;
	public double centerLng;
	public double centerLat;
	public int alarmType;
	public int frequency;
	public int limit;
}
