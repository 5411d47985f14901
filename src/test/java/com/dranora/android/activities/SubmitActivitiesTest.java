/*
 * Drives the screens that send data from a profile: choosing a sign-in service, sending a rating
 * and posting a comment. It then checks what the profile shows afterwards. The rating and comment
 * tests call signIn first, so the submit screen opens straight from the profile menu. The Twitter
 * test starts signed out and follows the chooser through LoginActivity, which stores an access
 * token in shared preferences and then opens the screen that was asked for. A send finishes the
 * submit screen at once, but the profile updates later, so each test waits for its change and for
 * the progress to hide.
 */
package com.dranora.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.dranora.android.JobTestCase;
import com.dranora.android.R;
import com.dranora.model.Restaurant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class SubmitActivitiesTest extends JobTestCase {
	@Test
	public void signingInWithTwitterOpensTheScreenAskedFor() throws Exception {
		ProfileActivity profile = openProfile(1).get();

		tap(profile, string(R.string.rateMenuTitle));
		waitFor(() -> true);
		RoboMenu chooser = new RoboMenu(profile);
		// Asking to rate while signed out turns the options menu into a sign-in chooser. The test
		// prepares it on a fresh menu to check that a Facebook entry is offered.
		assertTrue(profile.onPrepareOptionsMenu(chooser));
		assertNotNull(chooser.findItem(R.id.loginFacebook));
		shadowOf(profile).clickMenuItem(R.id.loginTwitter);
		final LoginActivity login = next(profile);
		waitFor(() -> login.isFinishing());

		String cookie = RuntimeEnvironment.getApplication().getSharedPreferences("dranoraPreferences", Context.MODE_PRIVATE)
				.getString("accessToken", null);
		// The stored token is kept as a query parameter, beginning with access_token=.
		assertTrue(cookie.startsWith("access_token="));
		// After sign-in the next screen is started by the login activity, not by the profile, and
		// it is the rating screen that began the flow.
		final SubmitRatingActivity rating = next(login);
		waitFor(() -> rating.findViewById(R.id.shareComment).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aRatingIsSentAndTheProfileShowsItsAverages() throws Exception {
		signIn();
		final ProfileActivity profile = openProfile(2).get();
		assertEquals("2 calificaciones", text(profile, R.id.ratingCount));

		tap(profile, string(R.string.rateMenuTitle));
		final SubmitRatingActivity rating = next(profile);
		final CheckBox share = (CheckBox) rating.findViewById(R.id.shareComment);
		waitFor(() -> share.getVisibility() == View.VISIBLE);
		((RatingBar) rating.findViewById(R.id.foodRating)).setRating(3.5f);
		((RatingBar) rating.findViewById(R.id.ambienceRating)).setRating(4.5f);
		((RatingBar) rating.findViewById(R.id.serviceRating)).setRating(2.5f);
		((SeekBar) rating.findViewById(R.id.pricePerPersonSelector)).setProgress(12);
		// Progress 12 on the price selector reads as 12.000 per person, one thousand per step.
		assertEquals("$ 12.000", text(rating, R.id.pricePerPerson));
		((ToggleButton) rating.findViewById(R.id.recommendRestaurant)).setChecked(true);
		((EditText) rating.findViewById(R.id.comment)).setText("Muy rico el ramen");
		share.setChecked(true);
		rating.findViewById(R.id.sendQualification).performClick();
		assertTrue(rating.isFinishing());
		// The profile refreshes in the background after the send, so the test waits for the third
		// rating to appear.
		waitFor(() -> "3 calificaciones".equals(text(profile, R.id.ratingCount)) && !progressShown(profile));

		assertEquals("100% lo recomienda", text(profile, R.id.ratingPercentage));
		ViewGroup comments = (ViewGroup) profile.findViewById(R.id.commentsList);
		assertEquals("Muy rico el ramen", text(comments.getChildAt(0), R.id.commentText));
		assertEquals("Ana Pérez", text(comments.getChildAt(0), R.id.commentUsername));
		// Food 5 and 10 before, 3.5 stars now: the half star counts
		profile.findViewById(R.id.ratingLayout).performClick();
		Restaurant rated = (Restaurant) shadowOf(profile).getNextStartedActivity().getSerializableExtra("restaurant");
		// Stars are doubled into scores out of 10, so 3.5 stars is 7 and food averages (5 + 10 +
		// 7) / 3, about 7.33. Ambient 4.5 and service 2.5 give 9 and 5 in the same way.
		assertEquals((5 + 10 + 7) / 3d, rated.getFood(), 1e-9);
		assertEquals((8 + 3 + 9) / 3d, rated.getAmbient(), 1e-9);
		assertEquals((8 + 9 + 5) / 3d, rated.getService(), 1e-9);
	}

	@Test
	public void aCommentIsPostedOnlyWhenWritten() throws Exception {
		signIn();
		final ProfileActivity profile = openProfile(4).get();
		final ViewGroup comments = (ViewGroup) profile.findViewById(R.id.commentsList);
		final int before = comments.getChildCount();

		tap(profile, string(R.string.commentMenuTitle));
		SubmitCommentActivity comment = next(profile);
		comment.findViewById(R.id.sendComment).performClick();
		// An empty comment only shows the mustProvideComment toast and keeps the screen open.
		assertEquals(string(R.string.mustProvideComment), toast());
		assertFalse(comment.isFinishing());

		((EditText) comment.findViewById(R.id.comment)).setText("  Excelente ceviche ");
		comment.findViewById(R.id.sendComment).performClick();
		assertTrue(comment.isFinishing());
		waitFor(() -> comments.getChildCount() == before + 1 && !progressShown(profile));
		// The posted text loses its surrounding spaces and appears first in the list, above the
		// older comments.
		assertEquals("Excelente ceviche", text(comments.getChildAt(0), R.id.commentText));
		assertEquals("Ana Pérez", text(comments.getChildAt(0), R.id.commentUsername));
	}
}
