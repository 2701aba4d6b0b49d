/*
 * Response header; message and token default to empty, apiVersion to 1.
 */
package com.dramerio.child.model;

public class BaseResponse
{
	public int code;
	public String message = "";
	public int apiVersion = 1;
	public String token = "";
}
