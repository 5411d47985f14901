/*
 * Shows one restaurant on a map, centered and zoomed on its coordinates with a marker, along with
 * the user's position from an overlay fed by the RestClient's stored location. Overlays are
 * rebuilt on every resume, and location updates are switched off on pause. While the activity is
 * resumed, a background thread posts the address toast to the UI thread again and again, and the
 * toastVisible flag plus an interrupt stop it in onPause.
 */
package com.dranora.android.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.inject.Inject;
import com.dranora.android.R;
import com.dranora.android.analytics.TrackedRoboMapActivity;
import com.dranora.android.rest.RestClient;
import com.dranora.android.view.CustomLocationOverlay;
import com.dranora.android.view.OverlayItemList;
import com.dranora.android.view.ViewUtil;
import com.dranora.model.Restaurant;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class MapActivity extends TrackedRoboMapActivity {

	@Inject
	private RestClient cache;
	@InjectExtra(value = "restaurant")
	private Restaurant restaurant;
	@InjectView(R.id.restaurantMap)
	private MapView restaurantMap;
	private CustomLocationOverlay myLocationOverlay;
	private Toast toast;
	/**
	 * Volatile so the background loop sees the write from onPause.
	 */
	private volatile Boolean toastVisible = false;
	private Thread showToast;
	private Handler handler = new Handler();
	private Runnable showToastAction = new Runnable() {
		@Override
		public void run() {
			toast.show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtil.prepareContentView(this, R.layout.map);
		ViewUtil.setWindowTitle(this, restaurant.getChain().getName());

		restaurantMap.setBuiltInZoomControls(true);
		myLocationOverlay = new CustomLocationOverlay(this, restaurantMap, cache.getLocation());
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		toastVisible = true;
		// Clearing first keeps repeated resumes from stacking duplicate markers and location
		// overlays.
		restaurantMap.getOverlays().clear();
		final OverlayItemList itemizedList = new OverlayItemList(getResources().getDrawable(R.drawable.map_marker));
		// GeoPoint takes integer microdegrees: a latitude of 52.5 becomes 52500000.
		GeoPoint point = new GeoPoint((int) (restaurant.getLatitude() * 1e6), (int) (restaurant.getLongitude() * 1e6));
		itemizedList.addOverlay(new OverlayItem(point, "", ""));
		restaurantMap.getOverlays().add(itemizedList);
		restaurantMap.getController().setCenter(point);
		restaurantMap.getController().setZoom(17);
		myLocationOverlay.enableMyLocation();
		// Hands the RestClient's stored location to the overlay at once instead of waiting for the
		// next update.
		myLocationOverlay.onLocationChanged(cache.getLocation());
		restaurantMap.getOverlays().add(myLocationOverlay);

		// Display restaurant address in a small toast message, shown again and again until the activity is paused.
		toast = Toast.makeText(this, restaurant.getAddress() + ", " + restaurant.getLocation(), Toast.LENGTH_SHORT);
		showToast = new Thread() {
			@Override
			public void run() {
				try {
					while (toastVisible) {
						handler.post(showToastAction);
						// Each show is queued every 1900 ms; a new thread is created on every
						// resume.
						sleep(1900);
					}
				} catch (InterruptedException e) {
				}
			}
		};
		showToast.start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		toastVisible = false;
		// The interrupt wakes the sleep so the thread ends at once instead of after up to 1900 ms.
		showToast.interrupt();
		myLocationOverlay.disableMyLocation();
		// Hides a toast that is still on screen when the activity pauses.
		toast.cancel();
	}
}
