/*
 * Stand-in for Google Maps' GoogleMap (a renderer on Google Play services, not served here).
 * It draws nothing: it reports each call through android.util.Log under the tag "GoogleMap".
 */
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {
	public static final String TAG = "GoogleMap";
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public void setMyLocationEnabled(boolean enabled) {
		Log.i(TAG, "myLocation " + enabled);
	}

	public void setMapType(int type) {
		Log.i(TAG, "mapType " + type);
	}

	public void addMarker(MarkerOptions options) {
		Log.i(TAG, "marker " + options);
	}

	public void addPolyline(PolylineOptions options) {
		Log.i(TAG, "polyline " + options);
	}

	public void moveCamera(CameraUpdate update) {
		Log.i(TAG, "moveCamera " + update);
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/**
	 * onFinish runs before this method returns, while Google Maps calls it only when the animation
	 * ends.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		Log.i(TAG, "animateCamera " + update + " in " + durationMs + " ms");
		if (callback != null) {
			callback.onFinish();
		}
	}
}
