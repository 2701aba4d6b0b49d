/* Stand-in for Baidu Location's LocationClientOption (the SDK can't be had here): the settings of a
 * LocationClient; the stand-in client reports one fix whatever they are, so it keeps none of them. */
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disableCache) {
	}
}
