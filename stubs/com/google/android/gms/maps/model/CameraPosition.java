/*
 * Stand-in for Google Maps' CameraPosition and its Builder.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
	private final String description;

	private CameraPosition(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom, bearing, tilt;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder bearing(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public Builder tilt(float tilt) {
			this.tilt = tilt;
			return this;
		}

		/**
		 * A null target or a tilt outside 0 to 90 passes here, while Google Maps rejects both.
		 */
		public CameraPosition build() {
			return new CameraPosition("target " + target + " zoom " + zoom + " bearing " + bearing + " tilt " + tilt);
		}
	}
}
