package com.dramerio.child.model;

/**
 * Notice record where content and avatar default to null but nick defaults to empty.
 */
public class EventInfo
{
	public int id;
	public String content;
	public String avatar;
	public long eventTime;
	public int noticeType;
	public String nick = "";
	public int newFlag;
}
