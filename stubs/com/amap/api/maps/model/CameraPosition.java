/*
 * Stand-in for the AMap map SDK's CameraPosition: the point the map is centred on and its zoom level.
 */
package com.amap.api.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
