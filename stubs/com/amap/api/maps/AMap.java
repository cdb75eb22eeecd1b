/*
 * Stand-in for the AMap map SDK's AMap: no map is rendered. It keeps the camera position and the
 * markers that MapView draws, and calls the listeners that the app sets: the camera listener on
 * every moveCamera and on the user's drags of the view, the click listener on a tap, and the
 * marker-drag listener when the user drags a draggable marker.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(30.657, 104.066), 10);
	private OnMapClickListener mapClickListener;
	private OnMarkerDragListener markerDragListener;
	private OnCameraChangeListener cameraChangeListener;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
		view.invalidate();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
			cameraChangeListener.onCameraChangeFinish(camera);
		}
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		this.markerDragListener = listener;
	}

	List<Marker> markers() {
		return markers;
	}

	void setCamera(CameraPosition position) {
		camera = position;
		view.invalidate();
	}

	/** The user dragged the map: the centre moves, and the drag is finished when finished is true. */
	void dragCamera(LatLng target, boolean finished) {
		camera = new CameraPosition(target, camera.zoom);
		view.invalidate();
		if (cameraChangeListener != null) {
			if (finished) {
				cameraChangeListener.onCameraChangeFinish(camera);
			} else {
				cameraChangeListener.onCameraChange(camera);
			}
		}
	}

	void tap(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/** stage: 0 start, 1 moving, 2 end. */
	void dragMarker(Marker marker, LatLng position, int stage) {
		marker.setPosition(position);
		view.invalidate();
		if (markerDragListener == null) {
			return;
		}
		if (stage == 0) {
			markerDragListener.onMarkerDragStart(marker);
		} else if (stage == 1) {
			markerDragListener.onMarkerDrag(marker);
		} else {
			markerDragListener.onMarkerDragEnd(marker);
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface CancelableCallback {
	}
}
