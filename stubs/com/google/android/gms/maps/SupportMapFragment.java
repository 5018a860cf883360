/*
 * Stand-in for Google Maps' SupportMapFragment: a plain support Fragment that hands out one
 * reporting GoogleMap stand-in.
 */
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	/**
	 * Never null here, unlike Google Maps, which can return null before the map is ready.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
