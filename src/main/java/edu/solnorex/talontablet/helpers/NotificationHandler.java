/*
 * Fetches a pending notification in the background and, if one exists, shows a modal "Survey"
 * alert with Remind Me Later and Take Survey buttons; otherwise it signals the caller straight
 * away. start stores the caller's Handler and message id, then runs NotificationTask, whose result
 * fills the shared notification field that the button branches later read. Remind Me Later posts a
 * DELAY request through PutNotificationTask, which then messages notificationHandler so the
 * caller's message id is forwarded. Take Survey opens the notification URL in WebViewActivity.
 */
package edu.solnorex.talontablet.helpers;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.telritia.services.talon.contracts.Notification;
import com.telritia.services.talon.contracts.NotificationRequest;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.helpers.ITracker;
import com.telritia.services.talon.serviceclients.INotificationClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.AlertBuilderButton;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.ActionBarTrackingActivity;
import edu.solnorex.talontablet.WebViewActivity;

public class NotificationHandler extends ActionBarTrackingActivity {

	/**
	 * Message codes dispatched by notificationHandler: the alert buttons send the first two, and
	 * PutNotificationTask sends the third after its put call.
	 */
	static int NOTIFICATION_REMIND_ME_MESSAGE_ID = 1;
	static int NOTIFICATION_TAKE_SURVEY_MESSAGE_ID = 2;
	static int NOTIFICATION_PUT_SURVEY = 3;

	/**
	 * Set only by NotificationTask when the fetch has data; the button branches read it, so they
	 * rely on that fetch having completed.
	 */
	protected Notification notification;

	protected IAlertBuilder notificationAlertBuilder;
	protected INotificationClient notificationClient;
	protected IActivityStarter activityStarter;
	protected Handler handler;
	protected int messageId;

	@Inject
	protected ITracker tracker;

	@Inject
	protected IConfig config;

	@Inject
	protected ISessionHandler sessionHandler;

	@Inject
	public NotificationHandler(IAlertBuilder notificationAlertBuilder,
			INotificationClient notificationClient,
			IActivityStarter activityStarter) {

		this.notificationAlertBuilder = notificationAlertBuilder;
		this.notificationClient = notificationClient;
		this.activityStarter = activityStarter;

	}

	/**
	 * Created with no Looper argument, so it is bound to the constructing thread; messages sent
	 * from PutNotificationTask's background thread are handled there.
	 */
	public Handler notificationHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == NOTIFICATION_REMIND_ME_MESSAGE_ID) {
				NotificationRequest notificationRequest = new NotificationRequest();
				notificationRequest.setId(notification.getId());
				// Reports the notification as DELAY, passing on the notification's own
				// next-attempt hours.
				notificationRequest.setStatus("DELAY");
				notificationRequest.setNextAttemptHours(notification
						.getNextAttemptHours());
				PutNotificationTask putNotificationTask = new PutNotificationTask();
				putNotificationTask.execute(notificationRequest);
			} else if (message.what == NOTIFICATION_PUT_SURVEY) {
				// Once the DELAY put has returned, control goes back to whoever called start.
				handler.sendEmptyMessage(messageId);
			}

			else if (message.what == NOTIFICATION_TAKE_SURVEY_MESSAGE_ID) {
				trackClick("Interaction", "Button", "Survey", 0);

				// The survey opens in WebViewActivity with the notification URL and a fixed title;
				// this branch does not message the caller's handler.
				activityStarter.putExtra("url", Uri.parse(
						notification.getUrl()).toString());
				activityStarter.putExtra("title", "Survey");
				activityStarter.startActivity(WebViewActivity.class);
			}
		};
	};

	/**
	 * handler and messageId are stored before the task runs because both the no-data path and the
	 * post-put path send messageId on handler.
	 */
	public void start(Handler handler, int messageId) {
		this.handler = handler;
		this.messageId = messageId;
		NotificationTask notificationTask = new NotificationTask();
		notificationTask.execute();
	}

	final class NotificationTask extends
			AsyncTask<Void, Void, ServiceResponse<Notification>> {

		@Override
		protected ServiceResponse<Notification> doInBackground(Void... params) {

			return notificationClient.Fetch();

		}

		@Override
		protected void onPostExecute(ServiceResponse<Notification> response) {
			
			// With no data the alert is skipped and the caller is notified at once.
			if(response.hasData()){
				notification = response.getResponse();
				notificationAlertBuilder.SetTitle("Survey");
				notificationAlertBuilder.SetMessage(notification.getMessage());
				notificationAlertBuilder.SetButtons(new AlertBuilderButton(
						"Remind Me Later", notificationHandler,
						NOTIFICATION_REMIND_ME_MESSAGE_ID),
						new AlertBuilderButton("Take Survey", notificationHandler,
								NOTIFICATION_TAKE_SURVEY_MESSAGE_ID));
				notificationAlertBuilder.ShowModal();
			}else {
				handler.sendEmptyMessage(messageId);
			}
			
		};
	}

	final class PutNotificationTask extends
			AsyncTask<NotificationRequest, Void, Void> {

		@Override
		protected Void doInBackground(NotificationRequest... params) {

			// Signals notificationHandler once the put call returns, without checking its result.
			notificationClient.Put(params[0]);

			notificationHandler.sendEmptyMessage(NOTIFICATION_PUT_SURVEY);

			return null;
		}

	}

}
