package com.dramerio.child.model;

/**
 * Device settings record; inherits success from StatusBase and code, message, apiVersion and token
 * from BaseResponse.
 */
public class DeviceSettings extends StatusBase
{
	public String brand = "";
	public String model = "";
	public String imei = "";
	public String simNumber = "";
	public int deviceType;
	public int pageIndex = 0;
	public boolean alarmOn = false;
	public boolean vibrate = false;
	public boolean silent = false;
	public String wifi = "";
	public String extraInfo = "";
	public int volume = 0;
	public int mode = 0;
	public int deviceId;
}
