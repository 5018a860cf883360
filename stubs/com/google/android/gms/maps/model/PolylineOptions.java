/*
 * Stand-in for Google Maps' PolylineOptions: a line as the GoogleMap stand-in reports it.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Width and color start at 0 here, while Google Maps defaults to a width of 10 and opaque
	 * black.
	 */
	private float width;
	private int color;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	@Override
	public String toString() {
		return points.size() + " points " + points + " width " + width + " color #" + Integer.toHexString(color);
	}
}
