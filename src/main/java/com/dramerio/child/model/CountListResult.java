package com.dramerio.child.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the online flag, zero by default, beside a raw entries list that starts empty.
 */
public class CountListResult extends BaseModel
{
	public int online = 0;

	@SuppressWarnings("rawtypes")
	public List entries = new ArrayList();
}
