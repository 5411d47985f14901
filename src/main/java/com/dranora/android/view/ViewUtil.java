/*
 * Static helpers for activity views. The main one loads an image URL on a background thread and
 * posts the drawable back through a Handler made on the calling thread. Images under two known
 * upload prefixes are cached on external storage, with a sibling .lock file that the downloading
 * thread creates and deletes; other calls that find the lock poll until it goes before reading the
 * file. The remaining helpers build click listeners that open image activities, set up a custom
 * window title, and change the title, progress bar and toasts on the UI thread.
 */
package com.dranora.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dranora.android.R;
import com.dranora.android.activities.ImageGalleryActivity;
import com.dranora.android.activities.ViewImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ViewUtil {
	private static final String TAG = "ViewUtil";
	
	public static void fillImageView(final ImageView imageView, final String url, final Boolean hideOnError, final Boolean toastOnError) {
		// The Handler binds to the calling thread's Looper, so this method must be called on a
		// thread that has one, usually the UI thread, where every result and error action then
		// runs.
		final Handler handler = new Handler();
		File cachedir = null;
		String filename = null;
		
		// Only these two prefixes are cached, mobile images in one folder and thumbnails in
		// another, with the rest of the URL as the file name; any other URL is fetched straight
		// into memory.
		if (url.startsWith("http://media.example/upload/mobile/")) {
			filename = url.replace("http://media.example/upload/mobile/", "");
			cachedir = new File(Environment.getExternalStorageDirectory().getPath() + "/dranora/cache/images");
		}
		else if (url.startsWith("http://media.example/upload/thumbs/")) {
			filename = url.replace("http://media.example/upload/thumbs/", "");
			cachedir = new File(Environment.getExternalStorageDirectory().getPath() + "/dranora/cache/thumbnails");
		}
		
		// The name comes from the URL and may contain .. parts, so a name that resolves outside
		// the cache folder turns caching off and the image is fetched uncached.
		if ((cachedir != null) && (filename != null) && !isInsideDirectory(cachedir, new File(cachedir, filename))) {
			cachedir = null;
			filename = null;
		}
		
		if ((cachedir != null) && (filename != null)) {
			if (!cachedir.exists()) {
				cachedir.mkdirs();
			}
			
			final File file = new File(cachedir, filename);
			final File lock = new File(file.getPath() + ".lock");
			
			// A download starts only when neither the file nor its lock exists; every other case
			// goes to the waiting branch, which reads the file once any lock has gone.
			if (!file.exists() && !lock.exists()) {
				try {
					FileUtils.touch(lock);
				}
				catch (IOException ex) {
					// A failed lock is only logged and the download still runs without one.
					Log.w(TAG, "Cannot create lock", ex);
				}
				
				new Thread() {
					public void run() {
						FileOutputStream out = null;
						InputStream in = null;
						try {
							// The file is opened before the connection, so a failed connection
							// leaves an empty file for the catch block to delete.
							out = new FileOutputStream(file);
							in = new URL(url).openStream();
							IOUtils.copy(in, out);
							out.flush();
							out.close();
							in.close();
						}
						catch (Exception ex) {
							Log.w(TAG, "Cannot download and save image", ex);
							// The partial file and the lock go, so a later call downloads it again
							IOUtils.closeQuietly(out);
							IOUtils.closeQuietly(in);
							file.delete();
							lock.delete();
							
							if (hideOnError) {
								handler.post(hideAction(imageView));
							}
							
							if (toastOnError) {
								handler.post(toastAction(imageView.getContext(), R.string.imageError));
							}
							
							return;
						}
						
						// Decoding happens here on the worker thread; only setting the drawable is
						// posted to the handler's thread.
						final BitmapDrawable bitmapDrawable = new BitmapDrawable(file.getPath());

						// After a download the lock is removed only once the file is fully written,
						// which releases any callers waiting on it.
						if (lock.exists()) {
							lock.delete();
						}
						
						handler.post(new Runnable() {
							@Override
							public void run() {
						        imageView.setImageDrawable(bitmapDrawable);
							}
						});
					}
				}.start();
			}
			else {
				// Another download may still be writing the file: wait for its lock to go away
				new Thread() {
					public void run() {
						// The counter grows before the check, so a lock still present on the
						// fiftieth check ends the wait after 49 sleeps of 200 ms, about 9.8
						// seconds, and reports it like a failed download.
						final long sleepPeriod = 200L;
						final long maxTimeout = 10000L;
						long sleeping = 0L;
						
						while (lock.exists()) {
							Log.d(TAG, "File " + file.getPath() + " is locked, sleeping...");
							sleeping += sleepPeriod;
							
							if (sleeping >= maxTimeout) {
								Log.w(TAG, "Timeout waiting for image");
								
								if (hideOnError) {
									handler.post(hideAction(imageView));
								}
								
								if (toastOnError) {
									handler.post(toastAction(imageView.getContext(), R.string.imageError));
								}
								
								return;
							}

							try {
								sleep(sleepPeriod);
							}
							catch (InterruptedException ex) {
								Log.w(TAG, "Thread interrumped");
								
								if (hideOnError) {
									handler.post(hideAction(imageView));
								}
								
								if (toastOnError) {
									handler.post(toastAction(imageView.getContext(), R.string.imageError));
								}
								
								return;
							}
						}
						
						// If the file already existed with no lock, the loop is skipped and the
						// cached copy loads at once.
						final BitmapDrawable bitmapDrawable = new BitmapDrawable(file.getPath());
						
						handler.post(new Runnable() {
							@Override
							public void run() {
						        imageView.setImageDrawable(bitmapDrawable);
							}
						});
					}
				}.start();				
			}
		}
		else {
			// Uncached images are decoded straight from the stream and never written to disk.
			new Thread() {
				public void run() {
					try {
						InputStream in = new URL(url).openStream();
						final BitmapDrawable drawable = new BitmapDrawable(in);
						in.close();
						
						handler.post(new Runnable() {
							@Override
							public void run() {
						        imageView.setImageDrawable(drawable);
							}
						});
					}
					catch (Exception ex) {
						Log.w(TAG, "Cannot download image", ex);
						
						if (hideOnError) {
							handler.post(hideAction(imageView));
						}
						
						if (toastOnError) {
							handler.post(toastAction(imageView.getContext(), R.string.imageError));
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * On click, opens the gallery with all file names, the one to show first and the title as
	 * intent extras.
	 */
	public static View.OnClickListener getImageClickListener(
			final String[] filenames, 
			final String selectedFile, 
			final String title) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
				intent.putExtra("filenames", filenames);
				intent.putExtra("selectedFile", selectedFile);
				intent.putExtra("title", title);
				v.getContext().startActivity(intent);
			}
		};
	}
	
	/**
	 * Single-image form: opens the image viewer with one file name and the title.
	 */
	public static View.OnClickListener getImageClickListener(
			final String filename, 
			final String title) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ViewImageActivity.class);
				intent.putExtra("filename", filename);
				intent.putExtra("title", title);
				v.getContext().startActivity(intent);
			}
		};
	}
	
	/**
	 * Android throws if requestWindowFeature runs after setContentView, so this order is required;
	 * this form uses the default window_title layout.
	 */
	public static void prepareContentView(Activity activity, int layoutResource) {
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.setContentView(layoutResource);
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.window_title);
	}
	
	public static void prepareContentView(Activity activity, int layoutResource, int windowTitleResource) {
		activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		activity.setContentView(layoutResource);
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, windowTitleResource);
	}
	
	/**
	 * Safe to call from a worker thread, since the text is set on the UI thread; the layout must
	 * contain a windowTitle view.
	 */
	public static void setWindowTitle(final Activity activity, final String title) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView)activity.findViewById(R.id.windowTitle)).setText(title);
			}
		});
	}
	
	/**
	 * Does nothing when the layout has no windowProgressBar.
	 */
	public static void showProgressBar(final Activity activity) {
		final ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.windowProgressBar);
		
		if (progressBar != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	public static void hideProgressBar(final Activity activity) {
		final ProgressBar progressBar = (ProgressBar)activity.findViewById(R.id.windowProgressBar);
		
		if (progressBar != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// INVISIBLE rather than GONE keeps the bar's space, so the title does not
					// shift.
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	public static void showToastMessage(final Activity activity, final int messageResource) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, messageResource, Toast.LENGTH_SHORT).show();
			}
		});		
	}
	
	/**
	 * Package-level builders for the error actions the loader threads post.
	 */
	static Runnable toastAction(final Context context, final int messageResource) {
		return new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, messageResource, Toast.LENGTH_SHORT).show();
			}
		};
	}

	static Runnable hideAction(final View view) {
		return new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		};
	}
	
	/**
	 * Compares canonical paths, so .. segments are resolved first, and the trailing separator
	 * keeps a sibling such as images2 from matching images. An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException ex) {
			return false;
		}
	}
}
