/*
 * Declares loading a downsampled, orientation-corrected bitmap from a URI, plus square cropping.
 */
package com.telritia.ui.talon.helpers;

import android.graphics.Bitmap;
import android.net.Uri;

public interface IBitmapRotationHandler {
	public Bitmap getRotatedBitmap(Uri file);

	public Bitmap getRotatedBitmap(Uri file, int size);

	public Bitmap getCroppedBitmap(Bitmap file);

	public Bitmap getScaledBitmap(Uri photoUri, int size);
}
