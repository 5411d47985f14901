/*
 * Signs the user in by posting an auth-type form to the login page inside a WebView with
 * JavaScript on, then watching page loads until the server lands on the login address with a query
 * string. At that point the WebView's cookies are synced. If they hold an access token, they go to
 * the shared RestClient and the intent that needed the login is relaunched, and the activity
 * finishes either way. Every other page load starts a watchdog thread that ends the activity with
 * a connection-error result if the same URL is still recorded in loadingUrl after the timeout. A
 * progress dialog covers the screen from onStart until a page finishes or the activity stops.
 */
package com.dranora.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.inject.Inject;
import com.dranora.android.Dranora;
import com.dranora.android.R;
import com.dranora.android.rest.RestClient;
import com.dranora.android.view.ViewUtil;
import com.dranora.common.AuthType;

import org.apache.http.util.EncodingUtils;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class LoginActivity extends RoboActivity {

	private static final String TAG = "Login";

	@InjectExtra(value = "originalIntent")
	private Intent originalIntent;
	@InjectExtra(value = "authType")
	private AuthType authType;
	@InjectView(R.id.webview)
	private WebView webView;
	@Inject
	private RestClient restClient;
	private ProgressDialog progressDialog;
	/**
	 * URL of the page now loading, or null; each watchdog compares it with its own URL, so a
	 * finished page or a newer load disarms older watchdogs.
	 */
	private String loadingUrl;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtil.prepareContentView(this, R.layout.login);
		ViewUtil.setWindowTitle(this, getString(R.string.login));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// The initial POST to the login page itself is never timed.
				if (!url.equals("https://app-host.example/login")) {
					Log.d(TAG, "Starting loading " + url);
					loadingUrl = url;

					// Give up if the page is still loading after 15 seconds.
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(Dranora.Constants.REQUEST_TIMEOUT);
							} catch (InterruptedException e) {
								loadingUrl = null;
								return;
							}

							// Each watchdog captured its own url, so if a different page started
							// meanwhile, loadingUrl no longer matches and this one does nothing.
							if (loadingUrl != null && loadingUrl.equals(url)) {
								Log.w(TAG, "Timeout loading page: " + url);
								loadingUrl = null;
								// The toast and finish must run on the UI thread, so they are
								// posted through the handler created there.
								handler.post(new Runnable() {
									@Override
									public void run() {
										ViewUtil.showToastMessage(LoginActivity.this, R.string.connectionError);
										setResult(Dranora.Constants.RESULT_CONNECTION_ERROR);
										finish();
									}
								});
							}
						}
					}.start();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "Finished loading " + url);
				loadingUrl = null;
				if (progressDialog != null && progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (IllegalArgumentException e) {
						Log.i(TAG, "IllegalArgumentException caught when hiding progress dialog");
					}
				}

				if (url.startsWith("https://app-host.example/login?")) {
					// Syncing first makes the cookie store current before the token is read.
					CookieSyncManager.getInstance().sync();
					final String cookie = CookieManager.getInstance().getCookie("https://app-host.example");

					if (cookie != null && cookie.contains("access_token=")) {
						restClient.setCookie(cookie);
						startActivity(originalIntent);
					}

					// Finishing without a token leaves the default cancelled result, and the
					// original intent is not started.
					finish();
				} else {
					super.onPageFinished(view, url);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStart runs each time the activity becomes visible, so the dialog is shown and the form
		// re-posted each time.
		progressDialog = ProgressDialog.show(this, "", getText(R.string.pleaseWait), true);

		// The body is the enum constant's name plus fixed flags, e.g.
		// "authType=<name>&rest=1&mobile=1".
		String postData = String.format("authType=%s&rest=1&mobile=1", authType.name());
		webView.postUrl("https://app-host.example/login", EncodingUtils.getBytes(postData, "UTF-8"));
	}

	@Override
	protected void onStop() {
		super.onStop();

		progressDialog.dismiss();
	}
}
