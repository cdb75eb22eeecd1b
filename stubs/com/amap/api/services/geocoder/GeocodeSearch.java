/*
 * Stand-in for the AMap search SDK's GeocodeSearch: looks an address up in the stand-in's place
 * list (core.Places), with no network. A place matches when its address or its name holds the
 * given text, or the text holds its name; the query's city is not applied. The listener gets the
 * matches on the main thread with status 0 (an empty list when nothing matches).
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				String text = query.getLocationName() == null ? "" : query.getLocationName().trim();
				List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
				if (text.length() > 0) {
					for (Places.Place place : Places.all()) {
						if (place.address.contains(text) || place.name.contains(text) || text.contains(place.name)) {
							found.add(new GeocodeAddress(place.address, place.point));
						}
					}
				}
				if (listener != null) {
					listener.onGeocodeSearched(new GeocodeResult(found), 0);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int status);

		void onRegeocodeSearched(RegeocodeResult result, int status);
	}
}
