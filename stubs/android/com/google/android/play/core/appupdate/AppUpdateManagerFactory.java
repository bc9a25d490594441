// Stand-in for the Play Core SDK (in-app updates), which no registry serves here.
// By default every AppUpdateInfo reports UPDATE_NOT_AVAILABLE and allows no update type.
// Test hook: setUpdateAvailable(type) makes the next infos report UPDATE_AVAILABLE with that type
// allowed, until reset() or until an update flow has run. getAppUpdateInfo() returns a completed
// task, so listeners are called at once on the calling thread. startUpdateFlowForResult starts
// nothing: when the update is available and the type allowed, it marks the update installed and
// posts to the main looper a call of the activity's onActivityResult(requestCode, RESULT_OK, null)
// (made through reflection, as that method is protected), then returns true; otherwise false.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.lang.reflect.Method;

public final class AppUpdateManagerFactory {

    private static volatile int availableUpdateType = AppUpdateInfo.NO_UPDATE_TYPE;

    private AppUpdateManagerFactory() {
    }

    /**
     * The context is ignored here, while the real factory builds its manager from it; every
     * manager made here reads the one shared static availability.
     */
    public static AppUpdateManager create(Context context) {
        return new StandInAppUpdateManager();
    }

    /** Test hook: the next infos report an update that allows the given AppUpdateType. */
    public static void setUpdateAvailable(int allowedUpdateType) {
        availableUpdateType = allowedUpdateType;
    }

    /** Test hook: back to the default, no update available. */
    public static void reset() {
        availableUpdateType = AppUpdateInfo.NO_UPDATE_TYPE;
    }

    private static final class StandInAppUpdateManager implements AppUpdateManager {

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            int type = availableUpdateType;
            AppUpdateInfo info = type == AppUpdateInfo.NO_UPDATE_TYPE
                    ? new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, AppUpdateInfo.NO_UPDATE_TYPE)
                    : new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, type);
            return new CompletedTask<AppUpdateInfo>(info);
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                final Activity activity, final int requestCode) {
            if (appUpdateInfo == null || !appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
                return false;
            }
            reset();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                                int.class, int.class, Intent.class);
                        onActivityResult.setAccessible(true);
                        onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, null);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Could not deliver the update result", e);
                    }
                }
            });
            return true;
        }
    }

    private static final class CompletedTask<ResultT> extends Task<ResultT> {
        private final ResultT result;

        CompletedTask(ResultT result) {
            this.result = result;
        }

        @Override
        public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
            listener.onSuccess(result);
            return this;
        }

        @Override
        public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
            // The listener is dropped and never called, since this task cannot fail; a real Play
            // Core task calls it when the request fails.
            return this;
        }
    }
}
