package com.dramerio.child.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw list of users that starts empty, so it is never null unless reassigned.
 */
public class UserListResult extends BaseModel
{
	/**
	 * Raw type: elements come out as Object and need a cast.
	 */
	@SuppressWarnings("rawtypes")
	public List users = new ArrayList();
}
