/*
 * Not an SDK class: the place list that the stand-ins PoiSearch and GeocodeSearch answer from. It
 * is read once from the classpath resource /com/amap/api/services/places.json, an array of
 * {name, address, lat, lng, cityCode}.
 */
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the bundled place list on the first call to all() and keeps it as an unmodifiable list; a
 * missing resource gives an empty list, and a read or JSON error keeps the places parsed before
 * it.
 */
public final class Places {

	private static final String RESOURCE = "/com/amap/api/services/places.json";
	private static List<Place> places;

	private Places() {
	}

	public static synchronized List<Place> all() {
		if (places == null) {
			places = Collections.unmodifiableList(load());
		}
		return places;
	}

	private static List<Place> load() {
		List<Place> list = new ArrayList<Place>();
		InputStream in = Places.class.getResourceAsStream(RESOURCE);
		if (in == null) {
			return list;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				list.add(new Place(o.getString("name"), o.getString("address"),
						new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")), o.getString("cityCode")));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static final class Place {
		public final String name;
		public final String address;
		public final LatLonPoint point;
		public final String cityCode;

		Place(String name, String address, LatLonPoint point, String cityCode) {
			this.name = name;
			this.address = address;
			this.point = point;
			this.cityCode = cityCode;
		}
	}
}
