package com.dramerio.child.model;

/**
 * Version record whose defaults are versionCode 0 and versionName "1".
 */
public class VersionInfo extends BaseResponse
{
	public int versionCode = 0;
	public String versionName = "1";
	public int id;
	public String nickname = "";
	public String avatarUrl = "";
	public int sex;
}
