/*
 * Collects a user's rating of a restaurant and hands it back to whoever opened the screen, through
 * the PendingIntent passed in as an extra. The rating is made of three star bars, a price per
 * person picked on a seek bar, a recommend toggle, a comment and an optional photo. The photo
 * comes from ImagePickerActivity, which answers through a one-shot pending result that lands in
 * onActivityResult and sets imageFile. imageFile in turn decides which context menu the photo
 * button shows. On each start a background thread loads the current user and, for Twitter or
 * Facebook accounts, shows the share checkbox with that network's icon.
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
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.inject.Inject;
import com.dranora.android.Dranora;
import com.dranora.android.R;
import com.dranora.android.analytics.TrackedRoboActivity;
import com.dranora.android.rest.RestClient;
import com.dranora.android.view.ViewUtil;
import com.dranora.model.Restaurant;
import com.dranora.model.User;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SubmitRatingActivity extends TrackedRoboActivity {
	private static final String TAG = "SubmitRating";

	/**
	 * Uses the default locale's symbols, so decimal and grouping separators in the price label
	 * follow the device setting.
	 */
	private NumberFormat currencyFormat = new DecimalFormat(Dranora.Constants.CURRENCY_FORMAT,
			new DecimalFormatSymbols(Locale.getDefault()));

	/**
	 * Path of the chosen photo, or null when there is none. It is set in onActivityResult, cleared
	 * by the remove item, read when the context menu is built and sent as the imageFile extra.
	 */
	private String imageFile;

	@Inject
	private RestClient restClient;

	@InjectView(R.id.addPhoto)
	private ImageButton addPhotoButton;

	@InjectView(R.id.shareComment)
	private CheckBox shareComment;
	@InjectView(R.id.comment)
	private EditText comment;

	@InjectView(R.id.sendQualification)
	private Button sendQualificationButton;

	@InjectView(R.id.recommendRestaurant)
	private ToggleButton recommendRestaurant;

	@InjectView(R.id.foodRating)
	private RatingBar foodRatingBar;
	@InjectView(R.id.ambienceRating)
	private RatingBar ambienceRatingBar;
	@InjectView(R.id.serviceRating)
	private RatingBar serviceRatingBar;

	/**
	 * Channel back to the launching component; the send button fires it with RESULT_OK and the
	 * collected values.
	 */
	@InjectExtra(value = "pendingIntent")
	private PendingIntent pendingIntent;

	@InjectExtra(value = "restaurant")
	private Restaurant restaurant;

	@InjectView(R.id.pricePerPerson)
	private TextView pricePerPerson;
	@InjectView(R.id.pricePerPersonSelector)
	private SeekBar priceSeekBar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injected views are only used after this call has set up the layout.
		ViewUtil.prepareContentView(this, R.layout.submit_rating);

		ViewUtil.setWindowTitle(this, restaurant.getChain().getName());

		// Price is the seek bar step times the priceFactor resource, so with a factor of 25 a
		// progress of 4 shows the formatted value 100. The label is set here so that it matches
		// the starting position before any drag.
		pricePerPerson.setText(currencyFormat.format(priceSeekBar.getProgress()
				* getResources().getInteger(R.integer.priceFactor)));

		// maxPrice caps the number of steps, not the amount: the highest price shown is maxPrice
		// times priceFactor.
		priceSeekBar.setMax(getResources().getInteger(R.integer.maxPrice));
		priceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Recomputes the label on every change, whether it comes from touch or from code,
				// with the same product that gets submitted.
				pricePerPerson.setText(currencyFormat.format(progress * getResources().getInteger(R.integer.priceFactor)));
			}
		});

		// Registering the button and opening its menu on click makes a plain tap show the photo
		// menu, not only a long press.
		registerForContextMenu(addPhotoButton);
		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openContextMenu(v);
			}
		});

		sendQualificationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// Stars are sent on a 0–10 scale, so 4 stars becomes 8 and 3.5 stars becomes 7.
				intent.putExtra("foodRating", (int) (foodRatingBar.getRating() * 2));
				intent.putExtra("ambienceRating", (int) (ambienceRatingBar.getRating() * 2));
				intent.putExtra("serviceRating", (int) (serviceRatingBar.getRating() * 2));
				// Price is sent as the computed amount, the same value the label shows, not the
				// raw step count.
				intent.putExtra("price", priceSeekBar.getProgress() * getResources().getInteger(R.integer.priceFactor));
				intent.putExtra("recommend", recommendRestaurant.isChecked());
				// The comment is trimmed, so a comment made only of spaces arrives as an empty
				// string.
				intent.putExtra("comment", comment.getText().toString().trim());
				intent.putExtra("shareComment", shareComment.isChecked());
				// Null when no photo was chosen.
				intent.putExtra("imageFile", imageFile);
				try {
					// send throws CanceledException when the pending intent can no longer deliver;
					// the error is then logged and shown as a toast.
					pendingIntent.send(getBaseContext(), Activity.RESULT_OK,
							intent);
					finish();
				} catch (PendingIntent.CanceledException e) {
					Log.e(TAG, "Couldn't push comment to sender!", e);
					ViewUtil.showToastMessage(SubmitRatingActivity.this,
							R.string.unknownError);
				}

				finish();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The user lookup goes through restClient on a separate thread so the main thread is not
		// blocked, and view changes are posted back with runOnUiThread. Only failures in the
		// lookup itself are caught here, because the posted block runs later on the UI thread.
		new Thread() {
			@Override
			public void run() {
				try {
					User user = restClient.getCurrentUser();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only Twitter and Facebook accounts get the share option; for any
							// other auth type the checkbox stays as the layout defines it.
							switch (user.getAuthType()) {
							case TWITTER:
								shareComment.setButtonDrawable(R.drawable.button_twitter);
								shareComment.setVisibility(View.VISIBLE);
								break;
							case FACEBOOK:
								shareComment.setButtonDrawable(R.drawable.button_facebook);
								shareComment.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						}
					});
				} catch (Exception e) {
					Log.w(TAG, "Cannot fetch user", e);
				}
			};
		}.start();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		menu.setHeaderTitle(R.string.addPhoto);
		// With no photo the menu offers only ways to add one; once imageFile is set, a menu that
		// also allows removal is used.
		if (imageFile == null) {
			inflater.inflate(R.menu.add_photo, menu);
		} else {
			inflater.inflate(R.menu.add_remove_photo, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retVal = true;

		Intent intent;
		switch (item.getItemId()) {
		case R.id.newPhoto:
			intent = new Intent(this, ImagePickerActivity.class);
			intent.putExtra("imageType", Dranora.Constants.IMAGE_CAMERA);
			// Both photo sources use IMAGE_PICKER and a one-shot pending result. The picker can
			// answer only once, and onActivityResult handles both sources alike.
			intent.putExtra(
					"pendingIntent",
					createPendingResult(Dranora.Constants.IMAGE_PICKER, new Intent(),
							PendingIntent.FLAG_ONE_SHOT));
			// The picker is started without waiting for a result; its answer arrives through the
			// pending result with request code IMAGE_PICKER.
			startActivity(intent);
			break;

		case R.id.fromGallery:
			intent = new Intent(this, ImagePickerActivity.class);
			intent.putExtra("imageType", Dranora.Constants.IMAGE_GALLERY);
			intent.putExtra(
					"pendingIntent",
					createPendingResult(Dranora.Constants.IMAGE_PICKER, new Intent(),
							PendingIntent.FLAG_ONE_SHOT));
			startActivity(intent);
			break;

		case R.id.removePhoto:
			// Clearing imageFile switches the next context menu back to the add-only one, and the
			// button goes back to the camera icon.
			imageFile = null;
			addPhotoButton.setScaleType(ImageView.ScaleType.CENTER);
			addPhotoButton.setImageResource(R.drawable.camera);
			break;
		default:
			retVal = super.onContextItemSelected(item);
			break;
		}

		return retVal;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Dranora.Constants.IMAGE_PICKER:
			// RESULT_PICTURE_ERROR is the picker's image error. Any other code, such as a cancel,
			// leaves the current photo untouched.
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The picker puts the file path in the imageFile extra, and the BitmapDrawable
				// constructor decodes the file at that path, center-cropped to fill the button.
				imageFile = data.getExtras().getString("imageFile");
				addPhotoButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
				addPhotoButton.setImageDrawable(new BitmapDrawable(imageFile));
				break;
			case Dranora.Constants.RESULT_PICTURE_ERROR:
				// On error the camera icon is restored, but imageFile keeps its previous value.
				ViewUtil.showToastMessage(this, R.string.imageError);
				addPhotoButton.setScaleType(ImageView.ScaleType.CENTER);
				addPhotoButton.setImageResource(R.drawable.camera);
				break;
			}
			break;
		}

	}

}
