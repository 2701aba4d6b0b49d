package com.dramerio.child.model;

/**
 * Wraps a single rail record alongside the shared status, info, content and extra fields.
 */
public class RailHolder extends BaseModel
{
	public RailInfo rail;
}
