/*
 * Serializable BaseResponse with a success flag that starts false.
 */
package com.dramerio.child.model;

import java.io.Serializable;

public class StatusBase extends BaseResponse implements Serializable
{
	public boolean success = false;
}
