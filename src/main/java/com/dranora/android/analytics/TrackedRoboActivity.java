/*
 * Ties EasyTracker to this activity's lifecycle: onCreate gives the tracker this activity as its
 * context, then onStart and onStop report the matching events, each after the superclass has run
 * its own step.
 */
package com.dranora.android.analytics;

import android.os.Bundle;

import com.google.android.apps.analytics.easytracking.EasyTracker;

import roboguice.activity.RoboActivity;

/**
 * A RoboActivity that reports its start and stop to Google Analytics' EasyTracker.
 */
public abstract class TrackedRoboActivity extends RoboActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context is set here, before onStart can run, so the tracker already has one when the
		// first start is reported.
		EasyTracker.getTracker().setContext(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getTracker().trackActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getTracker().trackActivityStop(this);
	}
}
