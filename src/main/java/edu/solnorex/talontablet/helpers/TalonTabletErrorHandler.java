package edu.solnorex.talontablet.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telritia.ui.talon.errors.ErrorHandler;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.telritia.ui.talon.helpers.LogoutHandler;
import com.google.inject.Inject;
import com.google.inject.Provider;

import edu.solnorex.talontablet.LoginActivity;

/**
 * ErrorHandler whose authentication alerts really sign the user out: OK on such an alert removes
 * the session, clears the database and returns to the login screen, as the menu sign-out does.
 */
public class TalonTabletErrorHandler extends ErrorHandler {

	@Inject
	protected LogoutHandler logoutHandler;
	@Inject
	protected IActivityStarter activityStarter;
	@Inject
	protected IIntentProxy intentProxy;

	@Inject
	public TalonTabletErrorHandler(Provider<Context> contextProvider, IAlertBuilder alertBuilder) {
		super(contextProvider, alertBuilder);

		setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == LOGOUT_USER) {
					logout();
				}
			}
		});
	}

	protected void logout() {
		logoutHandler.clearData(new Runnable() {
			@Override
			public void run() {
				Intent intent = intentProxy.getIntent(context, LoginActivity.class);
				intent.putExtra(LoginActivity.SKIP_STATUS_CALL_EXTRA, true);
				// ActivityStarter replaces the intent's flags with its own, so they are set there.
				activityStarter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activityStarter.startActivity(intent);
			}
		});
	}
}
