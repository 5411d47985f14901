/*
 * Stand-in for the Google Maps add-on, which no registry serves. It keeps what it is given and
 * draws no map.
 */
package com.google.android.maps;

public class MapController {
	private GeoPoint center;
	private int zoom = 1;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	/**
	 * Unclamped here; the add-on clamps the level to 1 to 21.
	 */
	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	GeoPoint getCenter() {
		return center;
	}

	int getZoom() {
		return zoom;
	}
}
