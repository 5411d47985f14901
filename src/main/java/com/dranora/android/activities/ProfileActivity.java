/*
 * Shows one restaurant's profile screen: its rating, recommendation counts, types, price range,
 * address, phone, website, a gallery of images and its comments, all taken from the Restaurant
 * passed in as an extra. onResume posts updateAllAction to the main-thread handler unless an
 * update is already running. updateAll fills each section in place, then hands off to
 * updateComments, whose background thread loads the comments, hides the progress bar and clears
 * the shared updating flag. Rating, comment and photo actions go through
 * startAuthenticatedActivity, and their results come back through one-shot PendingIntents.
 * onActivityResult submits each result with the RestClient in a background task, reloads the
 * restaurant and posts updateAllAction again.
 */
package com.dranora.android.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dranora.android.Dranora;
import com.dranora.android.R;
import com.dranora.android.SimpleAsyncTask;
import com.dranora.android.analytics.TrackedRoboActivity;
import com.dranora.android.rest.RestClient;
import com.dranora.android.view.RotatedImageView;
import com.dranora.android.view.ViewUtil;
import com.dranora.common.AuthType;
import com.dranora.model.Comment;
import com.dranora.model.Image;
import com.dranora.model.Restaurant;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.util.Strings;

public class ProfileActivity extends TrackedRoboActivity {
	private static final String TAG = "Profile";
	/**
	 * Request codes passed to createPendingResult and startActivityForResult, which
	 * onActivityResult switches on; a picked photo (SUBMIT_PHOTO) leads to a SubmitImageActivity
	 * launch whose result returns as SUBMIT_IMAGE.
	 */
	private static final int SUBMIT_PHOTO_REQUEST_CODE = 2;
	private static final int SUBMIT_COMMENT_REQUEST_CODE = 5;
	private static final int RATE_REQUEST_CODE = 6;
	private static final int SUBMIT_IMAGE_REQUEST_CODE = 8;
	/**
	 * Filled from the launching intent's "restaurant" extra, and replaced by the reloaded copy
	 * from updateRestaurant after each successful submission.
	 */
	@InjectExtra("restaurant")
	private Restaurant restaurant;
	@Inject
	private RestClient restClient;
	/**
	 * Created on the main thread with the activity, so runnables posted to it from background
	 * threads run on the UI thread.
	 */
	private Handler handler = new Handler();
	@InjectView(R.id.restaurantLogo)
	private RotatedImageView restaurantLogo;
	@InjectView(R.id.ratingSummary)
	private TextView ratingSummary;
	@InjectView(R.id.ratingCount)
	private TextView ratingCount;
	@InjectView(R.id.ratingPercentage)
	private TextView ratingPercentage;
	@InjectView(R.id.restaurantRating)
	private RatingBar restaurantRating;
	@InjectView(R.id.priceLevelLabel)
	private TextView priceLevelLabel;
	@InjectView(R.id.restaurantTypeLabel)
	private TextView restaurantTypeLabel;
	@InjectView(R.id.addressLabel)
	private TextView addressLabel;
	@InjectView(R.id.telephoneNumberLabel)
	private TextView telephoneNumberLabel;
	@InjectView(R.id.websiteLabel)
	private TextView websiteLabel;
	@InjectView(R.id.websiteLayout)
	private TableRow websiteLayout;
	@InjectView(R.id.addressLayout)
	private LinearLayout addressLayout;
	@InjectView(R.id.ratingLayout)
	private LinearLayout ratingLayout;
	@InjectView(R.id.telephoneLayout)
	private TableRow telephoneLayout;
	@InjectView(R.id.galleryPreview)
	private LinearLayout galleryPreview;
	@InjectView(R.id.telephoneSeparator)
	private View telephoneSeparator;
	@InjectView(R.id.websiteSeparator)
	private View websiteSeparator;
	@InjectView(R.id.galleryLayout)
	private LinearLayout galleryLayout;
	@InjectView(R.id.commentsLayout)
	private LinearLayout commentsLayout;
	@InjectView(R.id.commentsList)
	private LinearLayout commentsList;
	@InjectView(R.id.restaurantTypeLayout)
	private TableRow restaurantTypeLayout;
	@InjectView(R.id.restaurantTypeSeparator)
	private View restaurantTypeSeparator;
	/**
	 * Non-null only while an action is waiting for the user to log in; onPrepareOptionsMenu shows
	 * the login chooser only then, and onOptionsMenuClosed clears it again.
	 */
	private Intent loginIntent;
	/**
	 * True from the start of a submission or refresh until updateComments' background thread
	 * finishes or a submission fails; onResume skips its refresh while it is set.
	 */
	private Boolean updating = false;
	/**
	 * Formats the price-range limits with the default locale's symbols.
	 */
	private NumberFormat currencyFormat = new DecimalFormat(Dranora.Constants.CURRENCY_FORMAT,
			new DecimalFormatSymbols(Locale.getDefault()));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The injected view fields are first touched below this call, which sets the layout they
		// come from.
		ViewUtil.prepareContentView(this, R.layout.profile,
				R.layout.profile_header);

		restaurantLogo.setAngle(-5);

		ratingLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),
						ViewRatingActivity.class);
				intent.putExtra("restaurant", restaurant);
				startActivity(intent);
			}
		});

		addressLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), MapActivity.class);
				intent.putExtra("restaurant", restaurant);
				startActivity(intent);
			}
		});

		// Registering windowPhoto lets showImagePickerActivity's openContextMenu call, and a long
		// press, show the add_photo menu built in onCreateContextMenu.
		registerForContextMenu(findViewById(R.id.windowPhoto));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The thread only posts updateAllAction back to the handler, so updateAll still runs on
		// the UI thread, after onResume has returned.
		if (!updating) {
			new Thread() {
				@Override
				public void run() {
					handler.post(updateAllAction);
				}
			}.start();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		// The menu is rebuilt every time it is about to show; returning false when no login is
		// pending keeps the options menu from appearing at all.
		menu.clear();
		boolean showMenu = false;
		if (loginIntent != null) {
			inflater.inflate(R.menu.login_chooser, menu);
			showMenu = true;
		}
		return showMenu;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		// The login item exists only when login_chooser was inflated, so closing that menu drops
		// the pending login request.
		if (menu.findItem(R.id.loginTwitter) != null)
			loginIntent = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		// loginIntent already carries the blocked action under "originalIntent"; each login case
		// adds its own auth type before starting LoginActivity.
		case R.id.loginTwitter:
			loginIntent.putExtra("authType", AuthType.TWITTER);
			startActivity(loginIntent);
			break;
		case R.id.loginFacebook:
			loginIntent.putExtra("authType", AuthType.FACEBOOK);
			startActivity(loginIntent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.windowPhoto) {
			MenuInflater inflater = getMenuInflater();

			menu.clear();
			menu.setHeaderTitle(R.string.addPhoto);
			inflater.inflate(R.menu.add_photo, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retVal = true;

		switch (item.getItemId()) {
		// The camera and gallery cases differ only in imageType; both have ImagePickerActivity
		// report back through a one-shot PendingIntent tagged SUBMIT_PHOTO_REQUEST_CODE.
		case R.id.newPhoto: {
			Intent intent = new Intent(this, ImagePickerActivity.class);
			intent.putExtra("imageType", Dranora.Constants.IMAGE_CAMERA);
			PendingIntent pendingIntent = createPendingResult(
					SUBMIT_PHOTO_REQUEST_CODE, new Intent(),
					PendingIntent.FLAG_ONE_SHOT);
			intent.putExtra("pendingIntent", pendingIntent);
			startAuthenticatedActivity(intent);
			break;
		}
		case R.id.fromGallery: {
			Intent intent = new Intent(this, ImagePickerActivity.class);
			intent.putExtra("imageType", Dranora.Constants.IMAGE_GALLERY);
			PendingIntent pendingIntent = createPendingResult(
					SUBMIT_PHOTO_REQUEST_CODE, new Intent(),
					PendingIntent.FLAG_ONE_SHOT);
			intent.putExtra("pendingIntent", pendingIntent);
			startAuthenticatedActivity(intent);
			break;
		}
		default:
			retVal = super.onContextItemSelected(item);
			break;
		}
		return retVal;
	}

	/**
	 * Launches the intent at once when the RestClient is authenticated; otherwise it wraps the
	 * intent in a LoginActivity intent, stores that in loginIntent and opens the options menu 100
	 * ms later, where onPrepareOptionsMenu sees loginIntent and shows the login chooser.
	 */
	private void startAuthenticatedActivity(Intent intent) {
		if (restClient.isAuthenticated()) {
			startActivity(intent);
		} else {
			loginIntent = new Intent(this, LoginActivity.class);
			loginIntent.putExtra("originalIntent", intent);
			handler.postDelayed(new Runnable() {
				public void run() {
					openOptionsMenu();
				}
			}, 100);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Only RESULT_OK is handled; a cancelled form or picker changes nothing on this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RATE_REQUEST_CODE:
				// onActivityResult runs before onResume, so setting the flag here makes onResume
				// skip its own refresh; the task posts updateAllAction itself once the data is
				// reloaded.
				updating = true;
				new SimpleAsyncTask(this) {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Missing extras fall back to 0 for each rating and price and to false
							// for the flags.
							restClient.submitRating(
									restaurant,
									data.getIntExtra("foodRating", 0),
									data.getIntExtra("ambienceRating", 0),
									data.getIntExtra("serviceRating", 0),
									data.getIntExtra("price", 0),
									data.getBooleanExtra("recommend", false),
									data.getStringExtra("comment"),
									data.getBooleanExtra("shareComment", false),
									data.getStringExtra("imageFile"));
							// Reloading replaces the local restaurant so the refresh shows the new
							// rating and counts.
							restaurant = restClient
									.updateRestaurant(restaurant.getId());
							handler.post(updateAllAction);
						} catch (Exception ex) {
							// On any failure the refresh never runs, so the progress bar and flag
							// are reset here; without that, onResume would skip its refresh from
							// then on.
							ViewUtil.showToastMessage(ProfileActivity.this,
									R.string.connectionError);
							ViewUtil.hideProgressBar(ProfileActivity.this);
							updating = false;
						}
						return null;
					}
				}.execute();
				break;
			case SUBMIT_COMMENT_REQUEST_CODE:
				updating = true;
				new SimpleAsyncTask(this) {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							restClient.submitComment(restaurant,
									data.getStringExtra("comment"),
									data.getBooleanExtra("shareComment", false),
									data.getStringExtra("imageFile"));
							restaurant = restClient
									.updateRestaurant(restaurant.getId());
							handler.post(updateAllAction);
						} catch (Exception ex) {
							ViewUtil.showToastMessage(ProfileActivity.this,
									R.string.connectionError);
							ViewUtil.hideProgressBar(ProfileActivity.this);
							updating = false;
						}
						return null;
					}
				}.execute();
				break;
			// The picked image's file path goes to SubmitImageActivity with the restaurant; its
			// result arrives here again as SUBMIT_IMAGE_REQUEST_CODE.
			case SUBMIT_PHOTO_REQUEST_CODE:
				Intent intent = new Intent(this, SubmitImageActivity.class);
				intent.putExtra("imageFile", data.getStringExtra("imageFile"));
				intent.putExtra("restaurant", restaurant);
				startActivityForResult(intent, SUBMIT_IMAGE_REQUEST_CODE);
				break;
			// Uploads the image with the caption and share flag from SubmitImageActivity, then
			// reloads and refreshes in the same way as the rating and comment cases.
			case SUBMIT_IMAGE_REQUEST_CODE:
				updating = true;
				new SimpleAsyncTask(this) {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							restClient.submitImage(restaurant,
									data.getStringExtra("imageFile"),
									data.getStringExtra("caption"),
									data.getBooleanExtra("share", false));
							restaurant = restClient
									.updateRestaurant(restaurant.getId());
							handler.post(updateAllAction);
						} catch (Exception ex) {
							Log.e(TAG, "Could't submit image", ex);
							ViewUtil.showToastMessage(ProfileActivity.this,
									R.string.connectionError);
							ViewUtil.hideProgressBar(ProfileActivity.this);
							updating = false;
						}
						return null;
					}
				}.execute();
				break;
			}
		}
	}

	/**
	 * Opens the rating form behind the login check; its answer reaches onActivityResult under
	 * RATE_REQUEST_CODE.
	 */
	public void showRatingActivity(View view) {
		Intent intent = new Intent(this, SubmitRatingActivity.class);
		intent.putExtra("restaurant", restaurant);
		PendingIntent pendingIntent = createPendingResult(RATE_REQUEST_CODE,
				new Intent(), PendingIntent.FLAG_ONE_SHOT);
		intent.putExtra("pendingIntent", pendingIntent);
		startAuthenticatedActivity(intent);
	}

	/**
	 * Only the windowPhoto view opens the add-photo context menu; any other view does nothing.
	 */
	public void showImagePickerActivity(View view) {
		if (view.getId() == R.id.windowPhoto)
			openContextMenu(view);
	}

	/**
	 * Opens the comment form behind the login check; its answer reaches onActivityResult under
	 * SUBMIT_COMMENT_REQUEST_CODE.
	 */
	public void showCommentActivity(View view) {
		Intent intent = new Intent(this, SubmitCommentActivity.class);
		intent.putExtra("restaurant", restaurant);
		PendingIntent pendingIntent = createPendingResult(
				SUBMIT_COMMENT_REQUEST_CODE, new Intent(),
				PendingIntent.FLAG_ONE_SHOT);
		intent.putExtra("pendingIntent", pendingIntent);
		startAuthenticatedActivity(intent);
	}

	/**
	 * One shared runnable, posted from onResume and from every submission task.
	 */
	private Runnable updateAllAction = new Runnable() {
		public void run() {
			updateAll();
		}
	};

	/**
	 * Shows the progress bar; the progress bar stays up and updating stays true until the comment
	 * thread started by updateComments finishes.
	 */
	private void updateAll() {
		ViewUtil.showProgressBar(this);
		updateProfileImage();
		updateRating();
		updateRecommendations();
		updateRestaurantInfo();
		updateGallery();
		updateComments();
	}

	private void updateRating() {
		// The stored rating is halved for the bar and the summary, e.g. a stored 7 gives 3.5,
		// which falls in 3 to 4 and picks ratingTier4. A null rating becomes 0 and shows noRating;
		// a negative value matches no branch and leaves the summary text as it was.
		float rating = 0;
		if (restaurant.getRating() != null)
			rating = restaurant.getRating().floatValue() / 2f;
		restaurantRating.setRating(rating);
		if (rating == 0)
			ratingSummary.setText(R.string.noRating);
		else if (rating > 0 & rating < 1)
			ratingSummary.setText(R.string.ratingTier1);
		else if (rating >= 1 & rating < 2)
			ratingSummary.setText(R.string.ratingTier2);
		else if (rating >= 2 & rating < 3)
			ratingSummary.setText(R.string.ratingTier3);
		else if (rating >= 3 & rating < 4)
			ratingSummary.setText(R.string.ratingTier4);
		else if (rating >= 4 & rating < 4.5)
			ratingSummary.setText(R.string.ratingTier5);
		else if (rating >= 4.5)
			ratingSummary.setText(R.string.ratingTier6);

	}

	private void updateRecommendations() {
		// Both labels show only when there is at least one qualification and a recommended value;
		// otherwise both are hidden.
		if (restaurant.getQualifications() > 0
				&& restaurant.getRecommended() != null) {
			ratingCount.setText(getString(R.string.ratingCount,
					restaurant.getQualifications()));
			ratingPercentage.setText(getString(R.string.ratingPercentage,
					restaurant.getRecommended()));
			ratingCount.setVisibility(View.VISIBLE);
			ratingPercentage.setVisibility(View.VISIBLE);
		} else {
			ratingCount.setVisibility(View.GONE);
			ratingPercentage.setVisibility(View.GONE);
		}
	}

	private void updateRestaurantInfo() {
		ViewUtil.setWindowTitle(this, restaurant.getChain().getName());
		// The type row and its separator show only when the chain has at least one type, with the
		// types joined by ", ".
		if (restaurant.getChain().getTypes().size() > 0) {
			restaurantTypeLayout.setVisibility(View.VISIBLE);
			restaurantTypeSeparator.setVisibility(View.VISIBLE);
			restaurantTypeLabel.setText(Strings.join(", ", restaurant.getChain()
					.getTypes()));
		} else {
			restaurantTypeLayout.setVisibility(View.GONE);
			restaurantTypeSeparator.setVisibility(View.GONE);
		}
		// Each tier reads its limits from resources and multiplies them by priceFactor. TIER1 and
		// TIER4 use only the first limit, with the low and high strings; TIER2 and TIER3 format a
		// range from the first two, e.g. limits {10, 20} with factor 2 give 20 and 40. A null
		// price level leaves the label as it was.
		if (restaurant.getPriceLevel() != null) {
			int[] limits;
			int factor = getResources().getInteger(R.integer.priceFactor);
			switch (restaurant.getPriceLevel()) {
			case TIER1:
				limits = getResources().getIntArray(R.array.tier1Limits);
				priceLevelLabel.setText(getString(R.string.priceLow,
						currencyFormat.format(limits[0] * factor)));
				break;
			case TIER2:
				limits = getResources().getIntArray(R.array.tier2Limits);
				priceLevelLabel.setText(getString(R.string.priceMed,
						currencyFormat.format(limits[0] * factor),
						currencyFormat.format(limits[1] * factor)));
				break;
			case TIER3:
				limits = getResources().getIntArray(R.array.tier3Limits);
				priceLevelLabel.setText(getString(R.string.priceMed,
						currencyFormat.format(limits[0] * factor),
						currencyFormat.format(limits[1] * factor)));
				break;
			case TIER4:
				limits = getResources().getIntArray(R.array.tier4Limits);
				priceLevelLabel.setText(getString(R.string.priceHigh,
						currencyFormat.format(limits[0] * factor)));
				break;
			}
		}
		addressLabel.setText(restaurant.getAddress() + ", "
				+ restaurant.getLocation().getName());
		// The phone row shows only for a non-null, non-empty number; the website row below follows
		// the same rule.
		if (restaurant.getTelephoneNumber() != null
				&& restaurant.getTelephoneNumber().length() > 0) {
			telephoneLayout.setVisibility(View.VISIBLE);
			telephoneSeparator.setVisibility(View.VISIBLE);
			telephoneNumberLabel.setText(restaurant.getTelephoneNumber());
		} else {
			telephoneLayout.setVisibility(View.GONE);
			telephoneSeparator.setVisibility(View.GONE);
		}
		if (restaurant.getChain().getWeb() != null
				&& restaurant.getChain().getWeb().length() > 0) {
			websiteLayout.setVisibility(View.VISIBLE);
			websiteSeparator.setVisibility(View.VISIBLE);
			websiteLabel.setText(restaurant.getChain().getWeb());
		} else {
			websiteLayout.setVisibility(View.GONE);
			websiteSeparator.setVisibility(View.GONE);
		}
		// The address row takes the "first" background when a phone or website row is visible, and
		// the plain one when it is the only row.
		if ((telephoneLayout.getVisibility() == View.VISIBLE)
				|| (websiteLayout.getVisibility() == View.VISIBLE))
			addressLayout
					.setBackgroundResource(R.drawable.label_selector_background_first);
		else
			addressLayout.setBackgroundResource(R.drawable.label_selector_background);
	}

	private void updateGallery() {
		// Thumbnails are cleared first because this runs on every refresh and would otherwise pile
		// up.
		galleryPreview.removeAllViews();
		if (restaurant.getImages() != null && restaurant.getImages().size() > 0) {
			List<Image> displayImages = new ArrayList<Image>(
					restaurant.getImages());
			// The images are copied and then sorted by id, highest first, so the restaurant's own
			// list keeps its order.
			Collections.sort(displayImages, new Comparator<Image>() {
				@Override
				public int compare(Image o1, Image o2) {
					return -(o1.getId().compareTo(o2.getId()));
				}
			});

			// Filenames in display order, handed to every thumbnail's click listener together with
			// the filename of the image that was clicked.
			String[] galleryImages = new String[displayImages.size()];
			for (int i = 0; i < galleryImages.length; i++) {
				galleryImages[i] = displayImages.get(i).getFilename();
			}

			LayoutInflater inflater = LayoutInflater.from(this);
			for (Image currentPhoto : displayImages) {
				ImageView thumbnail = (ImageView) inflater.inflate(
						R.layout.thumbnail_image, galleryPreview, false);
				ViewUtil.fillImageView(thumbnail, "http://app.example/upload/thumbs/"
						+ currentPhoto.getThumbnail(), true, false);
				// A thumbnail left GONE after fillImageView gets no listener and is not added, so
				// it is not counted in the gravity choice below.
				if (thumbnail.getVisibility() != View.GONE) {
					thumbnail.setOnClickListener(ViewUtil.getImageClickListener(
							galleryImages, currentPhoto.getFilename(),
							restaurant.getChain().getName()));
					galleryPreview.addView(thumbnail);
				}
			}
			FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) galleryPreview
					.getLayoutParams());
			// With four or fewer thumbnails the row is centred, with more it aligns left; the cast
			// needs galleryPreview's layout params to be FrameLayout ones.
			layoutParams.gravity = galleryPreview.getChildCount() <= 4 ? Gravity.CENTER_HORIZONTAL
					: Gravity.LEFT;
			galleryLayout.setVisibility(View.VISIBLE);
		} else {
			galleryLayout.setVisibility(View.GONE);
		}
	}

	private void updateProfileImage() {
		// Clicks on the logo are turned off on each refresh; setting a click listener below makes
		// it clickable again, which happens only when the restaurant has images.
		restaurantLogo.setClickable(false);
		if (restaurant.getImages() != null && restaurant.getImages().size() > 0) {
			Image[] availableImages = restaurant.getImages().toArray(
					new Image[0]);
			// A new random image is chosen on each refresh, so the logo can change every time the
			// screen is refreshed.
			Random rnd = new Random();
			Image image = availableImages[rnd.nextInt(availableImages.length)];
			ViewUtil.fillImageView(restaurantLogo, "http://app.example/upload/thumbs/"
					+ image.getThumbnail(), false, false);
			restaurantLogo.setOnClickListener(ViewUtil.getImageClickListener(
					image.getFilename(), restaurant.getChain().getName()));
		}
	}

	private void updateComments() {
		// Old comments are removed and the section hidden until the new list is ready.
		commentsList.removeAllViews();
		commentsLayout.setVisibility(View.GONE);

		new Thread() {
			@Override
			public void run() {
				// The comments are fetched off the UI thread; on failure comments stays null and a
				// toast is shown. In every case the thread then hides the progress bar and clears
				// updating, ending the refresh updateAll began.
				List<Comment> comments = null;
				try {
					comments = restClient.getRestaurantComments(restaurant);
				} catch (Exception ex) {
					ViewUtil.showToastMessage(ProfileActivity.this,
							R.string.connectionError);
				}
				if (comments != null && comments.size() > 0) {
					// Rows are built on the UI thread; with no comments the section stays hidden.
					handler.post(updateCommentsAction(comments));
				}
				ViewUtil.hideProgressBar(ProfileActivity.this);
				updating = false;
			}

		}.start();
	}

	private Runnable updateCommentsAction(final List<Comment> comments) {
		return new Runnable() {

			public void run() {
				// Each run formats comment dates with a new formatter using the app's date
				// pattern.
				final DateFormat df = new SimpleDateFormat(Dranora.Constants.DATE_FORMAT);
				LayoutInflater inflater = LayoutInflater
						.from(ProfileActivity.this);
				Iterator<Comment> commentIterator = comments.iterator();
				while (commentIterator.hasNext()) {
					Comment comment = commentIterator.next();
					View newComment = inflater.inflate(
							R.layout.comment_list_item, null, false);
					TextView date = (TextView) newComment
							.findViewById(R.id.commentDate);
					TextView comm = (TextView) newComment
							.findViewById(R.id.commentText);
					TextView username = (TextView) newComment
							.findViewById(R.id.commentUsername);
					date.setText(df.format(comment.getDate()));
					comm.setText(comment.getComment());
					username.setText(comment.getUser().getName());
					ImageView commentImage = (ImageView) newComment
							.findViewById(R.id.commentImage);
					// A comment without an image hides its image view; one with an image shows its
					// thumbnail and opens the full file on click.
					if (comment.getImage() != null) {
						ViewUtil.fillImageView(commentImage,
								"http://app.example/upload/thumbs/"
										+ comment.getImage().getThumbnail(),
								true, false);
						commentImage.setOnClickListener(ViewUtil
								.getImageClickListener(comment.getImage()
										.getFilename(),
										restaurant.getChain().getName()));
					} else
						commentImage.setVisibility(View.GONE);
					commentsList.addView(newComment);
					// Separators only go between comments, not after the last one
					if (commentIterator.hasNext()) {
						View separator = newComment
								.findViewById(R.id.commentSeparator);
						separator.setVisibility(View.VISIBLE);
					}
				}
				commentsLayout.setVisibility(View.VISIBLE);
			}
		};
	}
}
