/* Stand-in for the Baidu Map SDK's MKWalkingRouteResult (the SDK can't be had here): a search result type named by
 * MKSearchListener; this stand-in never produces one. */
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
