/*
 * Runs the login screen and its automatic and manual sign-in. On create it wires the three buttons
 * and the password editor's Go action, and starts a background cache cleanup. Each resume either
 * skips the status check (when the skipStatusCall extra is true) or runs it through statusHandler.
 * Either way, crash reporting is then registered and auto-login is tried, first from the intent's
 * credentials and then from stored ones. Results come back as messages to handler: a successful
 * authentication starts the notification fetch, and a finished fetch opens the landing page if the
 * session is logged in. A failed authentication, or having no credentials at all, hides the loader
 * and starts the in-app update check.
 */
package edu.solnorex.talontablet;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telritia.services.talon.contracts.AuthenticateEncryptedRequest;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.models.ICacheMetadataDb;
import com.telritia.ui.talon.errors.AuthenticationErrorHandler;
import com.telritia.ui.talon.helpers.AuthenticationHandler;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.telritia.ui.talon.helpers.LogoutHandler;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.inject.Inject;

import edu.solnorex.talontablet.helpers.CrashReportingHelper;
import edu.solnorex.talontablet.helpers.NotificationHandler;
import edu.solnorex.talontablet.helpers.StatusHandler;

import java.util.Locale;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;
import roboguice.inject.ResourcesProvider;

/**
 * Activity showing the login screen and handling authentication.
 */
public class LoginActivity extends TrackingActivity {

    /**
     * Log tag used by the update-check callbacks.
     */
    private static final String TAG = LoginActivity.class.getName();

    @InjectView(R.id.loginBackground)
    protected ImageView loginBackground;

    @InjectView(R.id.loginPasswordEdit)
    protected EditText loginPasswordEdit;

    @InjectView(R.id.loginSubmitButton)
    protected Button loginSubmitButton;

    @InjectView(R.id.resetPasswordSubmitButton)
    protected TextView resetPasswordSubmitButton;

    @InjectView(R.id.loginUserIdEdit)
    protected EditText loginUserIdEdit;

    @InjectView(R.id.faqSubmitButton)
    protected ImageView faqSubmitButton;

    @Inject
    protected AuthenticationHandler authenticationHandler;

    @Inject
    protected InputMethodManager imm;

    @Inject
    protected NotificationHandler notificationHandler;

    @Inject
    protected StatusHandler statusHandler;

    @Inject
    protected IProgressDialogBuilder progressBuilder;

    @Inject
    protected ResourcesProvider resourcesProvider;

    @Inject
    protected ResetPasswordStep1DialogFragment resetPasswordStep1DialogFragment;

    @Inject
    protected SupportDialogFragment supportDialogFragment;

    @Inject
    protected ICacheMetadataDb cacheMetadataDb;

    @Inject
    protected IIntentProxy intentProxy;

    @Inject
    protected CrashReportingHelper crashReporter;

    @InjectExtra(value = "skipStatusCall", optional = true)
    protected Boolean skipStatus;

    @InjectExtra(value = "UserId", optional = true)
    protected String intentUserId;

    @InjectExtra(value = "AuthorizationCredentials", optional = true)
    protected String intentAuthCreds;

    @Inject
    protected LogoutHandler logoutHandler;

    @Inject
    protected ISessionHandler sessionHandler;

    @Inject
    protected AuthenticationErrorHandler authenticationErrorHandler;

    @Inject
    protected IConfig config;

    /** Saves whether the authentication completion was successful. */
    protected boolean authenticateCompletedSuccessfully;

    /** Saves a reference to the current banner dialog, if any. */
    protected AlertDialog bannerDialog;

    /** Message ID for a completed status check */
    public static final int STATUS_COMPLETED_MESSAGE_ID = 0x1;

    /** Message ID for a completed authentication call */
    public static final int AUTHENTICATION_COMPLETED_MESSAGE_ID = 0x2;

    /** Message ID for a completed notification call */
    public static final int NOTIFICATION_COMPLETED_MESSAGE_ID = 0x3;

    /** Message ID for quitting the application */
    public static final int QUIT_APPLICATION = 0x4;

    /** Extra for skipping the status call */
    public static final String SKIP_STATUS_CALL_EXTRA = "skipStatusCall";

    private static final boolean mIsDebuggable = true;

    /**
     * Handler for initiating the login process and handling the various results.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        // Runs on the looper of the thread that built the activity and dispatches on message.what,
        // the ids that the helpers were given when started.
        @Override
        public void handleMessage(Message message) {

            switch (message.what) {
                // The isFinishing guard keeps a status result that arrives while the activity is
                // closing from starting crash registration and auto-login.
                case STATUS_COMPLETED_MESSAGE_ID:
                    if (!isFinishing()) {
                      reportCrashesAndLogin();
                    }
                    break;

                case AUTHENTICATION_COMPLETED_MESSAGE_ID:
                    // arg1 carries the outcome: 1 is success and 0 is failure. Any other value
                    // changes nothing, and the loader stays up.
                    if (message.arg1 == 1) {
                        authenticateCompletedSuccessfully = true;

                        // The loader is left showing on success and is hidden only when the
                        // notification result arrives.
                        notificationHandler.start(handler, NOTIFICATION_COMPLETED_MESSAGE_ID);
                    } else if (message.arg1 == 0) {
                        authenticateCompletedSuccessfully = false;
                        progressBuilder.loaderhide();
                        // A failed login leaves the user on this screen and checks for an
                        // immediate update.
                        setUpAppUpdateManager();
                    }
                    break;

                case NOTIFICATION_COMPLETED_MESSAGE_ID:
                    progressBuilder.loaderhide();
                    // The screen is left only when the session reports a login. Otherwise the user
                    // stays here with the loader hidden.
                    if (sessionHandler.isLoggedIn()) {
                        activityStarter.startActivity(LandingPageActivity.class);
                        // Finishing removes the login screen from the back stack once the landing
                        // page opens.
                        finish();
                    }
                    break;
                // This id is handed to statusHandler as its quit message, so the status check can
                // close the screen.
                case QUIT_APPLICATION:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState
     *            If the activity is being re-initialized after previously being
     *            shut down then this Bundle contains the data it most recently
     *            supplied in onSaveInstanceState(Bundle). Note: Otherwise it is
     *            null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        // The keyboard's Go action on the password field runs the same path as tapping the submit
        // button.
        loginPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loginSubmitButton.performClick();
                }

                // handled is never set, so the listener returns false and the action is not
                // reported as consumed.
                return handled;
            }
        });

        loginSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both fields must be non-empty before authenticationHandler starts. Its result
                // arrives later as AUTHENTICATION_COMPLETED_MESSAGE_ID.
                if (loginUserIdEdit.getText().toString().length() != 0
                        && loginPasswordEdit.getText().toString().length() != 0) {

                    authenticationHandler.start(loginUserIdEdit.getText().toString(),
                            loginPasswordEdit.getText().toString(), handler, AUTHENTICATION_COMPLETED_MESSAGE_ID);

                    progressBuilder.loadershow();
                } else {
                    // An empty user id is reported first. If both fields are empty, INVALID_USERID
                    // is shown; if only the password is empty, INVALID_PASSWORD is shown.
                    authenticationErrorHandler.displayError(loginUserIdEdit.getText().toString().length() == 0
                            ? AuthenticationErrorHandler.AuthenticationError.INVALID_USERID
                            : AuthenticationErrorHandler.AuthenticationError.INVALID_PASSWORD);
                    progressBuilder.loaderhide();
                }
            }
        });

        resetPasswordSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the forgot-password address from config with a VIEW intent built by
                // intentProxy, so some other app handles it.
                activityStarter.startActivity(intentProxy.getIntent(Intent.ACTION_VIEW, Uri.parse(
                        config.getForgotPasswordUrl())));
            }
        });

        faqSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                supportDialogFragment.removePreviousAndShow();
            }
        });

        (new CleanupCacheTask()).execute();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // A missing extra leaves skipStatus null, which counts as false. This runs on every
        // resume, so the status check or auto-login repeats each time the screen comes back.
        if ((skipStatus != null) && skipStatus) {
            reportCrashesAndLogin();
        } else {
            statusHandler.start(handler, STATUS_COMPLETED_MESSAGE_ID, QUIT_APPLICATION);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();

        // Dismissing on pause keeps a showing banner from staying attached to an activity that is
        // no longer in front.
        if ((bannerDialog != null) && bannerDialog.isShowing()) {
            bannerDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the inherited tracker and hides the loader before the activity is torn down, so no
        // progress UI outlives it.
        tracker.stop();
        progressBuilder.loaderhide();
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.
     * Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Sets the background again so the drawable that fits the new configuration is used.
        loginBackground.setImageResource(R.drawable.login_background);
    }

    /**
     * Performs auto-login from the credentials passed in the intent or the stored credentials.
     */
    private void performAutoLogin() {
        /*
         * The following logic checks the username passed in the intent against
         * the stored profile; if they don't match, the local data is cleared first.
         */
        AuthenticateEncryptedRequest aer = null;

        // Intent credentials are used only when both the credentials and the user id extras are
        // non-empty. Otherwise stored credentials are tried.
        if ((intentAuthCreds != null) && (intentAuthCreds.length() > 0)
                && (intentUserId != null) && (intentUserId.length() > 0)) {

            aer = new AuthenticateEncryptedRequest();
            aer.setAuthorizationCredentials(intentAuthCreds);
            aer.setCampusName(config.getCampusName());

            // A final copy so the Runnable below can use the request.
            final AuthenticateEncryptedRequest finalCreds = aer;

            // Compares the names case-insensitively in the default locale. For example, "jdoe" and
            // "JDOE" match, so local data is kept.
            if (!sessionHandler.getProfile().getUsername().toUpperCase(Locale.getDefault()).equals(
                    intentUserId.toUpperCase(Locale.getDefault()))) {
                // For a different user, local data is cleared first, and login starts only in the
                // callback once clearing is done.
                logoutHandler.clearData(new Runnable() {
                    @Override
                    public void run() {
                        actualPerformAutoLogin(finalCreds);
                    }
                });
            } else {
                actualPerformAutoLogin(aer);
            }
        }
        else if (sessionHandler.hasStoredCredentials()) {
            // Stored credentials can be used without any intent extras.
            aer = sessionHandler.getStoredCredentials();
            actualPerformAutoLogin(aer);
        }
        else {
            // With no credentials at all, the user logs in by hand, so the update check runs now.
            setUpAppUpdateManager();
        }

        // aer is null only in the no-credentials branch. In the intent branch it is set even when
        // login waits for the data clearing.
        if (aer == null) {
            loginUserIdEdit.requestFocus();
            progressBuilder.loaderhide();
        }
    }

    /**
     * Starts authentication with the given request, if any.
     *
     * @param aer Details for the authorization request.
     */
    private void actualPerformAutoLogin(AuthenticateEncryptedRequest aer) {
        // A null request does nothing, so the loader is not shown.
        if (aer != null) {
            progressBuilder.loadershow();
            // The result comes back to handler as AUTHENTICATION_COMPLETED_MESSAGE_ID, just as
            // with a manual login.
            authenticationHandler.start(aer, handler, AUTHENTICATION_COMPLETED_MESSAGE_ID);
        }
    }

    @Override
    public void onBackPressed(){
        // Back sends the whole task to the background instead of finishing the login screen.
        moveTaskToBack(true);
    }

    final class CleanupCacheTask extends AsyncTask<Void, Void, Void> {
        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected Void doInBackground(Void... params) {
            // The database cleanup runs off the UI thread, and nothing is done with a result.
            cacheMetadataDb.cleanup();
            return null;
        }
    }

    private void reportCrashesAndLogin() {
      // Registers crash reporting before auto-login. Both the skip-status path and the
      // status-completion message come through here.
      crashReporter.register();
      performAutoLogin();
    }

    private AppUpdateManager mAppUpdateManager;
    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 1001;

    private void setUpAppUpdateManager() {
        // Builds a new manager from the application context each time, replacing any earlier one.
        mAppUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        checkAppUpdate();
    }

    private void checkAppUpdate() {
        // Without a manager, no check is made.
        if(mAppUpdateManager != null){
            Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();
            // Checks that the platform will allow the specified type of update.
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    Log.v(TAG, "App Update info: " + appUpdateInfo.toString());
                    // Only an available update that also allows the IMMEDIATE type starts a flow.
                    // Any other state is logged and ignored.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // Request the update.
                        try {
                            // The outcome returns to onActivityResult with request code 1001.
                            mAppUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    // The current activity making the update request.
                                    LoginActivity.this,
                                    // Include a request code to later monitor this update request.
                                    IMMEDIATE_APP_UPDATE_REQ_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed check is only logged, and the login screen stays usable.
                    Log.v(TAG, "Failed to check app update info.");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the update request code shows a toast, and only for OK or canceled. Every result is
        // still passed on to super.
        if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE) {
            switch (resultCode) {
                case RESULT_OK:
                    Toast.makeText(this, "App successfully updated.", Toast.LENGTH_SHORT).show();
                    break;
                case RESULT_CANCELED:
                    Toast.makeText(this, "Update cancelled. Please update app to the latest version in the App Store.", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
