/* Stand-in for Baidu Location's LocationClientOption (the SDK can't be had here): keeps the settings
 * given to it. */
package com.baidu.location;

public class LocationClientOption {
	public boolean openGps, disableCache;
	public String coorType, serviceName, addrType;
	public int scanSpan, priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
