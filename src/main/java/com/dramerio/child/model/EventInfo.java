package com.dramerio.child.model;

/**
 * Event record where eventName and eventDesc default to null but eventSource defaults to empty.
 */
public class EventInfo
{
	public int eventType;
	public String eventName;
	public String eventDesc;
	public long eventTime;
	public int eventCode;
	public String eventSource = "";
	public int eventLevel;
}
