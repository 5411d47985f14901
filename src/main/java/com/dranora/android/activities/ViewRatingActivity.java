/*
 * Shows a restaurant's overall rating and its food, ambience and service ratings as stars, each
 * with a matching text tier, plus a recommendation line when there is data for it. Each score
 * arrives on a 0–10 scale and is halved for the star bars, and a null score counts as zero.
 * Everything is recomputed in onResume from the restaurant extra.
 */
package com.dranora.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.dranora.android.R;
import com.dranora.android.analytics.TrackedRoboActivity;
import com.dranora.android.view.ViewUtil;
import com.dranora.model.Restaurant;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ViewRatingActivity extends TrackedRoboActivity {

	@InjectView(R.id.ratingSummary)
	private TextView ratingSummary;

	@InjectView(R.id.restaurantRating)
	private RatingBar restaurantRating;

	@InjectView(R.id.ratingPercentage)
	private TextView ratingPercentage;

	@InjectView(R.id.recommendSeparator)
	private View recommendSeparator;
	@InjectView(R.id.recommendLayout)
	private TableRow recommendLayout;

	@InjectView(R.id.foodRating)
	private RatingBar foodRating;
	@InjectView(R.id.foodSummary)
	private TextView foodSummary;

	@InjectView(R.id.ambientRating)
	private RatingBar ambientRating;
	@InjectView(R.id.ambientSummary)
	private TextView ambientSummary;

	@InjectView(R.id.serviceRating)
	private RatingBar serviceRating;
	@InjectView(R.id.serviceSummary)
	private TextView serviceSummary;

	@InjectExtra("restaurant")
	private Restaurant restaurant;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtil.prepareContentView(this, R.layout.view_rating);
	}

	@Override
	protected void onResume() {
		super.onResume();

		ViewUtil.setWindowTitle(this, restaurant.getChain().getName());

		// A null overall rating stays at 0 and shows the no-rating text; a stored 7 becomes 3.5
		// stars.
		float rating = 0.0f;
		if (restaurant.getRating() != null)
			rating = restaurant.getRating().floatValue() / 2;
		restaurantRating.setRating(rating);

		// Tiers split the 0–5 star value: zero has its own text, then come whole-star bands up to
		// 4, and 4.5 splits the top band, so 3.5 lands in tier 4 and 4.5 in tier 6. A negative
		// value matches no branch and leaves the text unchanged.
		if (rating == 0.0f) {
			ratingSummary.setText(R.string.noRating);
		} else if (rating > 0.0f && rating < 1.0f) {
			ratingSummary.setText(R.string.ratingTier1);
		} else if (rating >= 1.0f && rating < 2.0f) {
			ratingSummary.setText(R.string.ratingTier2);
		} else if (rating >= 2.0f && rating < 3.0f) {
			ratingSummary.setText(R.string.ratingTier3);
		} else if (rating >= 3.0f && rating < 4.0f) {
			ratingSummary.setText(R.string.ratingTier4);
		} else if (rating >= 4.0f && rating < 4.5) {
			ratingSummary.setText(R.string.ratingTier5);
		} else if (rating >= 4.5) {
			ratingSummary.setText(R.string.ratingTier6);
		}

		// The recommendation row and its separator appear only when there is at least one
		// qualification and a recommended count. The format string gets the qualification count
		// first, then the recommended value.
		if (restaurant.getQualifications() > 0
				&& restaurant.getRecommended() != null) {
			ratingPercentage.setText(getString(
					R.string.ratingPercentageFull,
					restaurant.getQualifications(),
					restaurant.getRecommended()));
			recommendLayout.setVisibility(View.VISIBLE);
			recommendSeparator.setVisibility(View.VISIBLE);
		} else {
			recommendLayout.setVisibility(View.GONE);
			recommendSeparator.setVisibility(View.GONE);
		}

		// Same halving as the overall score, done in double and then cast; a null food score shows
		// zero stars and the no-rating text.
		rating = (float) ((restaurant.getFood() != null ? restaurant.getFood()
				.doubleValue() : 0) / 2);
		foodRating.setRating(rating);
		// Same bands as the overall rating with food texts, so a food score of 9 gives 4.5 stars
		// and foodTier6.
		if (rating == 0.0f) {
			foodSummary.setText(R.string.noRating);
		} else if (rating > 0.0f && rating < 1.0f) {
			foodSummary.setText(R.string.foodTier1);
		} else if (rating >= 1.0f && rating < 2.0f) {
			foodSummary.setText(R.string.foodTier2);
		} else if (rating >= 2.0f && rating < 3.0f) {
			foodSummary.setText(R.string.foodTier3);
		} else if (rating >= 3.0f && rating < 4.0f) {
			foodSummary.setText(R.string.foodTier4);
		} else if (rating >= 4.0f && rating < 4.5) {
			foodSummary.setText(R.string.foodTier5);
		} else if (rating >= 4.5) {
			foodSummary.setText(R.string.foodTier6);
		}

		rating = (float) ((restaurant.getAmbient() != null ? restaurant.getAmbient()
				.doubleValue() : 0) / 2);
		ambientRating.setRating(rating);
		if (rating == 0.0f) {
			ambientSummary.setText(R.string.noRating);
		} else if (rating > 0.0f && rating < 1.0f) {
			ambientSummary.setText(R.string.ambientTier1);
		} else if (rating >= 1.0f && rating < 2.0f) {
			ambientSummary.setText(R.string.ambientTier2);
		} else if (rating >= 2.0f && rating < 3.0f) {
			ambientSummary.setText(R.string.ambientTier3);
		} else if (rating >= 3.0f && rating < 4.0f) {
			ambientSummary.setText(R.string.ambientTier4);
		} else if (rating >= 4.0f && rating < 4.5) {
			ambientSummary.setText(R.string.ambientTier5);
		} else if (rating >= 4.5) {
			ambientSummary.setText(R.string.ambientTier6);
		}

		// Service uses the same halving and bands, so a score of 2 becomes 1 star and
		// serviceTier2.
		rating = (float) ((restaurant.getService() != null ? restaurant.getService()
				.doubleValue() : 0) / 2);
		serviceRating.setRating(rating);
		if (rating == 0.0f) {
			serviceSummary.setText(R.string.noRating);
		} else if (rating > 0.0f && rating < 1.0f) {
			serviceSummary.setText(R.string.serviceTier1);
		} else if (rating >= 1.0f && rating < 2.0f) {
			serviceSummary.setText(R.string.serviceTier2);
		} else if (rating >= 2.0f && rating < 3.0f) {
			serviceSummary.setText(R.string.serviceTier3);
		} else if (rating >= 3.0f && rating < 4.0f) {
			serviceSummary.setText(R.string.serviceTier4);
		} else if (rating >= 4.0f && rating < 4.5) {
			serviceSummary.setText(R.string.serviceTier5);
		} else if (rating >= 4.5) {
			serviceSummary.setText(R.string.serviceTier6);
		}
	}
}
