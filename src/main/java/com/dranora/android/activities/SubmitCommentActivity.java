/*
 * Collects a comment about a restaurant, an optional photo and a share flag, then delivers them
 * through the PendingIntent the caller passed in rather than through setResult. The photo button
 * opens a context menu whose entries launch ImagePickerActivity. The picker's reply comes back
 * through onActivityResult and is kept in imageFile, which in turn decides which menu is inflated
 * next time. onStart fetches the current user on a background thread and reveals the share
 * checkbox for Twitter or Facebook accounts.
 */
package com.dranora.android.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.dranora.android.Dranora;
import com.dranora.android.R;
import com.dranora.android.analytics.TrackedRoboActivity;
import com.dranora.android.rest.RestClient;
import com.dranora.android.view.ViewUtil;
import com.dranora.model.Restaurant;
import com.dranora.model.User;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SubmitCommentActivity extends TrackedRoboActivity {
	private static final String TAG = "SubmitComment";

	private @Inject RestClient restClient;
	private @InjectView(R.id.sendComment) Button sendComment;
	private @InjectView(R.id.addPhoto) ImageButton addPhotoButton;
	private @InjectView(R.id.comment) EditText comment;
	private @InjectView(R.id.shareComment) CheckBox shareComment;

	private @InjectExtra("restaurant") Restaurant restaurant;
	private @InjectExtra("pendingIntent") PendingIntent pendingIntent;
	
	/**
	 * Path of the chosen photo, null when there is none; set in onActivityResult and cleared by
	 * the remove entry.
	 */
	private String imageFile;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtil.prepareContentView(this, R.layout.submit_comment);
		ViewUtil.setWindowTitle(this, restaurant.getChain().getName());
		
        registerForContextMenu(addPhotoButton);
        // A plain tap opens the same context menu a long press would, since the button is
        // registered for it above.
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openContextMenu(view);
			}
		});
		
		sendComment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String commentText = comment.getText().toString().trim();				
				// Blank or whitespace-only text is refused with a toast, and nothing is sent.
				if (commentText.length() > 0) {
					Intent intent = new Intent();
					intent.putExtra("comment", commentText);
					intent.putExtra("shareComment", shareComment.isChecked());
					// imageFile may be null when no photo was chosen.
					intent.putExtra("imageFile", imageFile);
					try {
						// The comment goes back by firing the caller's PendingIntent with
						// RESULT_OK. The activity finishes only if that succeeds; a cancelled
						// intent leaves the screen open with an error toast.
						pendingIntent.send(getBaseContext(), Activity.RESULT_OK, intent);
						finish();
					} catch(PendingIntent.CanceledException e) {
						Log.e(TAG, "Couldn't push comment to sender!", e);
						ViewUtil.showToastMessage(SubmitCommentActivity.this, R.string.unknownError);
					}
				} else { ViewUtil.showToastMessage(SubmitCommentActivity.this, R.string.mustProvideComment); }
			}
		});
	}
	
	@Override protected void onStart() {
		super.onStart();
		
		// getCurrentUser runs on a plain thread, and the checkbox is changed only inside
		// runOnUiThread. Any failure fetching the user is just logged, and the checkbox keeps the
		// state the layout gave it.
		new Thread() {
			@Override public void run() {
				try {
					final User user = restClient.getCurrentUser();
					runOnUiThread(new Runnable() {
						public void run() {
							switch(user.getAuthType()) {
							case TWITTER:
								shareComment.setButtonDrawable(R.drawable.button_twitter);
								shareComment.setVisibility(View.VISIBLE);
								break;
							case FACEBOOK:
								shareComment.setButtonDrawable(R.drawable.button_facebook);
								shareComment.setVisibility(View.VISIBLE);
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
	
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        menu.setHeaderTitle(R.string.addPhoto);
        // With no photo yet, the menu offers only adding one; otherwise the menu that also offers
        // removal is used.
        if (imageFile == null) inflater.inflate(R.menu.add_photo, menu);
        else inflater.inflate(R.menu.add_remove_photo, menu);
	}
	
	@Override public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
		case R.id.newPhoto:
			Intent captureIntent = new Intent(this, ImagePickerActivity.class);
			captureIntent.putExtra("imageType", Dranora.Constants.IMAGE_CAMERA);
			// IMAGE_PICKER and the one-shot PendingIntent route the picker's reply into
			// onActivityResult. ImagePickerActivity reads imageType.
			captureIntent.putExtra("pendingIntent", createPendingResult(Dranora.Constants.IMAGE_PICKER, new Intent(), PendingIntent.FLAG_ONE_SHOT));
			startActivity(captureIntent);
			break;
		case R.id.fromGallery:
			Intent galleryIntent = new Intent(this, ImagePickerActivity.class);
			galleryIntent.putExtra("imageType", Dranora.Constants.IMAGE_GALLERY);
			galleryIntent.putExtra("pendingIntent", createPendingResult(Dranora.Constants.IMAGE_PICKER, new Intent(), PendingIntent.FLAG_ONE_SHOT));
			startActivity(galleryIntent);
			break;
		case R.id.removePhoto:
			// Clearing imageFile drops the photo from the next send and switches the next menu
			// back to add-only.
			imageFile = null;
			addPhotoButton.setScaleType(ImageView.ScaleType.CENTER);
			addPhotoButton.setImageResource(R.drawable.camera);
			break;
		default:
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
	
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch(requestCode) {
    	case Dranora.Constants.IMAGE_PICKER:
    		// Other result codes, such as a cancel, leave the current photo untouched.
    		switch(resultCode) {
    		case Activity.RESULT_OK:
    	  		// Keeps the returned path and shows the image cropped inside the button as a
    	  		// preview.
    	  		imageFile = data.getExtras().getString("imageFile");
    	  		addPhotoButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
    	   		addPhotoButton.setImageDrawable(new BitmapDrawable(imageFile));
    			break;
    		// The picker reports a failure as RESULT_PICTURE_ERROR, which resets the button to the
    		// camera icon.
    		case Dranora.Constants.RESULT_PICTURE_ERROR:
    			ViewUtil.showToastMessage(this, R.string.imageError);
    			addPhotoButton.setScaleType(ImageView.ScaleType.CENTER);
    			addPhotoButton.setImageResource(R.drawable.camera);
    			break;
    		}
    	}
    }
}
