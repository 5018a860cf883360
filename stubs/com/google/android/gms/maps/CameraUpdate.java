/*
 * Stand-in for Google Maps' CameraUpdate: the camera move it describes, as text.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
	private final String move;

	CameraUpdate(String move) {
		this.move = move;
	}

	@Override
	public String toString() {
		return move;
	}
}
