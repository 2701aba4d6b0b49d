package com.dramerio.child.model;

/**
 * The logged-in user; noticeMsg defaults to 0 and noticeTypes to "1".
 */
public class UserInfo extends BaseResponse
{
	public int noticeMsg = 0;
	/**
	 * Kept as a string, so compare it as text.
	 */
	public String noticeTypes = "1";
	public int id;
	public String nickname = "";
	public String avatarUrl = "";
	public int sex;
}
