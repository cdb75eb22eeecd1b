/*
 * Stand-in for the AMap map SDK's CoordinateConverter: every coordinate is taken to be in the
 * map's own system already, so convert() returns the given point unchanged.
 */
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {

	private LatLng source;

	public CoordinateConverter(Context context) {
	}

	public CoordinateConverter from(CoordType type) {
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		this.source = latLng;
		return this;
	}

	public LatLng convert() {
		return source;
	}

	public enum CoordType {
		GPS
	}
}
