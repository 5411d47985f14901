/*
 * Tests the list of restaurants near the phone: the first page and its order, a rotation, the
 * error for a place with no restaurants, paging on scroll, refresh, and the search screen's
 * filters. Screens come from JobTestCase helpers and the Phone class, which sets the position the
 * app sees. Rows are read back through the list adapter with row, which skips header views so that
 * index 0 is the first restaurant. drag and x fake touch gestures on the price range bar by
 * turning bar steps into pixel positions. kilometres turns the distance labels back into numbers
 * so their order can be checked.
 */
package com.dranora.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;

import com.dranora.android.JobTestCase;
import com.dranora.android.R;
import com.dranora.android.view.RangeSeekBar;
import com.dranora.stubs.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class RestaurantListActivityTest extends JobTestCase {
	@Test
	public void showsTheNearestRestaurantsOfTheFirstPage() throws Exception {
		Activity list = launchList();

		assertEquals(string(R.string.nearbyRestaurants), text(list, R.id.windowTitle));
		assertEquals(20, rows(list));
		View first = row(list, 0);
		assertEquals("Trattoria Da Marco", text(first, R.id.restaurantNameLabel));
		assertEquals("Italiana", text(first, R.id.restaurantTypeLabel));
		assertEquals("150 m", text(first, R.id.restaurantDistanceLabel));
		assertEquals(1f, ((RatingBar) first.findViewById(R.id.restaurantRating)).getRating(), 0);
		// Distances under a kilometre are shown in metres. Longer ones are shown in kilometres
		// with a decimal comma, as these two labels show.
		assertEquals("1,11 km", text(row(list, 8), R.id.restaurantDistanceLabel));
		// Pasta e Vino has no rating yet
		assertEquals(View.GONE, row(list, 5).findViewById(R.id.restaurantRating).getVisibility());
		// Each row's distance, in kilometres, must be no less than the row before, so the first
		// page is sorted nearest first; starting at 0 accepts any first value.
		double last = 0;
		for (int i = 0; i < rows(list); i++) {
			double distance = kilometres(text(row(list, i), R.id.restaurantDistanceLabel));
			assertTrue(distance >= last);
			last = distance;
		}
	}

	@Test
	public void turningThePhoneKeepsTheList() throws Exception {
		ActivityController<Activity> launched = launchedList();

		RuntimeEnvironment.setQualifiers("+land");
		// Forces a rotation by switching to the landscape qualifier and recreating the activity.
		// The 20 rows and the title must be there right after the recreation.
		launched.configurationChange();

		assertEquals(20, rows(launched.get()));
		assertEquals(string(R.string.nearbyRestaurants), text(launched.get(), R.id.windowTitle));
	}

	@Test
	public void aCityWithoutRestaurantsGivesTheConnectionError() throws Exception {
		// Moves the phone to a place whose city has no restaurants. The app answers with the
		// connection error toast, not an empty-results message, and the list stays empty.
		Phone.place(-12.1211, -77.0297, "Miraflores", "PE");
		final Activity list = Phone.launch().get();
		waitFor(() -> string(R.string.connectionError).equals(toast()) && !progressShown(list));

		assertEquals(0, rows(list));
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPageAndRefreshLoadsTheFirst() throws Exception {
		final Activity list = launchList();
		ListView listView = (ListView) list.findViewById(android.R.id.list);

		// Selecting the last row counts as reaching the end and loads page two. The 24 rows are
		// the first page's 20 plus 4 more, and the second page begins at index 20.
		listView.setSelection(listView.getAdapter().getCount() - 1);
		waitFor(() -> rows(list) == 24);
		assertEquals("Trattoria Da Marco", text(row(list, 0), R.id.restaurantNameLabel));
		assertEquals("Kintaro", text(row(list, 20), R.id.restaurantNameLabel));

		listView.setSelection(0);
		tap(list, string(R.string.refreshMenuTitle));
		waitFor(() -> {
			// Reports a position on every poll while waiting. The refresh must drop the appended
			// page and leave exactly the first page's 20 rows with the progress hidden.
			Phone.reportFix();
			return rows(list) == 20 && !progressShown(list);
		});
		assertEquals("Trattoria Da Marco", text(row(list, 0), R.id.restaurantNameLabel));
	}

	@Test
	public void searchShowsOnlyTheMatchesBestFirst() throws Exception {
		final Activity list = launchList();

		tap(list, string(R.string.searchMenuTitle));
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		// The search screen is built from the intent the list started for a result, so its answer
		// can later be handed back through receiveResult.
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();
		final NumberPicker types = (NumberPicker) search.findViewById(R.id.typeWheel);
		final NumberPicker locations = (NumberPicker) search.findViewById(R.id.locationWheel);
		// The wheels are read only once both are enabled, and then their values are checked.
		waitFor(() -> types.isEnabled() && locations.isEnabled());
		assertEquals(Arrays.asList(string(R.string.allTypes), "Italiana", "Japonesa", "Chilena", "Peruana", "Vegetariana"),
				Arrays.asList(types.getDisplayedValues()));
		assertEquals(Arrays.asList(string(R.string.allLocations), "Providencia", "Las Condes", "Santiago Centro", "Ñuñoa"),
				Arrays.asList(locations.getDisplayedValues()));
		// Position 0 is the all-types entry. The type wheel is also a WheelView, and item 3,
		// chosen next, is Chilena.
		assertEquals(0, types.getValue());
		assertTrue(((android.widget.RadioButton) search.findViewById(R.id.sortNearby)).isChecked());

		((kankan.wheel.widget.WheelView) types).setCurrentItem(3);
		RangeSeekBar<?> price = (RangeSeekBar<?>) ((android.view.ViewGroup) search.findViewById(R.id.priceLayout)).getChildAt(0);
		// Moves the minimum thumb from step 0 to 7 and the maximum from step 31 to 12; the asserts
		// show that each step is worth 1.000 in the labels.
		drag(price, 0, 7);
		drag(price, 31, 12);
		assertEquals("$ 7.000", text(search, R.id.minPriceText));
		assertEquals("$ 12.000", text(search, R.id.maxPriceText));
		search.findViewById(R.id.sortBest).performClick();
		((android.widget.EditText) search.findViewById(R.id.searchText)).setText(" O ");
		// Both matches below are Chilean and fall in the price range. They come best first because
		// sortBest was chosen.
		search.findViewById(R.id.filterResults).performClick();
		assertTrue(search.isFinishing());
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		waitFor(() -> !progressShown(list));

		assertEquals(string(R.string.bestRestaurants), text(list, R.id.windowTitle));
		assertEquals(Arrays.asList("La Picada de Don Tito", "El Fogón Chileno"), names(list));

		// Reuses the search result intent with only its search extra replaced, so the same filters
		// with a query that matches nothing give the noResults toast and an empty list.
		Intent nothing = new Intent(shadowOf(search).getResultIntent()).putExtra("search", "{zzz}");
		shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, nothing);
		waitFor(() -> !progressShown(list));
		assertEquals(string(R.string.noResults), toast());
		assertEquals(0, rows(list));
	}

	/**
	 * Drags a thumb of the price bar from one step to another, as a finger would.
	 */
	private static void drag(RangeSeekBar<?> bar, int fromStep, int toStep) {
		// The down, move and up events are 10 ms apart at a fixed y of 5. The move goes to the
		// middle step, which integer division rounds down, so going from 31 to 12 passes step 21.
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(bar, fromStep), 5, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x(bar, (fromStep + toStep) / 2), 5, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x(bar, toStep), 5, 0));
	}

	private static float x(RangeSeekBar<?> bar, int step) {
		float padding = 12;
		// Maps a step of the 31-step bar to an x pixel, with 12 pixels of padding at each end. For
		// a width of 334, step 7 gives 12 + 7 * 310 / 31 = 82.
		return padding + step * (bar.getWidth() - 2 * padding) / 31f;
	}

	private static View row(Activity list, int index) {
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// No view is offered for reuse, so the adapter builds one for each call; the position is
		// shifted past the header views so the index counts restaurants only.
		return listView.getAdapter().getView(index + listView.getHeaderViewsCount(), null, listView);
	}

	private static List<String> names(Activity list) {
		List<String> names = new ArrayList<String>();
		// Keeps the list order, so comparing the names also checks the ranking.
		for (int i = 0; i < rows(list); i++) {
			names.add(text(row(list, i), R.id.restaurantNameLabel));
		}
		return names;
	}

	private static double kilometres(String label) {
		// Dots are stripped as thousands separators, then the decimal comma becomes a dot. So
		// "1,11 km" gives 1.11, and "150 m" gives 150, which is divided by 1000 to 0.15.
		String number = label.replace(" km", "").replace(" m", "").replace(".", "").replace(",", ".");
		return Double.parseDouble(number) / (label.endsWith(" km") ? 1 : 1000);
	}
}
