/*
 * Stand-in for the phone's WebView engine, which Robolectric lacks: postUrl sends the form to the
 * page, keeps the cookies that the page sets in the CookieManager, follows its redirects and tells
 * the WebViewClient when the last page starts and finishes, on the main thread. It shows nothing.
 * Registered in robolectric.properties.
 */
package com.dranora.stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
	@RealObject
	private WebView webView;

	@Implementation
	protected void postUrl(final String url, final byte[] postData) {
		final Handler main = new Handler(Looper.getMainLooper());
		// A phone's WebView lets the app use CookieSyncManager without creating it
		CookieSyncManager.createInstance(webView.getContext());
		new Thread() {
			public void run() {
				try {
					URL page = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) page.openConnection();
					connection.setInstanceFollowRedirects(false);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.getOutputStream().write(postData);
					while (true) {
						for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
							if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
								for (String cookie : header.getValue()) {
									CookieManager.getInstance().setCookie(page.toString(), cookie);
								}
							}
						}
						String location = connection.getHeaderField("Location");
						if (connection.getResponseCode() / 100 != 3 || location == null) {
							break;
						}
						page = new URL(page, location);
						connection = (HttpURLConnection) page.openConnection();
						connection.setInstanceFollowRedirects(false);
					}
					connection.getInputStream().close();
					final String finished = page.toString();
					// Both calls come together, only after the whole load and only for the final
					// URL; a real WebView calls onPageStarted as loading begins.
					main.post(new Runnable() {
						public void run() {
							getWebViewClient().onPageStarted(webView, finished, null);
							getWebViewClient().onPageFinished(webView, finished);
						}
					});
				} catch (Exception e) {
					// A failed load is only printed here; a real WebView reports it to the
					// client's onReceivedError.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
