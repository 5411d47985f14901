/*
 * Shows one uploaded image full-screen. The required filename extra is appended to a fixed upload
 * base URL and loaded into the image view by ViewUtil, and the optional title extra, when present,
 * replaces the window title.
 */
package com.dranora.android.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.dranora.android.R;
import com.dranora.android.analytics.TrackedRoboActivity;
import com.dranora.android.view.ViewUtil;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ViewImageActivity extends TrackedRoboActivity {

	@InjectView(R.id.picture)
	private ImageView imageView;

	@InjectExtra("filename")
	private String filename;

	@InjectExtra(value="title", optional=true)
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtil.prepareContentView(this, R.layout.view_image);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (title != null) {
			ViewUtil.setWindowTitle(this, title);
		}
		ViewUtil.fillImageView(imageView, "http://media.example/upload/mobile/" + filename, false, true);
	}
}
