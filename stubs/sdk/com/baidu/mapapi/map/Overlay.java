/* Stand-in for the Baidu Map SDK's Overlay (the SDK can't be had here): a layer kept in
 * MapView.getOverlays(). */
package com.baidu.mapapi.map;

public class Overlay {
}
