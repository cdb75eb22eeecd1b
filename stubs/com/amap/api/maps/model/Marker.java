/*
 * Stand-in for the AMap map SDK's Marker: a marker on the map, made from MarkerOptions; its
 * position changes when the user drags it.
 */
package com.amap.api.maps.model;

public class Marker {

	private LatLng position;
	private final boolean draggable;
	private final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		this.position = options.getPosition();
		this.draggable = options.isDraggable();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}
}
