/*
 * Stand-in for the AMap search SDK's GeocodeAddress: a place found for an address, with its full
 * address and position.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final String formatAddress;
	private final LatLonPoint latLonPoint;

	GeocodeAddress(String formatAddress, LatLonPoint latLonPoint) {
		this.formatAddress = formatAddress;
		this.latLonPoint = latLonPoint;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
