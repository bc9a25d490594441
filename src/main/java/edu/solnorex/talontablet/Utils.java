/*
 * Groups static helpers for activities; the class cannot be instantiated.
 */
package edu.solnorex.talontablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

public final class Utils {

    private Utils() {
    }

    /**
     * Shows the UAGC transition banner and records in the default preferences that it was shown.
     * The caller keeps the dialog to dismiss it when it leaves the foreground.
     */
    public static AlertDialog showUAGCBannerDialog(Activity activity) {
        // With a null listener, the OK button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.uagc_a_logo)
                .setTitle(R.string.uagc_transition_banner_title)
                .setMessage(R.string.uagc_transition_banner_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();

        // The flag is written after show(). commit() writes synchronously on the calling thread
        // and returns whether it succeeded; that result is not used here.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(LandingPageActivity.PREF_UAGC_BANNER_SHOWN, true)
                .commit();

        return dialog;
    }
}
