package edu.solnorex.talontablet.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telritia.services.talon.contracts.Parameter;
import com.telritia.services.talon.contracts.Status;
import com.telritia.services.talon.serviceclients.IStatusClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.AlertBuilderButton;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;

import roboguice.util.Ln;

/**
 * Fetches the server's status commands before sign-in and shows them one at a time. The caller's
 * handler gets completedMessageId once every command has been handled (or when there is none, or
 * the call fails), and quitMessageId when a forced update is required.
 */
public class StatusHandler {

	/** Parameter keys read from a status, compared case-insensitively. */
	static final String PARAMETER_TITLE = "Title";
	static final String PARAMETER_MESSAGE = "Message";
	static final String PARAMETER_URL = "Url";

	static final String INFORMATION_TITLE = "Information";
	static final String UPDATE_TITLE = "Update Available";
	static final String OPTIONAL_UPDATE_MESSAGE = "A new version of the app is available. Would you like to update now?";
	static final String FORCE_UPDATE_MESSAGE = "A new version of the app is required. Please update to continue.";

	/** Message ids of the alert buttons; they only need to be distinct within this handler. */
	static final int STATUS_NEXT_MESSAGE_ID = 1;
	static final int STATUS_UPDATE_MESSAGE_ID = 2;
	static final int STATUS_FORCE_UPDATE_MESSAGE_ID = 3;
	static final int STATUS_QUIT_MESSAGE_ID = 4;

	@Inject
	protected IStatusClient statusClient;
	@Inject
	protected IAlertBuilder alertBuilder;
	@Inject
	protected IActivityStarter activityStarter;
	@Inject
	protected IIntentProxy intentProxy;
	@Inject
	protected Context context;

	protected Handler handler;
	protected int completedMessageId;
	protected int quitMessageId;

	protected Status[] statuses;
	protected int nextStatus;
	protected String storeUrl;

	protected Handler alertHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case STATUS_NEXT_MESSAGE_ID:
					showNextStatus();
					break;
				case STATUS_UPDATE_MESSAGE_ID:
					openStore();
					showNextStatus();
					break;
				case STATUS_FORCE_UPDATE_MESSAGE_ID:
					openStore();
					handler.sendEmptyMessage(quitMessageId);
					break;
				case STATUS_QUIT_MESSAGE_ID:
					handler.sendEmptyMessage(quitMessageId);
					break;
				default:
					break;
			}
		}
	};

	public void start(Handler handler, int completedMessageId, int quitMessageId) {
		this.handler = handler;
		this.completedMessageId = completedMessageId;
		this.quitMessageId = quitMessageId;

		new StatusTask().execute();
	}

	/**
	 * Shows the next command that has an alert; sign-in goes on once none is left.
	 */
	protected void showNextStatus() {
		while (statuses != null && nextStatus < statuses.length) {
			Status status = statuses[nextStatus++];
			String command = status.getCommand();

			if (Status.CommandInformation.equals(command)) {
				String message = getParameter(status, PARAMETER_MESSAGE);
				if (message != null) {
					showAlert(status, INFORMATION_TITLE, message);
					alertBuilder.SetButton(new AlertBuilderButton("Ok", alertHandler, STATUS_NEXT_MESSAGE_ID));
					alertBuilder.SetBackAction(alertHandler, STATUS_NEXT_MESSAGE_ID);
					alertBuilder.ShowModal();
					return;
				}
			}
			else if (Status.CommandOptionalUpdate.equals(command)) {
				storeUrl = getStoreUrl(status);
				showAlert(status, UPDATE_TITLE, OPTIONAL_UPDATE_MESSAGE);
				alertBuilder.SetButtons(new AlertBuilderButton("Update", alertHandler, STATUS_UPDATE_MESSAGE_ID),
						new AlertBuilderButton("Later", alertHandler, STATUS_NEXT_MESSAGE_ID));
				alertBuilder.SetBackAction(alertHandler, STATUS_NEXT_MESSAGE_ID);
				alertBuilder.ShowModal();
				return;
			}
			else if (Status.CommandForceUpdate.equals(command)) {
				storeUrl = getStoreUrl(status);
				showAlert(status, UPDATE_TITLE, FORCE_UPDATE_MESSAGE);
				alertBuilder.SetButtons(new AlertBuilderButton("Update", alertHandler, STATUS_FORCE_UPDATE_MESSAGE_ID),
						new AlertBuilderButton("Quit", alertHandler, STATUS_QUIT_MESSAGE_ID));
				alertBuilder.SetBackAction(alertHandler, STATUS_QUIT_MESSAGE_ID);
				alertBuilder.ShowModal();
				return;
			}
		}

		handler.sendEmptyMessage(completedMessageId);
	}

	/**
	 * Sets the title and message, preferring the texts the status carries.
	 */
	private void showAlert(Status status, String defaultTitle, String defaultMessage) {
		String title = getParameter(status, PARAMETER_TITLE);
		String message = getParameter(status, PARAMETER_MESSAGE);
		alertBuilder.SetTitle(title != null ? title : defaultTitle);
		alertBuilder.SetMessage(message != null ? message : defaultMessage);
	}

	private String getStoreUrl(Status status) {
		String url = getParameter(status, PARAMETER_URL);
		return url != null ? url : "market://details?id=" + context.getPackageName();
	}

	/**
	 * Returns the non-empty value of the parameter with the given key, or null.
	 */
	private String getParameter(Status status, String key) {
		if (status.getParameters() != null) {
			for (Parameter parameter : status.getParameters()) {
				if (key.equalsIgnoreCase(parameter.getKey())
						&& parameter.getValue() != null && parameter.getValue().length() > 0) {
					return parameter.getValue();
				}
			}
		}
		return null;
	}

	private void openStore() {
		try {
			activityStarter.startActivity(intentProxy.getIntent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
		}
		catch (ActivityNotFoundException e) {
			Ln.w("No activity to open " + storeUrl);
		}
	}

	// Status is spelled out: inside an AsyncTask the simple name means AsyncTask.Status.
	final class StatusTask extends AsyncTask<Void, Void, ServiceResponse<com.telritia.services.talon.contracts.Status[]>> {

		@Override
		protected ServiceResponse<com.telritia.services.talon.contracts.Status[]> doInBackground(Void... params) {
			return statusClient.fetch();
		}

		@Override
		protected void onPostExecute(ServiceResponse<com.telritia.services.talon.contracts.Status[]> response) {
			// A failed call must not keep the user from signing in.
			if (response != null && !response.isError() && response.hasData()) {
				statuses = response.getResponse();
			}
			else {
				statuses = null;
			}
			nextStatus = 0;
			showNextStatus();
		}
	}
}
