package com.dramerio.child.model;

/**
 * Fence record whose string fields default to empty and whose active flag defaults to true.
 */
public class FenceInfo
{
	public int fenceId;
	public String fenceName = "";
	public String address = "";
	public String remark = "";
	public int radius;
	public int shape;
	public String color = "";
	public boolean active = true;
}
