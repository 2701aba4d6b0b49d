/*
 * Result carrying a raw device list that starts empty rather than null.
 */
package com.dramerio.child.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceListResult extends BaseModel
{
	@SuppressWarnings("rawtypes")
	public List devices = new ArrayList();
}
