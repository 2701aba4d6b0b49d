/*
 * Result carrying a raw pageItems list that starts empty rather than null.
 */
package com.dramerio.child.model;

import java.util.ArrayList;
import java.util.List;

public class PageListResult extends BaseModel
{
	@SuppressWarnings("rawtypes")
	public List pageItems = new ArrayList();
}
