/*
 * Stand-in for the Google Maps add-on, which no registry serves. It keeps what it is given and
 * draws no map.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Listens to nothing here; the add-on's starts location updates.
	 */
	public synchronized boolean enableMyLocation() {
		return true;
	}

	public synchronized void disableMyLocation() {
	}

	public synchronized void onLocationChanged(Location location) {
		lastFix = location;
		mapView.invalidate();
	}

	public Location getLastFix() {
		return lastFix;
	}
}
