/*
 * Stores each user's UserPreferences as a Java-serialized object, one file per user, in a private
 * app directory. getPreferences never returns null: a missing or unreadable file gives a new
 * object, and a missing signature section is filled with an empty one. putSignaturePreferences
 * reads the whole object, replaces only its signature and writes it back, so the other preference
 * fields survive. I/O errors are printed and not passed to the caller.
 */
package com.telritia.services.talon.helpers;

import android.content.Context;

import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserPreferencesHandler {

    private static String USER_PREFERENCES_DIR = "data";
    private static String USER_PREFERENCES_KEY = "_preferences";

    @Inject
    private Context context;

    private File getFile(String username) {
        File dir = context.getDir(USER_PREFERENCES_DIR, Context.MODE_PRIVATE);
        // Lowercasing makes user names case-insensitive, so "Ann" and "ann" both map to the file
        // "ann_preferences". A null username throws here.
        return new File(dir, username.toLowerCase() + USER_PREFERENCES_KEY);
    }

    public void putUserPreferences(String username, UserPreferences prefs) {
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            File prefsFile = getFile(username);
            fos = new FileOutputStream(prefsFile);
            os = new ObjectOutputStream(fos);
            // If writing fails, the error is only printed, and the caller cannot tell that the
            // save did not happen.
            os.writeObject(prefs);
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the object stream also closes the file stream under it. fos is closed
                // directly only when the ObjectOutputStream was never built.
                if (os != null) {
                    os.close();
                } else if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void putSignaturePreferences(String username,
            UserPreferences.SignaturePreferences prefs) {
        // getPreferences never returns null, so setSignature here always has an object to update.
        UserPreferences userPrefs = getPreferences(username);
        userPrefs.setSignature(prefs);
        putUserPreferences(username, userPrefs);
    }

    public UserPreferences getPreferences(String username) {
        UserPreferences returnValue = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = new FileInputStream(getFile(username));
            ois = new ObjectInputStream(fis);
            // A file that exists but cannot be deserialized leaves returnValue null, and the check
            // below then falls back to defaults.
            returnValue = (UserPreferences) ois.readObject();
        } catch (FileNotFoundException e) {
            // no preferences yet
            returnValue = new UserPreferences();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Unreadable preferences fall back to defaults.
        if (returnValue == null) {
            returnValue = new UserPreferences();
        }

        // Handle empty signature preferences.
        if (returnValue.getSignature() == null) {
            // SignaturePreferences is an inner class, so it must be created against an enclosing
            // UserPreferences instance.
            returnValue.setSignature(returnValue.new SignaturePreferences());
        }
        return returnValue;
    }

    public UserPreferences.SignaturePreferences getSignaturePreferences(String username) {
        return getPreferences(username).getSignature();
    }

}
