package com.dramerio.child.model;

/**
 * A user bound to a device, as listed by bind_list.
 */
public class RelationInfo
{
	/**
	 * The ids are 0 until assigned.
	 */
	public int bindId;
	public int userId;
	public String nick = "";
	public String avatar = "";
	public String mobile = "";
	public String bindTime = "";
}
