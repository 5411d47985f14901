/*
 * Base for Robolectric tests that drive the app: before each test it starts StubServer and places
 * Phone at fixed coordinates, and its helpers launch the list, open a profile, follow recorded
 * intents, sign in, and read or tap views. The helpers build on one another, as openProfile calls
 * launchList, which calls launchedList. Waiting always goes through Phone.waitFor, so tests poll
 * for a condition rather than assume timing.
 */
package com.dranora.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranora.android.activities.ProfileActivity;
import com.dranora.stubs.Phone;
import com.dranora.stubs.StubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app on a phone in Providencia, Santiago, talking to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestCase {
	@Before
	public void placePhone() throws Exception {
		// JUnit runs this before every test method, so each test starts with the server up and the
		// phone at these coordinates.
		StubServer.start();
		Phone.place(-33.4263, -70.6160, "Providencia", "CL");
	}

	/**
	 * The launcher's list, once its first page shows and the GPS fix has come.
	 */
	protected Activity launchList() throws Exception {
		return launchedList().get();
	}

	/**
	 * The same list with its controller, which can turn the phone.
	 */
	protected ActivityController<Activity> launchedList() throws Exception {
		ActivityController<Activity> launched = Phone.launch();
		final Activity list = launched.get();
		// The fix is reported only after the first page has rows; the test then waits until the
		// window progress bar is hidden again.
		waitFor(() -> rows(list) > 0);
		Phone.reportFix();
		waitFor(() -> !progressShown(list));
		return launched;
	}

	/**
	 * Taps the list's restaurant at that row and waits for its profile to fill.
	 */
	protected ActivityController<ProfileActivity> openProfile(int row) throws Exception {
		Activity list = launchList();
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// performItemClick needs the row's view, which getView builds fresh without a convertView;
		// the row is passed both as position and as id.
		listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, row);
		// Robolectric records the started intent instead of opening the activity, so the profile
		// is built from it here.
		final ActivityController<ProfileActivity> profile = start(shadowOf(list).getNextStartedActivity());
		// The profile counts as filled once its window title no longer shows the app name and the
		// progress bar is hidden.
		waitFor(() -> !text(profile.get(), R.id.windowTitle).equals(string(R.string.app_name)) && !progressShown(profile.get()));
		return profile;
	}

	/**
	 * Opens the activity that the given one started last, with its intent.
	 */
	protected <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity takes the recorded intent off the queue, so a second call sees
		// the one after it.
		return this.<T>start(shadowOf(from).getNextStartedActivity()).get();
	}

	/**
	 * Opens the activity that the intent names, as the platform would.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
		// The class named in the intent's component is loaded by name, and setup() runs create,
		// start, post-create, resume and visible.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	/**
	 * Signs the phone's user in as the login page would, with the stand-in's Twitter user.
	 */
	protected void signIn() throws Exception {
		HttpURLConnection login = (HttpURLConnection) new URL("https://app-host.example/login").openConnection();
		// Redirects stay off so the Set-Cookie header of the login reply itself is read, not that
		// of a page it redirects to.
		login.setInstanceFollowRedirects(false);
		// setDoOutput(true) makes HttpURLConnection send the form body as a POST.
		login.setDoOutput(true);
		login.getOutputStream().write("authType=TWITTER&rest=1&mobile=1".getBytes("UTF-8"));
		// Only the name=value part before the first semicolon is kept; a reply without Set-Cookie
		// throws a NullPointerException here.
		String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
		// commit() writes synchronously, so the token is stored before the test goes on.
		RuntimeEnvironment.getApplication().getSharedPreferences("dranoraPreferences", Context.MODE_PRIVATE).edit()
				.putString("accessToken", cookie).commit();
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		Phone.waitFor(condition);
	}

	protected static int rows(Activity list) {
		ListView listView = (ListView) list.findViewById(android.R.id.list);
		// Header views count as adapter items, so they are subtracted to count only data rows.
		return listView.getAdapter().getCount() - listView.getHeaderViewsCount();
	}

	protected static boolean progressShown(Activity activity) {
		return activity.findViewById(R.id.windowProgressBar).getVisibility() == View.VISIBLE;
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String toast() {
		// Null when no toast has been shown yet, rather than an exception.
		return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast().toString() : null;
	}

	protected static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/**
	 * Taps the view that shows the given text, such as a title bar button.
	 */
	protected static void tap(Activity activity, String label) {
		View view = find(activity.getWindow().getDecorView(), label);
		if (view == null) {
			// Failing with the label names the missing view in the test output instead of a
			// NullPointerException.
			throw new AssertionError("No view shows " + label);
		}
		view.performClick();
	}

	/**
	 * Depth-first search; the first TextView whose whole text equals the label wins, so a Button
	 * is found but an ImageView never.
	 */
	private static View find(View view, String label) {
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
