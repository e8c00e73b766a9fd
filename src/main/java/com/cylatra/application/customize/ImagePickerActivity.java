/*
 * Base for screens that take a background image from the camera or the gallery. takePhoto and
 * pickFromGallery first check storage permission; when it is missing they start a permission
 * request with code 1105 or 1106, and otherwise they subscribe to an RxGallery source. A chosen
 * image is decoded, turned upright from its EXIF orientation, scaled to cover the display and
 * handed to the subclass through onImageReady with its source. Both subscriptions are disposed in
 * onDestroy.
 */
package com.cylatra.application.customize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.marchinram.rxgallery.RxGallery;
import com.cylatra.application.Fonts;
import com.cylatra.application.ImageDecoder.Source;
import com.cylatra.util.BitmapUtils;
import com.cylatra.lib.BaseActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.tankery.permission.PermissionRequestActivity;

public abstract class ImagePickerActivity extends BaseActivity {
	/**
	 * The two storage permissions that are checked and requested together.
	 */
	public static final String[] STORAGE_PERMISSIONS = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"
	};

	private Disposable captureSubscription;
	private Disposable gallerySubscription;

	public static boolean hasStoragePermission(Activity activity) {
		// Before API 23 permissions are granted at install, so no runtime check is needed. From
		// API 29 the manifest asks for no storage permission, and the pickers need none.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return true;
		}

		// Collects the permissions still denied; if any one is missing the check fails.
		final List<String> pending = new ArrayList<>();
		for (String permission : STORAGE_PERMISSIONS) {
			if (
					ContextCompat.checkSelfPermission(activity, permission)
							!= PackageManager.PERMISSION_GRANTED) {
				pending.add(permission);
			}
		}

		return pending.isEmpty();
	}

	public static void requestStoragePermission(Activity activity, int requestCode) {
		// The request code comes back to the subclass's onActivityResult, which can retry the
		// action once the permission is granted.
		PermissionRequestActivity.start(activity, requestCode, STORAGE_PERMISSIONS, "We need permissions to load images from storage and camera.", "Please go to settings and enable WRITE PERMISSION to add images!");
	}


	/**
	 * Receives the bitmap, already upright and scaled to cover the screen, together with its
	 * source.
	 */
	protected abstract void onImageReady(final Context context, final Bitmap bitmap, final Source source);

	private void loadScaledBitmap(Uri path, final Source source) throws IOException {
		Bitmap srcBitmap = BitmapUtils.decode(path);
		// An image that cannot be decoded goes to the caller's error message, not to onImageReady.
		if (srcBitmap == null) {
			throw new IOException("Cannot decode " + path);
		}
		ExifInterface exif = null;

		try {
			// The EXIF reader needs a file path, so a URI that maps to no file falls back to its
			// path part. A read failure is only logged and leaves exif null, so the image goes on
			// without rotation.
			String filePath = BitmapUtils.getFilePath(path);
			if (filePath == null) {
				filePath = path.getPath();
			}
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (exif == null) {
			onImageReady(getApplicationContext(), srcBitmap, source);
			return;
		}

		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		Matrix matrix = new Matrix();
		// The rotated EXIF orientations need 90°, 180° and 270° rotation. Other values leave the
		// image as it is.
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			matrix.postRotate(90);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			matrix.postRotate(180);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			matrix.postRotate(270);
		}

		Bitmap rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		float imageWidth = rotatedBitmap.getWidth();
		float imageHeight = rotatedBitmap.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The larger ratio makes the image cover the whole display and crops one side. Example: a
		// 1000x500 image on a 1080x1920 screen gives max(1.08, 3.84) = 3.84, so the result is
		// 3840x1920.
		float scale = Math.max(metrics.widthPixels / imageWidth, metrics.heightPixels / imageHeight);
		Bitmap bitmap = Bitmap.createScaledBitmap(rotatedBitmap, (int) (imageWidth * scale), (int) (scale * imageHeight), true);

		onImageReady(getApplicationContext(), bitmap, source);
	}

	protected void takePhoto() {
		if (!hasStoragePermission(this)) {
			requestStoragePermission(this, 1105);
			return;
		}

		try {
			// Decoding runs inside the result consumer and catches its own errors, showing a toast
			// instead of reaching the error consumer.
			captureSubscription = RxGallery.photoCapture(this)
					.subscribe(new Consumer<Uri>() {
						@Override
						public void accept(Uri path) throws Exception {
							try {
								loadScaledBitmap(path, Source.CAMERA);
							} catch (Exception ex) {
								ex.printStackTrace();
								Fonts.showToast(ImagePickerActivity.this, "Something went wrong :(");
							}
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							Fonts.showToast(ImagePickerActivity.this, "Something went wrong :(");
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	protected void pickFromGallery() {
		if (!hasStoragePermission(this)) {
			requestStoragePermission(this, 1106);
			return;
		}

		try {
			gallerySubscription = RxGallery.gallery(this, false, RxGallery.MimeType.IMAGE)
					.subscribe(new Consumer<List<Uri>>() {
						@Override
						public void accept(List<Uri> list) throws Exception {
							// An empty selection does nothing; only the first image is used.
							if (list.size() > 0) {
								try {
									loadScaledBitmap(list.get(0), Source.GALLERY);
								} catch (Exception ex) {
									ex.printStackTrace();
									Fonts.showToast(ImagePickerActivity.this, "Something went wrong :(");
								}
							}
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(Throwable throwable) throws Exception {
							Fonts.showToast(ImagePickerActivity.this, "Something went wrong :(");
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Disposing stops delivery from a capture or pick still in progress, so its callbacks do
		// not reach a destroyed screen.
		if (captureSubscription != null && !captureSubscription.isDisposed()) {
			captureSubscription.dispose();
		}

		if (gallerySubscription != null && !gallerySubscription.isDisposed()) {
			gallerySubscription.dispose();
		}
	}
}
