package com.dramerio.child.model;

/**
 * Wraps a single rail record alongside the shared bindId, title, content and extra fields.
 */
public class RailHolder extends BaseModel
{
	public RailInfo rail;
}
