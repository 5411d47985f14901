/*
 * The start: runs the app under Robolectric as a phone would, with the stand-in server and a
 * device fix in Providencia, Santiago. It prints the first screen's title and rows and saves a
 * picture of it in target/start-screen.png. Run it with: mvn -B test -Dtest=AppStart
 */
package com.dranora.stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranora.android.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		StubServer.start();
		Phone.place(-33.4263, -70.6160, "Providencia", "CL");
		final Activity activity = Phone.launch().get();
		final ListView list = (ListView) activity.findViewById(android.R.id.list);
		Phone.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		Phone.reportFix();
		Phone.waitFor(() -> activity.findViewById(R.id.windowProgressBar).getVisibility() != View.VISIBLE);

		System.out.println(((TextView) activity.findViewById(R.id.windowTitle)).getText());
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(text(row, R.id.restaurantNameLabel) + " | " + text(row, R.id.restaurantTypeLabel) + " | "
					+ text(row, R.id.restaurantDistanceLabel));
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved in target/start-screen.png");
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
