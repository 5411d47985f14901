/*
 * Stand-in for the platform's part that Robolectric lacks: see ResultActivityShadow. Other
 * PendingIntents are sent as Robolectric sends them.
 */
package com.dranora.stubs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PendingIntent.class)
public class ResultPendingIntentShadow extends ShadowPendingIntent {
	@RealObject
	private PendingIntent pendingIntent;

	@Implementation
	protected void send(Context context, final int code, final Intent intent) throws PendingIntent.CanceledException {
		// The entry is removed on the first send, so only that send reaches onActivityResult; on
		// the platform, one without FLAG_ONE_SHOT can be sent again.
		final Object[] waiting = ResultActivityShadow.waiting.remove(pendingIntent);
		if (waiting == null) {
			super.send(context, code, intent);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ReflectionHelpers.callInstanceMethod(Activity.class, waiting[0], "onActivityResult",
						ClassParameter.from(int.class, waiting[1]), ClassParameter.from(int.class, code),
						ClassParameter.from(Intent.class, intent));
			}
		});
	}
}
