/*
 * Runs work on a background thread with no parameters, progress or result; onPreExecute, which the
 * AsyncTask framework calls on the UI thread before doInBackground, shows the held activity's
 * progress bar through ViewUtil.
 */
package com.dranora.android;

import android.app.Activity;
import android.os.AsyncTask;

import com.dranora.android.view.ViewUtil;

/**
 * A background task of the given activity that shows the activity's window progress bar before it
 * runs. Whoever ends the work hides the bar again.
 */
public abstract class SimpleAsyncTask extends AsyncTask<Void, Void, Void> {
	private Activity activity;

	public SimpleAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ViewUtil.showProgressBar(activity);
	}
}
