/*
 * Stand-in for the AMap map SDK's MapView: a plain view; no map is rendered. It draws a blank
 * background, the markers of its AMap (their icons, placed around the camera centre at the
 * camera's zoom) and the centre's coordinates. Dragging the view moves the camera, a tap is a map
 * click, and dragging a draggable marker moves that marker; each calls the AMap's listeners.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

public class MapView extends View {

	private static final String STATE_LAT = "mapview_camera_lat";
	private static final String STATE_LNG = "mapview_camera_lng";
	private static final String STATE_ZOOM = "mapview_camera_zoom";

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
	private final float touchSlop;
	private float downX;
	private float downY;
	private boolean moved;
	private Marker draggedMarker;
	private LatLng downTarget;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF2EFE9);
		touchSlop = 8 * getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_LAT)) {
			map.setCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(STATE_LAT),
					savedInstanceState.getDouble(STATE_LNG)), savedInstanceState.getFloat(STATE_ZOOM)));
		}
	}

	/**
	 * Empty here, while the SDK's MapView resumes its map rendering on this call; onPause likewise
	 * does nothing.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		icons.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDouble(STATE_LAT, camera.target.latitude);
		outState.putDouble(STATE_LNG, camera.target.longitude);
		outState.putFloat(STATE_ZOOM, camera.zoom);
	}

	/** Degrees per pixel at the camera's zoom (a 256 dp world tile at zoom 0). */
	private double degreesPerPixel() {
		// The SDK projects with Web Mercator; here latitude and longitude map linearly to pixels
		// at one shared scale. For example, zoom 10 at density 1 gives 360 / (256 × 1024) ≈
		// 0.00137 degrees per pixel.
		return 360.0 / (256.0 * Math.pow(2, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density);
	}

	private LatLng toLatLng(float x, float y, LatLng centre) {
		double d = degreesPerPixel();
		return new LatLng(centre.latitude - (y - getHeight() / 2f) * d, centre.longitude + (x - getWidth() / 2f) * d);
	}

	private float toX(LatLng point) {
		return (float) (getWidth() / 2f + (point.longitude - map.getCameraPosition().target.longitude) / degreesPerPixel());
	}

	private float toY(LatLng point) {
		return (float) (getHeight() / 2f - (point.latitude - map.getCameraPosition().target.latitude) / degreesPerPixel());
	}

	private Bitmap iconOf(Marker marker) {
		BitmapDescriptor icon = marker.getIcon();
		if (icon == null) {
			return null;
		}
		if (icon.getBitmap() != null) {
			return icon.getBitmap();
		}
		Bitmap bitmap = icons.get(icon.getResourceId());
		if (bitmap == null && icon.getResourceId() != 0) {
			bitmap = BitmapFactory.decodeResource(getResources(), icon.getResourceId());
			icons.put(icon.getResourceId(), bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Marker marker : map.markers()) {
			if (marker.getPosition() == null) {
				continue;
			}
			float x = toX(marker.getPosition());
			float y = toY(marker.getPosition());
			Bitmap bitmap = iconOf(marker);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), null);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(x, y, touchSlop, paint);
			}
		}
		CameraPosition camera = map.getCameraPosition();
		paint.setColor(Color.DKGRAY);
		canvas.drawText(String.format("%.6f, %.6f  z%.0f", camera.target.latitude, camera.target.longitude, camera.zoom),
				touchSlop, getHeight() - touchSlop, paint);
	}

	private Marker markerAt(float x, float y) {
		List<Marker> markers = map.markers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (!marker.isDraggable() || marker.getPosition() == null) {
				continue;
			}
			Bitmap bitmap = iconOf(marker);
			float half = bitmap != null ? Math.max(bitmap.getWidth() / 2f, touchSlop * 2) : touchSlop * 2;
			float height = bitmap != null ? Math.max(bitmap.getHeight(), touchSlop * 2) : touchSlop * 2;
			float mx = toX(marker.getPosition());
			float my = toY(marker.getPosition());
			if (x >= mx - half && x <= mx + half && y >= my - height && y <= my + touchSlop) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				moved = false;
				downTarget = map.getCameraPosition().target;
				draggedMarker = markerAt(downX, downY);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
					return true;
				}
				if (draggedMarker != null) {
					map.dragMarker(draggedMarker, toLatLng(event.getX(), event.getY(), downTarget), moved ? 1 : 0);
				} else {
					// The centre moves against the finger, as if the map were pulled along.
					map.dragCamera(toLatLng(getWidth() / 2f - (event.getX() - downX), getHeight() / 2f - (event.getY() - downY), downTarget), false);
				}
				moved = true;
				return true;
			case MotionEvent.ACTION_UP:
				if (!moved) {
					map.tap(toLatLng(event.getX(), event.getY(), map.getCameraPosition().target));
					performClick();
				} else if (draggedMarker != null) {
					map.dragMarker(draggedMarker, toLatLng(event.getX(), event.getY(), downTarget), 2);
				} else {
					map.dragCamera(map.getCameraPosition().target, true);
				}
				draggedMarker = null;
				return true;
			case MotionEvent.ACTION_CANCEL:
				draggedMarker = null;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
