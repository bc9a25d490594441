/*
 * Saves, loads and deletes per-user profile pictures as JPEG files in the app's private storage,
 * each file named by the lowercased username. storeBitmap compresses through getBytes at the
 * current quality, getBitmap decodes the same file back, and getUri points at that file. I/O
 * failures are printed and swallowed rather than thrown.
 */
package com.telritia.ui.talon.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProfilePictureStorage implements IProfilePictureStorage {
    /**
     * JPEG quality used by getBytes; it stays at 100 until setBitmapQuality changes it.
     */
    private int bitmapQuality = 100;
    private Context context;

    @Inject
    public ProfilePictureStorage(Provider<Context> contextProvider){
        context = contextProvider.get();
    }

    @Override
    public void storeBitmap(Bitmap bitmap, String username) {
        FileOutputStream fileOutputStream = null;
        try {
            // Lowercasing makes "Alice" and "alice" share one file. MODE_PRIVATE replaces any
            // earlier picture stored under that name.
            fileOutputStream = context.openFileOutput(username.toLowerCase(), Context.MODE_PRIVATE);
            fileOutputStream.write(getBytes(bitmap));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void deleteBitmap(String username) {
        context.deleteFile(username.toLowerCase());
    }

    @Override
    public Bitmap getBitmap(String username) {
        Bitmap bitmap = null;
        // Returns null when no file exists for the name. It also returns null when opening or
        // decoding fails, including when decoding runs out of memory.
        if(context.getFileStreamPath(username.toLowerCase()).exists()){
            InputStream inputStream = null;
            try {
                inputStream = context.openFileInput(username.toLowerCase());
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e){
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public void setBitmapQuality(int quality) {
        // Values outside 0 to 100 are ignored and the previous quality is kept; for example, 150
        // leaves the quality at 100.
        if(quality >= 0 && quality <= 100){
            bitmapQuality = quality;
        }
    }

    private byte[] getBytes(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, stream);
        return stream.toByteArray();
    }
    @Override
    public Uri getUri(String fileName) {
       // Lowercases the name like the other methods, so passing a username gives the file written
       // by storeBitmap.
       return Uri.fromFile(context.getFileStreamPath(fileName.toLowerCase()));
    }
}
