/*
 * Result with a boolean flag and an int value, which the two-argument constructor sets together.
 */
package com.dramerio.child.model;

public class FlagResult extends BaseModel
{
	public boolean flag = false;
	public int flagValue;

	public FlagResult()
	{

	}

	public FlagResult(boolean flag, int value)
	{
		super();
		this.flag = flag;
		this.flagValue = value;
	}
}
