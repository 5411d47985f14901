/*
 * Stand-in for the Google Maps add-on, which no registry serves. It keeps what it is given and
 * draws no map.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * Only declares isRouteDisplayed here; the add-on's MapActivity also runs its MapView's lifecycle
 * and services.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
