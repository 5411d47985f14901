/*
 * Previews a photo whose file path arrives as an extra, lets the user add a caption and a share
 * flag, and returns all three to the caller with RESULT_OK. As on the comment screen, onStart
 * loads the current user on a background thread and shows the share checkbox only for Twitter or
 * Facebook accounts.
 */
package com.dranora.android.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.dranora.android.R;
import com.dranora.android.analytics.TrackedRoboActivity;
import com.dranora.android.rest.RestClient;
import com.dranora.android.view.ViewUtil;
import com.dranora.model.Restaurant;
import com.dranora.model.User;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SubmitImageActivity extends TrackedRoboActivity {
	private static final String TAG = "SubmitImage";

	private @Inject RestClient restClient;
	private @InjectView(R.id.photoPreview) ImageView photoPreview;
	private @InjectView(R.id.caption) EditText caption;
	private @InjectView(R.id.sharePhoto) CheckBox sharePhoto;

	private @InjectExtra("imageFile") String imageFile;
	private @InjectExtra("restaurant") Restaurant restaurant;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtil.prepareContentView(this, R.layout.submit_image);
		ViewUtil.setWindowTitle(this, restaurant.getChain().getName());
	}
	
	@Override protected void onStart() {
		super.onStart();

 		// This runs in onStart, so the preview is rebuilt from the file each time the activity
 		// becomes visible.
 		photoPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photoPreview.setImageDrawable(new BitmapDrawable(imageFile));
		
 		// Failures are only logged; the checkbox then keeps the state the layout gave it.
 		new Thread() {
			@Override public void run() {
				try {
					final User user = restClient.getCurrentUser();
					runOnUiThread(new Runnable() {
						public void run() {
							switch(user.getAuthType()) {
							case TWITTER:
								sharePhoto.setButtonDrawable(R.drawable.button_twitter);
								sharePhoto.setVisibility(View.VISIBLE);
								break;
							case FACEBOOK:
								sharePhoto.setButtonDrawable(R.drawable.button_facebook);
								sharePhoto.setVisibility(View.VISIBLE);
								break;
							}
						}
					});
				} catch (Exception e) {
					Log.w(TAG, "Cannot fetch user", e);
				}
			}
		}.start();
	}
	
	/**
	 * Unlike the comment screen, this result goes through setResult. The caption is sent as typed,
	 * without trimming, and may be empty.
	 */
	public void submitImage(View v) {
		Intent in = new Intent();
		in.putExtra("imageFile", imageFile);
		in.putExtra("caption", caption.getText().toString());
		in.putExtra("share", sharePhoto.isChecked());
		setResult(RESULT_OK, in);
		finish();
	}
}
