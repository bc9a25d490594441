// Stand-in for the Play Core SDK (in-app updates), which no registry serves here.
// Built only by the stand-in manager (see AppUpdateManagerFactory).
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateInfo {
    static final int NO_UPDATE_TYPE = -1;

    private final int updateAvailability;
    private final int allowedUpdateType;

    AppUpdateInfo(int updateAvailability, int allowedUpdateType) {
        this.updateAvailability = updateAvailability;
        this.allowedUpdateType = allowedUpdateType;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /**
     * Only one type can be allowed here; real Play Core info can allow both FLEXIBLE and
     * IMMEDIATE.
     */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE && appUpdateType == allowedUpdateType;
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{updateAvailability=" + updateAvailability + ", allowedUpdateType="
                + allowedUpdateType + "}";
    }
}
