/*
 * Stand-in for Google Maps' BitmapDescriptor: the drawable resource of a marker.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	public String toString() {
		return "icon 0x" + Integer.toHexString(resourceId);
	}
}
