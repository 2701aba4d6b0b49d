package com.dramerio.child.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a total count, zero by default, beside a raw entries list that starts empty.
 */
public class CountListResult extends BaseModel
{
	public int total = 0;

	@SuppressWarnings("rawtypes")
	public List entries = new ArrayList();
}
