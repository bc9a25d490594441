package com.telritia.ui.talon.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;

public class BitmapRotationHandler implements IBitmapRotationHandler {

	public static int IMAGE_SIZE = 500;
	public static int IMAGE_SIZE_SMALL = 100;
	@Inject
	protected Context context;

	@Inject
	public BitmapRotationHandler() {
	}

	/**
	 * Uses IMAGE_SIZE as the size.
	 */
	public Bitmap getRotatedBitmap(Uri photoUri) {
		return getRotatedBitmap(photoUri, IMAGE_SIZE);
	}
	public Bitmap getRotatedBitmap(Uri photoUri, int size) {

		Matrix matrix = new Matrix();

		float rotation = rotationForImage(photoUri);
		// Rotation 0 leaves the matrix as identity.
		if (Float.compare(rotation, 0.0f) != 0f) {
			matrix.preRotate(rotation);
		}

		Bitmap rotatedBitmap = null;
		Bitmap bitmapToRotate = getScaledBitmap(photoUri, size);
		
		if (bitmapToRotate != null) {
			rotatedBitmap = Bitmap.createBitmap(bitmapToRotate, 0, 0, bitmapToRotate.getWidth(), bitmapToRotate.getHeight(), matrix, true);
		}

		// createBitmap can return its source unchanged. Only a distinct source is recycled. When
		// decoding failed both are null, so the null is never recycled.
		if (rotatedBitmap != bitmapToRotate) {
			bitmapToRotate.recycle();
		}

		// Null when the image could not be opened or decoded.
		return rotatedBitmap;
	}

	public Bitmap getCroppedBitmap(Bitmap bitmap) {

		// Take the smallest dimension and use it as the "width" for the image
		// bounds.
		// Because the desired dimensions are square the target width and height
		// should
		// end up the same.
		int x, y, width, height;
		// Centre square crop on the shorter side. For example, 300x400 gives a 300x300 crop at
		// x=0, y=50.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			// Image is taller than it is wide.
			width = bitmap.getWidth();
			height = width;
			x = 0;
			y = (bitmap.getHeight() - width) / 2;
		} else {
			// Image is wider than it is tall.
			width = bitmap.getHeight();
			height = width;
			x = (bitmap.getWidth() - height) / 2;
			y = 0;
		}

		// Crop the image into a square width x height image.
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);

		// If we end up allocating a new bitmap lets clean up the old one, we no
		// longer need it as a resource.
		if (croppedBitmap != bitmap) {
			// The caller's bitmap is recycled when a new one was created, so the caller must not
			// use it afterwards.
			bitmap.recycle();
		}

		return croppedBitmap;
	}
	public Bitmap getScaledBitmap(Uri photoUri, int size) {
		
		Bitmap scaledBitmap = null;

		try {
			ContentResolver cr = this.context.getContentResolver();
			InputStream in;
		
	    // decode image size
	    BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
	    // Reads only the dimensions into outWidth/outHeight and allocates no pixels. The stream is
	    // reopened below because this pass consumes it.
	    boundsOptions.inJustDecodeBounds = true;
	    in = cr.openInputStream(photoUri);
	    BitmapFactory.decodeStream(in, null, boundsOptions);
	    in.close();
	    int scale = 1;
	    // Scale doubles while both sides, halved once more, stay at least size. For 4000x3000
	    // and size 500 this gives 1, then 2, then 4, and stops because 3000/4/2=375 is below 500.
	    // The result decodes to about 1000x750.
	    while ((boundsOptions.outWidth / scale / 2 >= size)
	       && (boundsOptions.outHeight / scale / 2 >= size)) { // this is
	          // 2x larger than
	          // requested size

	     scale *= 2;
	    }
	    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	    // Powers of two, so the decoder subsamples exactly.
	    decodeOptions.inSampleSize = scale;
	    in = cr.openInputStream(photoUri);
	    scaledBitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
	    in.close();

	  } catch (IOException e) {
	  
	  }

		// Stays null if an IOException occurred.
		return scaledBitmap;
	}
	private float rotationForImage(Uri uri) {

		float rotation = 0;
		// Only content and file URIs are examined. Any other scheme gives rotation 0.
		if (uri.getScheme().equals("content")) {
			String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
			ContentResolver cr = this.context.getContentResolver();
			Cursor cursor = cr.query(uri, projection, null, null, null);

			try {
				// No matching row means no rotation.
				if (!cursor.moveToFirst()) {
					return 0;
				}
				// The MediaStore orientation column is already in degrees.
				rotation = cursor.getInt(0);
			} finally {
				cursor.close();
			}

		} else if (uri.getScheme().equals("file")) {
			try {
				int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				rotation = exifOrientationToDegrees(orientation);
			} catch (IOException e) {
				return 0;
			}
		}

		return rotation;
	}

	/**
	 * EXIF orientation to degrees. Mirrored and unknown values map to 0.
	 */
	private float exifOrientationToDegrees(int exifOrientation) {

		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}

		return 0;
	}

}
