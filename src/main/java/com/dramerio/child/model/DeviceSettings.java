/*
 * Serializable device settings record that inherits BaseResponse fields and a success flag through
 * StatusBase; strings default to empty, flags to false.
 */
package com.dramerio.child.model;

public class DeviceSettings extends StatusBase
{
	public String serial = "";
	public String mobile = "";
	public String monitor = "";
	public String sos = "";
	public int monitorLimit;
	public int safeDistance = 0;
	public boolean isFirst = false;
	public boolean isManager = false;
	public boolean setMobile = false;
	public String nick = "";
	public String avatar = "";
	public int bindCount = 0;
	public int mode = 0;
	public int deviceId;
}
