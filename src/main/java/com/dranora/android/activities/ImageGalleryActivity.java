/*
 * Shows a swipeable set of images, one page per filename passed in the launching intent, opening
 * on the page whose name equals the selected file. The inner adapter builds each page only when
 * the pager asks for it: it joins a fixed server prefix to the filename and hands loading to
 * ViewUtil. The optional title is applied every time the activity starts.
 */
package com.dranora.android.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranora.android.R;
import com.dranora.android.analytics.TrackedRoboActivity;
import com.dranora.android.view.ViewUtil;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ImageGalleryActivity extends TrackedRoboActivity {

	@InjectView(value = R.id.imagePager)
	private ViewPager imagePager;
	@InjectExtra(value = "selectedFile")
	private String selectedFile;
	@InjectExtra(value = "filenames")
	private String[] filenames;
	@InjectExtra(value = "title", optional = true)
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtil.prepareContentView(this, R.layout.image_gallery);
		imagePager.setAdapter(new ImagePagerAdapter());

		// Scroll to current image.
		for (int i = 0; i < filenames.length; i++) {
			// A selected file that is not in the list leaves the pager on page 0, and a duplicate
			// name jumps to its first match; passing false jumps without animation.
			if (selectedFile.equals(filenames[i])) {
				imagePager.setCurrentItem(i, false);
				break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (title != null) {
			ViewUtil.setWindowTitle(this, title);
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflating with attachToRoot false returns the ImageView itself rather than the
			// container, so it can be added by hand and returned as the page key.
			ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.view_image, view, false);
			view.addView(imageView);

			final String imageUrl = "http://app-host.example/upload/mobile/" + filenames[position];
			ViewUtil.fillImageView(imageView, imageUrl, false, true);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// The key handed back is the ImageView returned by instantiateItem, so it can be
			// removed directly.
			view.removeView((ImageView) object);
		}

		@Override
		public int getCount() {
			return filenames.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own view, so identity comparison is enough.
			return view == object;
		}
	}
}
