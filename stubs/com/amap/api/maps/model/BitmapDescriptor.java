/*
 * Stand-in for the AMap map SDK's BitmapDescriptor: a marker image, given either as a bitmap or as
 * a drawable resource id that the map view decodes when it draws.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The bitmap, or null when the image is given by resource id. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The drawable resource id, or 0 when the image is given as a bitmap. */
	public int getResourceId() {
		return resourceId;
	}
}
