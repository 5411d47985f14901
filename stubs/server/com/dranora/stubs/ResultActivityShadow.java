/*
 * Stand-in for the platform's part that Robolectric lacks: Activity.createPendingResult gives a
 * PendingIntent that, when sent, hands its code and data back to the activity that made it,
 * through onActivityResult on the main thread. Registered in robolectric.properties with
 * ResultPendingIntentShadow.
 */
package com.dranora.stubs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class ResultActivityShadow extends ShadowActivity {
	static final Map<PendingIntent, Object[]> waiting = new HashMap<PendingIntent, Object[]>();
	private static int next;

	@RealObject
	private Activity activity;

	@Implementation
	protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
		Intent target = new Intent(data).setAction(getClass().getName() + "." + next++);
		// FLAG_MUTABLE is always added here, while the platform's createPendingResult passes the
		// caller's flags as given.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, target, flags | PendingIntent.FLAG_MUTABLE);
		waiting.put(pendingIntent, new Object[] { activity, requestCode });
		return pendingIntent;
	}
}
