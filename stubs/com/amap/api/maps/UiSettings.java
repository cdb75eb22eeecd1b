/*
 * Stand-in for the AMap map SDK's UiSettings: keeps the zoom-controls switch; the stand-in map view
 * draws no controls.
 */
package com.amap.api.maps;

public class UiSettings {

	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
