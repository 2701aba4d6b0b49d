package com.dramerio.child.model;

import java.io.Serializable;

/**
 * 电子围栏
 */
public class RailInfo implements Serializable
{
	/**
	 * Serializable so SetRailFragment can pass a rail to RailSettingsActivity as the "rail" extra.
	 */
	public int railId;
	public String railName = "";
	public int shape;
	public double centerLat;
	public double centerLng;
	public int radius;
	public int alertIn;
	public int alertOut;
}
