/*
 * Stand-in for the phone's parts that Robolectric lacks, for the start and the tests: a location
 * fix with the geocoder's answer for it, the launcher that opens the app, and the wait for the
 * app's background work.
 */
package com.dranora.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Phone {
	private static final long TIMEOUT = 15000;
	private static Location fix;

	/**
	 * Gives the phone a GPS fix at the point, which the geocoder names as the locality of the
	 * country.
	 */
	public static void place(double latitude, double longitude, String locality, String countryCode) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Every fix claims 10 m accuracy, while a real GPS fix carries the accuracy it measured.
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Phone.fix = fix;
		// The address is always in Spanish here; a real Geocoder answers in its own locale, by
		// default the phone's.
		Address address = new Address(new Locale("es", countryCode));
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setLocality(locality);
		address.setCountryCode(countryCode);
		DeviceGeocoder.addresses = Collections.singletonList(address);
	}

	/**
	 * The GPS reports the fix again, as it does while the app listens for updates.
	 */
	public static void reportFix() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The same point is sent again with only its time renewed, where a real receiver reports
		// each new measurement.
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(fix);
	}

	/**
	 * Opens the activity of the app's MAIN/LAUNCHER intent, as the launcher does.
	 */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(app, launcher.activityInfo.name);
		return Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), intent).setup();
	}

	/**
	 * Runs the main thread until the condition holds, while the app's threads and the server work.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (true) {
			// The phone's clock moves on with the real one, so that the screen's frames are drawn
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}
}
