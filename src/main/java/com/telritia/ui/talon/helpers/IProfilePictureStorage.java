package com.telritia.ui.talon.helpers;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Every stored bitmap is addressed by fileName. The quality from setBitmapQuality is used by later
 * storeBitmap calls.
 */
public interface IProfilePictureStorage {
	
	/**
	 * Retrieves the bitmap from storage.
	 * @return - The bitmap.
	 */
	public Bitmap getBitmap(String fileName);
	
	/**
	 * Stores the given bitmap.
	 * @param bitmap - The bitmap to store.
	 */
	public void storeBitmap(Bitmap bitmap, String fileName);
	
	/**
	 * Sets the quality level of the bitmap.  When storing the bitmap
	 * the quality level is used when compressing the bitmap's data.
	 * @param quality - The level of quality.
	 */
	public void setBitmapQuality(int quality);
	
	/**
	 * Retrieves the URI of the stored bitmap.
	 * @return - The URI of the bitmap.
	 */
	public Uri getUri(String fileName);
	
	/**
	 * Deletes the stored bitmap.
	 */
	public void deleteBitmap(String fileName);
}
