/* Stand-in for the Baidu Map SDK's MKAddrInfo (the SDK can't be had here): a geocoding answer; type 1
 * is a reverse geocode, strAddr its address text. */
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public int type;
	public String strAddr;
}
