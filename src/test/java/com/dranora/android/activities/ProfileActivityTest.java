/*
 * Checks through Robolectric what the profile screen shows for restaurant 1, and where each
 * tappable part leads: the rating to its detail screen, the address to a map, and the pictures to
 * a gallery or a single-image viewer. Every test opens the profile with openProfile and reads
 * views by id. Screens started from the profile are built with next or start. Background loading
 * is awaited with waitFor polls rather than fixed sleeps. The picture test also checks the image
 * cache in external storage, after a good download and after a failed one.
 */
package com.dranora.android.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dranora.android.JobTestCase;
import com.dranora.android.R;
import com.dranora.android.view.CustomLocationOverlay;
import com.dranora.android.view.OverlayItemList;
import com.google.android.maps.MapView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ProfileActivityTest extends JobTestCase {
	@Test
	public void showsTheRestaurantsProfile() throws Exception {
		final ProfileActivity profile = openProfile(1).get();

		assertEquals("Trattoria Da Marco", text(profile, R.id.windowTitle));
		assertEquals(1f, ((RatingBar) profile.findViewById(R.id.restaurantRating)).getRating(), 0);
		assertEquals(string(R.string.ratingTier2), text(profile, R.id.ratingSummary));
		// The count label is not pluralised by number, so one rating still reads in the plural
		// form; the 0% shows that this single rating did not recommend the place.
		assertEquals("1 calificaciones", text(profile, R.id.ratingCount));
		assertEquals("0% lo recomienda", text(profile, R.id.ratingPercentage));
		assertEquals("Hasta $ 6.000", text(profile, R.id.priceLevelLabel));
		assertEquals("Italiana", text(profile, R.id.restaurantTypeLabel));
		assertEquals("Calle 1 #100, Providencia", text(profile, R.id.addressLabel));
		assertEquals("+56 2 2000 1000", text(profile, R.id.telephoneNumberLabel));
		assertEquals("http://www.trattoriadamarco.cl", text(profile, R.id.websiteLabel));
		final ViewGroup gallery = (ViewGroup) profile.findViewById(R.id.galleryPreview);
		assertEquals(3, gallery.getChildCount());
		// Gallery thumbnails load in the background, so the test waits until the last of the three
		// has a drawable.
		waitFor(() -> ((ImageView) gallery.getChildAt(2)).getDrawable() != null);

		ViewGroup comments = (ViewGroup) profile.findViewById(R.id.commentsList);
		assertEquals(2, comments.getChildCount());
		assertEquals("Ana Pérez", text(comments.getChildAt(0), R.id.commentUsername));
		assertEquals("Volvería sin dudarlo, pidan el tiramisú.", text(comments.getChildAt(0), R.id.commentText));
		assertEquals("23/02/2012", text(comments.getChildAt(0), R.id.commentDate));
		// Every comment but the last shows a separator. The second comment has no picture, so its
		// image view is gone.
		assertEquals(View.VISIBLE, comments.getChildAt(0).findViewById(R.id.commentSeparator).getVisibility());
		assertEquals("Pedro Soto", text(comments.getChildAt(1), R.id.commentUsername));
		assertEquals("11/11/2011", text(comments.getChildAt(1), R.id.commentDate));
		assertEquals(View.GONE, comments.getChildAt(1).findViewById(R.id.commentImage).getVisibility());
		assertEquals(View.GONE, comments.getChildAt(1).findViewById(R.id.commentSeparator).getVisibility());
	}

	@Test
	public void theRatingOpensItsDetail() throws Exception {
		ProfileActivity profile = openProfile(1).get();

		profile.findViewById(R.id.ratingLayout).performClick();
		ViewRatingActivity rating = next(profile);

		assertEquals("Trattoria Da Marco", text(rating, R.id.windowTitle));
		assertEquals(string(R.string.ratingTier2), text(rating, R.id.ratingSummary));
		assertEquals(1f, ((RatingBar) rating.findViewById(R.id.foodRating)).getRating(), 0);
		assertEquals(string(R.string.foodTier2), text(rating, R.id.foodSummary));
		// The sub-scores keep half stars: ambient shows 1.5 and service 0.5. Service falls into
		// the lowest tier, while food and ambient land in tier 2.
		assertEquals(1.5f, ((RatingBar) rating.findViewById(R.id.ambientRating)).getRating(), 0);
		assertEquals(string(R.string.ambientTier2), text(rating, R.id.ambientSummary));
		assertEquals(0.5f, ((RatingBar) rating.findViewById(R.id.serviceRating)).getRating(), 0);
		assertEquals(string(R.string.serviceTier1), text(rating, R.id.serviceSummary));
		assertEquals(View.VISIBLE, rating.findViewById(R.id.recommendLayout).getVisibility());
		assertEquals("De 1 personas, el 0% lo recomienda", text(rating, R.id.ratingPercentage));
	}

	@Test
	public void theAddressOpensTheMap() throws Exception {
		ProfileActivity profile = openProfile(1).get();

		profile.findViewById(R.id.addressLayout).performClick();
		// The map screen is built from the intent the profile tried to start. The test waits for
		// the toast with the address, then pauses the screen and reads its overlays.
		ActivityController<MapActivity> controller = start(shadowOf(profile).getNextStartedActivity());
		MapView map = (MapView) controller.get().findViewById(R.id.restaurantMap);
		waitFor(() -> "Calle 1 #100, Providencia".equals(toast()));
		controller.pause();

		OverlayItemList markers = (OverlayItemList) map.getOverlays().get(0);
		assertEquals(1, markers.size());
		// Marker coordinates are in microdegrees, so -33424949 is -33.424949 degrees; the delta of
		// 1 lets the value differ by one microdegree.
		assertEquals(-33424949, markers.getItem(0).getPoint().getLatitudeE6(), 1);
		assertEquals(-70616000, markers.getItem(0).getPoint().getLongitudeE6(), 1);
		assertEquals(markers.getItem(0).getPoint(), map.getMapCenter());
		assertEquals(17, map.getZoomLevel());
		// The second overlay holds the last location fix, which is not the marker: its latitude of
		// -33.4263 lies south of the restaurant's -33.424949.
		Location fix = ((CustomLocationOverlay) map.getOverlays().get(1)).getLastFix();
		assertEquals(-33.4263, fix.getLatitude(), 0);
		assertEquals(-70.6160, fix.getLongitude(), 0);
	}

	@Test
	public void picturesOpenInTheGalleryOrAlone() throws Exception {
		ProfileActivity profile = openProfile(1).get();

		((ViewGroup) profile.findViewById(R.id.galleryPreview)).getChildAt(1).performClick();
		ImageGalleryActivity gallery = next(profile);
		final ViewPager pager = (ViewPager) gallery.findViewById(R.id.imagePager);
		// Tapping the second thumbnail opens the gallery at index 1 with all three filenames in
		// the order s3, s2, s1. The pager therefore starts on the picture that was tapped, not on
		// the first.
		assertArrayEquals(new String[] { "s3.png", "s2.png", "s1.png" }, gallery.getIntent().getStringArrayExtra("filenames"));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		// Waits until the last page view the pager has created gets its bitmap, then moves to the
		// third picture.
		waitFor(() -> ((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() != null);
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());

		profile.findViewById(R.id.restaurantLogo).performClick();
		Intent logo = shadowOf(profile).getNextStartedActivity();
		assertEquals(ViewImageActivity.class.getName(), logo.getComponent().getClassName());
		// The logo opens the single-image viewer. Only the intent is checked, its target class and
		// that a filename is passed; the viewer is not started.
		assertNotNull(logo.getStringExtra("filename"));

		ViewGroup comment = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.commentsList)).getChildAt(0);
		comment.findViewById(R.id.commentImage).performClick();
		final ViewImageActivity picture = next(profile);
		waitFor(() -> ((ImageView) picture.findViewById(R.id.picture)).getDrawable() != null);
		// A downloaded picture is stored under dranora/cache/images in external storage under its
		// own filename, and its bytes must equal the file in stubs/images exactly.
		File cached = new File(Environment.getExternalStorageDirectory(), "dranora/cache/images/s3.png");
		assertArrayEquals(Files.readAllBytes(new File("stubs/images/s3.png").toPath()), Files.readAllBytes(cached.toPath()));

		// A picture that fails to download leaves nothing behind that would hold later tries
		start(new Intent(profile, ViewImageActivity.class).putExtra("filename", "s9.png"));
		waitFor(() -> string(R.string.imageError).equals(toast()));
		// Listing the whole folder also proves that the cached s3.png survived the failed
		// download.
		assertArrayEquals(new String[] { "s3.png" }, cached.getParentFile().list());
	}
}
