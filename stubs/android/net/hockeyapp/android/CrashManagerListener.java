// Stand-in for the HockeyApp SDK (crash reporting), which no registry serves here.
package net.hockeyapp.android;

public abstract class CrashManagerListener {

    /** Called when stored crash reports are found; returning true sends them without asking. */
    public Boolean onCrashesFound() {
        return Boolean.FALSE;
    }

    public void onCrashesSent() {
    }

    public void onCrashesNotSent() {
    }
}
