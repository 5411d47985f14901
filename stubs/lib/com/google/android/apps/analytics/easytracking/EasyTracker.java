/*
 * Stand-in for Google Analytics' EasyTracker, which no registry serves. It sends nothing: it logs
 * what it is told, with the tracking settings it reads from the app's ga_* resources.
 */
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static final EasyTracker tracker = new EasyTracker();
	private boolean autoActivityTracking;

	public static EasyTracker getTracker() {
		return tracker;
	}

	public void setContext(Context context) {
		Context app = context.getApplicationContext();
		int apiKey = app.getResources().getIdentifier("ga_api_key", "string", app.getPackageName());
		int autoTracking = app.getResources().getIdentifier("ga_auto_activity_tracking", "bool", app.getPackageName());
		autoActivityTracking = autoTracking != 0 && app.getResources().getBoolean(autoTracking);
		Log.d(TAG, "Account " + (apiKey != 0 ? app.getString(apiKey) : null) + ", activity tracking " + autoActivityTracking);
	}

	public void trackActivityStart(Activity activity) {
		if (autoActivityTracking) {
			Log.d(TAG, "Activity started: " + activity.getClass().getName());
		}
	}

	public void trackActivityStop(Activity activity) {
		if (autoActivityTracking) {
			Log.d(TAG, "Activity stopped: " + activity.getClass().getName());
		}
	}
}
