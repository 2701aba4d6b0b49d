package com.dramerio.child.model;

/**
 * Status result whose code field is separate from BaseResponse.code, since it extends BaseModel.
 */
public class StatusResult extends BaseModel
{
	public int code;
	public String reason = "";
}
