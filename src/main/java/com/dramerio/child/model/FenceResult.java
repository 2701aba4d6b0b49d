package com.dramerio.child.model;

/**
 * Holds one FenceInfo, which stays null unless it is assigned.
 */
public class FenceResult extends BaseModel
{
	public FenceInfo device;
}
