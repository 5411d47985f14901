/*
 * Gets an image from the camera or a content chooser, as picked by the imageType extra, scales it
 * down and saves it as JPEG under a folder on external storage. onCreate starts the outside
 * activity, onActivityResult receives its answer, and getScaledImageFilepath decodes and writes
 * the file. The path, or an error code, goes back through the supplied PendingIntent, and a
 * cancellation goes back through setResult. The camera writes to a fixed temporary file, which
 * both the launch and the result step find by calling getFileOutput with the same arguments.
 */
package com.dranora.android.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.dranora.android.Dranora;
import com.dranora.android.R;
import com.dranora.android.analytics.TrackedRoboActivity;
import com.dranora.android.view.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

import roboguice.inject.InjectExtra;

public class ImagePickerActivity extends TrackedRoboActivity {

	private static final String TAG = "ImagePicker";

	@InjectExtra(value = "imageType")
	private Integer imageType;
	@InjectExtra(value = "pendingIntent")
	private PendingIntent pendingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated picker only waits for the result of the camera or gallery it already opened
		if (savedInstanceState != null) {
			return;
		}

		// Any other imageType starts nothing and leaves the picker open.
		switch (imageType) {
		case Dranora.Constants.IMAGE_CAMERA:
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			// Because a name is given, getFileOutput never cleans the temp folder here, so the
			// camera's target survives.
			cameraIntent.putExtra("output", Uri.fromFile(getFileOutput("temp", "camera_output", "bmp")));
			startActivityForResult(cameraIntent, Dranora.Constants.IMAGE_CAMERA);
			break;
		case Dranora.Constants.IMAGE_GALLERY:
			Intent galleryIntent = new Intent();
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.imagePickerTitle)), Dranora.Constants.IMAGE_GALLERY);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancel from the camera or chooser, only
		// sets RESULT_CANCELED and finishes, and nothing is sent through the PendingIntent.
		if (resultCode == RESULT_OK) {
			String imageFile;

			switch (requestCode) {
			case Dranora.Constants.IMAGE_CAMERA:
				try {
					File tmpFile = getFileOutput("temp", "camera_output", "bmp");
					imageFile = getScaledImageFilepath(Uri.fromFile(tmpFile));
					// The temporary camera file is deleted only after the scaled copy has been
					// written, so on failure it stays until the next capture overwrites it.
					tmpFile.delete();
				} catch (Exception e) {
					Log.e(TAG, "Failed to get camera image", e);
					sendResultError();
					finish();
					break;
				}
				sendResultPicture(imageFile);
				break;
			case Dranora.Constants.IMAGE_GALLERY:
				try {
					// Any exception, including one from a missing data intent, is caught below and
					// turned into the error code.
					imageFile = getScaledImageFilepath(data.getData());
				} catch (Exception e) {
					Log.e(TAG, "Failed to get gallery image", e);
					sendResultError();
					finish();
					break;
				}
				sendResultPicture(imageFile);
				break;
			}
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private String getScaledImageFilepath(Uri sourceUri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions without allocating pixels; a stream can't be
		// rewound, so it is opened again below for the real decode.
		options.inJustDecodeBounds = true;

		InputStream inputStream = getContentResolver().openInputStream(sourceUri);
		BitmapFactory.decodeStream(
				inputStream,
				null,
				options);
		inputStream.close();

		Bitmap bitmap;

		inputStream = getContentResolver().openInputStream(sourceUri);
		if (options.outWidth <= Dranora.Constants.IMAGE_MAX_DIMENSION && options.outHeight <= Dranora.Constants.IMAGE_MAX_DIMENSION) {
			bitmap = BitmapFactory.decodeStream(inputStream);
		} else {
			// Worked example, taking a limit of 1000 purely for illustration: a 4000x3000 image
			// gives ratio 1.333, a target of 1000x750, and inSampleSize ceil(max(4.0, 4.0)) = 4.
			float ratio = 1f * options.outWidth / options.outHeight;
			int scaledWidth;
			int scaledHeight;

			// Landscape images are bounded by width; portrait and square ones are bounded by
			// height.
			if (ratio > 1f) {
				scaledWidth = Dranora.Constants.IMAGE_MAX_DIMENSION;
				scaledHeight = (int) (Dranora.Constants.IMAGE_MAX_DIMENSION / ratio);
			} else {
				scaledWidth = (int) (Dranora.Constants.IMAGE_MAX_DIMENSION * ratio);
				scaledHeight = Dranora.Constants.IMAGE_MAX_DIMENSION;
			}

			BitmapFactory.Options optionsCopy = new BitmapFactory.Options();
			optionsCopy.inSampleSize = (int) Math.ceil(Math.max(
					1f * options.outWidth / scaledWidth,
					1f * options.outHeight / scaledHeight));

			bitmap = BitmapFactory.decodeStream(inputStream, null, optionsCopy);
		}
		inputStream.close();

		File newFile = getFileOutput("images", null, "jpg");
		FileOutputStream outputStream = new FileOutputStream(newFile);
		// Quality 70 is written into a new file with a random name, so earlier results are never
		// overwritten.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);

		outputStream.flush();
		outputStream.close();
		// Frees the pixel memory now instead of waiting for garbage collection.
		bitmap.recycle();

		return newFile.getPath();
	}

	private File getFileOutput(String subDirectory, String imageName, String suffix) {
		// The folder sits under the external storage root, one subfolder per kind: "temp" for
		// camera output, "images" for results.
		String path = Environment.getExternalStorageDirectory().getPath() + "/dranora/" + subDirectory;
		File dranoraImagesDir = new File(path);

		// Clean an existing directory once it grows beyond 3 MB, before a new file is named in it.
		// A named file, such as the camera's output, is read back and stays.
		if (!dranoraImagesDir.exists()) {
			dranoraImagesDir.mkdirs();
		} else if (imageName == null && FileUtils.sizeOfDirectory(dranoraImagesDir) > Dranora.Constants.IMAGE_FOLDER_MAX_SIZE) {

			try {
				// Deletes the folder's contents but keeps the folder; a failure is only logged,
				// and a new file is still named.
				FileUtils.cleanDirectory(dranoraImagesDir);
			} catch (IOException e) {
				Log.w(TAG, "Failed to clean images directory", e);
			}
		}

		File imageFile;
		// Unnamed files get a random UUID, drawn again until no existing file has that name; named
		// files always map to the same path.
		if (imageName == null) {
			do {
				imageFile = new File(dranoraImagesDir, UUID.randomUUID().toString() + "." + suffix);
			} while (imageFile.exists());
		} else {
			imageFile = new File(dranoraImagesDir, imageName + "." + suffix);
		}

		return imageFile;
	}

	private void sendResultError() {
		// Tell the original activity that the picture could not be read.
		try {
			// The error goes out as the result code with an empty intent, so the receiver must
			// check the code before reading any extra.
			pendingIntent.send(getBaseContext(), Dranora.Constants.RESULT_PICTURE_ERROR, new Intent());
		} catch (PendingIntent.CanceledException e) {
			Log.e(TAG, "Couldn't push error to sender!", e);
		}
	}

	private void sendResultPicture(String imageFile) {
		// Return imageFile path to original activity.
		Intent intent = new Intent();
		// The receiver reads the saved path under the key "imageFile".
		intent.putExtra("imageFile", imageFile);

		try {
			pendingIntent.send(getBaseContext(), RESULT_OK, intent);
			finish();
		} catch (PendingIntent.CanceledException e) {
			Log.e(TAG, "Couldn't push comment to sender!", e);
			// If the PendingIntent was canceled, the user sees a generic error toast and the
			// activity still finishes below.
			ViewUtil.showToastMessage(this, R.string.unknownError);
		}
		finish();
	}
}
