/*
 * Stand-in for the Google Maps add-on, which no registry serves. It keeps what it is given and
 * draws no map.
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;

	/**
	 * Drops title and snippet; the add-on keeps them.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
