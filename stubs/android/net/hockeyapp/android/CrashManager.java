// Stand-in for the HockeyApp SDK (crash reporting), which no registry serves here.
// It keeps no crash reports and sends nothing: register records the app identifier (unless it is
// empty, which is logged and ignored) and tells the listener at once, through onCrashesNotSent(),
// that nothing was sent, so the caller carries on. Tests read getLastAppIdentifier().
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

public final class CrashManager {
    private static final String TAG = "CrashManager";

    private static volatile String lastAppIdentifier;

    private CrashManager() {
    }

    public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
        if (appIdentifier == null || appIdentifier.trim().length() == 0) {
            Log.w(TAG, "No app identifier, crash reporting is not registered.");
        } else {
            lastAppIdentifier = appIdentifier;
        }
        if (listener != null) {
            listener.onCrashesNotSent();
        }
    }

    /** Test hook: the identifier of the last successful register call, or null. */
    public static String getLastAppIdentifier() {
        return lastAppIdentifier;
    }

    /** Test hook: forgets the last registration. */
    public static void reset() {
        lastAppIdentifier = null;
    }
}
