/*
 * Result with a raw items list that, unlike the other list results, starts null.
 */
package com.dramerio.child.model;

import java.util.List;

public class ItemListResult extends BaseModel
{
	@SuppressWarnings("rawtypes")
	public List items;
}
