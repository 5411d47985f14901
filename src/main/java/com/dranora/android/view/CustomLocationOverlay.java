/*
 * Passes the location given at construction to the base overlay on every change, ignoring the
 * reported fix, so it always shows that fixed point.
 */
package com.dranora.android.view;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class CustomLocationOverlay extends MyLocationOverlay {
	private Location location;
	
	public CustomLocationOverlay(Context context, MapView mapView, Location location) {
		super(context, mapView);
		this.location = location;
	}
	
    @Override
    public synchronized void onLocationChanged(Location location) {
    	super.onLocationChanged(this.location);
    }

}
