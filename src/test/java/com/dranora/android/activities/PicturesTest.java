/*
 * Tests the picture flows of the profile and comment screens under native graphics: gallery pick,
 * scaling and upload, a large camera photo kept at full size, and a file that fails to decode.
 * pickFromGallery drives ImagePickerActivity through its chooser result, and picture() writes PNGs
 * of a chosen size into the cache. Each test signs in first and opens a list row's profile.
 */
package com.dranora.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dranora.android.JobTestCase;
import com.dranora.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Pictures are decoded and encoded for real here, as on a phone.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest extends JobTestCase {
	/**
	 * Picks the file from the phone's gallery for the screen that asked for a picture.
	 */
	private void pickFromGallery(Activity screen, File picture) throws Exception {
		// The context menu item starts ImagePickerActivity, which next() then builds from the
		// recorded intent.
		screen.onContextItemSelected(new RoboMenuItem(R.id.fromGallery));
		ImagePickerActivity picker = next(screen);
		ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		// A RESULT_OK whose data is the file's Uri acts as the user's choice; the picker must then
		// finish at once.
		shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(picker.isFinishing());
	}

	private static File picture(int width, int height) throws Exception {
		File file = File.createTempFile("gallery", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (OutputStream out = new FileOutputStream(file)) {
			// A bitmap from createBitmap starts fully transparent, and PNG ignores the quality of
			// 100 since it is lossless.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void aPictureIsScaledPreviewedUploadedAndShownOnce() throws Exception {
		signIn();
		ActivityController<ProfileActivity> controller = openProfile(3);
		final ProfileActivity profile = controller.get();
		final ViewGroup comments = (ViewGroup) profile.findViewById(R.id.commentsList);
		// The profile at row 3 starts with one comment, which is counted again at the end to show
		// the upload added none.
		assertEquals(1, comments.getChildCount());

		profile.findViewById(R.id.windowPhoto).performClick();
		pickFromGallery(profile, picture(3000, 2000));
		// Decoding and scaling happen off the UI thread, so the test polls until the profile has
		// started an activity for result.
		waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
		String imageFile = request.intent.getStringExtra("imageFile");
		// The scaled copy must land under dranora/images on external storage.
		assertTrue(imageFile.startsWith(new File(Environment.getExternalStorageDirectory(), "dranora/images").getPath()));
		BitmapFactory.Options scaled = new BitmapFactory.Options();
		// Only the header is read, so size and type are known without decoding pixels.
		scaled.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile, scaled);
		assertEquals("image/jpeg", scaled.outMimeType);
		// A 3000 × 2000 PNG must come back as a JPEG 1000 pixels wide.
		assertEquals(1000, scaled.outWidth);

		// The profile is paused before the submit screen opens, so the later resume takes the
		// profile's resume path.
		controller.pause();
		final SubmitImageActivity submit = this.<SubmitImageActivity>start(request.intent).get();
		assertNotNull(((ImageView) submit.findViewById(R.id.photoPreview)).getDrawable());
		// The caption is typed only after sharePhoto has become visible.
		waitFor(() -> submit.findViewById(R.id.sharePhoto).getVisibility() == View.VISIBLE);
		((EditText) submit.findViewById(R.id.caption)).setText("La fachada");
		tap(submit, string(R.string.sendPhoto));
		// Sending finishes the screen at once; its result intent is what the profile receives
		// next.
		assertTrue(submit.isFinishing());

		// The upload ends at once here, so a second refresh on resume would run beside it
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The inline executor applies only while the result is delivered; reset() brings back the
		// paused executor before resume.
		shadowOf(profile).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(submit).getResultIntent());
		ShadowPausedAsyncTask.reset();
		controller.resume();
		// The pause gives work started by resume time to begin, so the following wait does not
		// pass on the state before it.
		Thread.sleep(200);
		final ViewGroup gallery = (ViewGroup) profile.findViewById(R.id.galleryPreview);
		// Done when the gallery holds exactly one image with a drawable and the progress bar is
		// hidden.
		waitFor(() -> gallery.getChildCount() == 1 && ((ImageView) gallery.getChildAt(0)).getDrawable() != null
				&& !progressShown(profile));
		// A second pause and a wait on an already true condition come before the count check, so a
		// late refresh has a chance to show up in it.
		Thread.sleep(200);
		waitFor(() -> true);
		assertEquals(1, comments.getChildCount());
		// The tilted logo draws within its own canvas state
		View logo = profile.findViewById(R.id.restaurantLogo);
		// Only that drawing completes is tested; no pixel is checked, and a zero width or height
		// would make createBitmap throw.
		logo.draw(new Canvas(Bitmap.createBitmap(logo.getWidth(), logo.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aLargeCameraPhotoIsKeptAndTheCameraOpensOnce() throws Exception {
		signIn();
		final ProfileActivity profile = openProfile(1).get();
		// newPhoto leads to the camera rather than the gallery.
		profile.onContextItemSelected(new RoboMenuItem(R.id.newPhoto));
		ActivityController<ImagePickerActivity> picker = start(shadowOf(profile).getNextStartedActivity());
		ShadowActivity.IntentForResult camera = shadowOf(picker.get()).getNextStartedActivityForResult();
		// The camera intent carries an output Uri; the test writes the photo there itself.
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// A photo of 1200×1000 noisy pixels takes more than 3 MB
		int[] pixels = new int[1200 * 1000];
		// A fixed seed gives the same noise, and so the same file size, on every run.
		Random random = new Random(1);
		for (int i = 0; i < pixels.length; i++) {
			// Each pixel is opaque with random RGB, so PNG compression can barely shrink it.
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		File photo = new File(((Uri) camera.intent.getParcelableExtra("output")).getPath());
		try (OutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(pixels, 1200, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(photo.length() > 3000000);

		// Back from the camera, the picker starts again and opens no second camera
		picker.pause().stop().restart();
		// The restart makes the picker start one more activity for result, whose action must
		// differ from the camera's.
		assertNotEquals(camera.intent.getAction(), shadowOf(picker.get()).getNextStartedActivityForResult().intent.getAction());
		// The result intent carries no data, as the camera's does when it wrote to the output Uri.
		shadowOf(picker.get()).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// peek leaves the intent queued for the get on the next line.
		waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult().intent.hasExtra("imageFile"));
		String imageFile = shadowOf(profile).getNextStartedActivityForResult().intent.getStringExtra("imageFile");
		// Width 1200 shows the large photo kept at full size, not scaled to the 1000 pixels of the
		// gallery test.
		assertEquals(1200, BitmapFactory.decodeFile(imageFile).getWidth());
	}

	@Test
	public void aFileThatIsNoPictureGivesTheImageError() throws Exception {
		signIn();
		ProfileActivity profile = openProfile(1).get();
		// The comment screen opens from the title bar view showing commentMenuTitle.
		tap(profile, string(R.string.commentMenuTitle));
		final SubmitCommentActivity comment = next(profile);
		final ImageButton addPhoto = (ImageButton) comment.findViewById(R.id.addPhoto);
		// A valid 40 × 30 picture comes first, so the button shows a preview before the bad file
		// arrives.
		pickFromGallery(comment, picture(40, 30));
		// CENTER_CROP means the button now shows the picked picture.
		waitFor(() -> addPhoto.getScaleType() == ImageView.ScaleType.CENTER_CROP);

		File notAPicture = File.createTempFile("notes", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		// Text bytes under a .png name, so only decoding can tell it is not a picture.
		Files.write(notAPicture.toPath(), "not a picture".getBytes("UTF-8"));
		pickFromGallery(comment, notAPicture);
		waitFor(() -> string(R.string.imageError).equals(toast()));

		// After the error the button is back to CENTER, and its bitmap equals the camera drawable
		// decoded from resources, so the earlier preview is gone.
		assertEquals(ImageView.ScaleType.CENTER, addPhoto.getScaleType());
		Bitmap camera = BitmapFactory.decodeResource(comment.getResources(), R.drawable.camera);
		assertTrue(camera.sameAs(((BitmapDrawable) addPhoto.getDrawable()).getBitmap()));
	}
}
