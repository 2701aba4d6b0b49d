/*
 * Result carrying one RailInfo, which is null until assigned.
 */
package com.dramerio.child.model;

public class RailResult extends BaseModel
{
	public RailInfo rail;
}
