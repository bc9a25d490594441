/*
 * Shows the licence agreement over a login background and waits for the outcome, which the EULA
 * builder sends back as a message to handler. On acceptance it starts the login screen, forwarding
 * any extras this activity was launched with, and finishes itself. On refusal it only finishes.
 * The background image is reloaded when the configuration changes.
 */
package edu.solnorex.talontablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.telritia.services.talon.helpers.IConfig;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;

import edu.solnorex.talontablet.helpers.IEulaBuilder;

import roboguice.inject.InjectView;
import roboguice.inject.ResourcesProvider;

public class EulaActivity extends TrackingActivity {

    @InjectView(R.id.loginBackground)
    protected ImageView loginBackground;

    @Inject
    protected IEulaBuilder eulaBuilder;

    @Inject
    protected IIntentProxy intentProxy;

    @Inject
    protected IConfig config;

    @Inject
    protected ResourcesProvider resourcesProvider;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.eula);

        loginBackground.setDrawingCacheEnabled(false);

        trackClick("Interaction", "Launch", "", 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume, not only on creation, and passes the handler the builder uses to
        // report the outcome.
        eulaBuilder.displayEula(handler);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Drawable draw = this.resourcesProvider.get()
                .getDrawable(R.drawable.login_background);

        loginBackground.setImageDrawable(draw);
    }

    private Intent getLoginIntent() {
        Intent loginIntent = this.intentProxy
                .getIntent(LoginActivity.class);

        Intent passIntent = this.getIntent();
        // Copying the extras lets the data this activity was started with reach the login screen
        // unchanged.
        if (passIntent != null && passIntent.getExtras() != null) {
            loginIntent.putExtras(passIntent.getExtras());
        }

        return loginIntent;
    }

    // 9000: EULA accepted, 9001: EULA declined
    public Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // the main thread, so outcomes are handled on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9000:
                    activityStarter.startActivity(getLoginIntent());
                    // Zero for both resources turns off the transition animation into the login
                    // screen.
                    overridePendingTransition(0, 0);
                    // Finishing takes the agreement screen off the back stack, so pressing back
                    // from login does not return to it.
                    finish();
                    break;
                case 9001:
                    finish();
                    break;
                // Any other message code is ignored.
                default:
                    break;
            }
        }
    };
}
