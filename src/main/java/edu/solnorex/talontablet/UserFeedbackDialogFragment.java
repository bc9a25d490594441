/*
 * Help-center dialog where the user types feedback and sends it. The send button rejects an empty
 * field; otherwise it appends device, OS and app version details to the text and hands the result
 * to FeedbackTask. FeedbackTask posts the text through the feedback client while a loader is
 * shown. The dialog closes on success and stays open with an alert on failure.
 */
package edu.solnorex.talontablet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.serviceclients.IFeedbackClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class UserFeedbackDialogFragment extends TrackingDialogFragment {

	@InjectView(R.id.feedbackEditText)
	protected TextView feedbackEditText;

	@InjectView(R.id.modal_title)
	protected TextView modalTitleTextView;

	@InjectView(R.id.sendButton)
	protected Button sendButton;

	@InjectResource(R.string.feedbackModalTitle)
	protected String feedbackModalTitle;

	@InjectResource(R.string.feedbackNoContent)
	protected String feedbackNoContent;

	@InjectResource(R.string.feedbackError)
	protected String feedbackError;

	@Inject
	protected Context context;

	@Inject
	protected IConfig config;

	@Inject
	protected PackageInfo packageInfo;

	@Inject
	protected IFeedbackClient feedbackClient;

	@Inject
	protected IAlertBuilder alertBuilder;

	@Inject
	protected IProgressDialogBuilder progressDialogBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the dialog's title bar; the title goes in the layout's own modal_title view
		// instead.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The dialog already exists when onCreateView runs, so outside-touch cancelling can be
		// turned on here.
		cancelOnTouchOutside();
		
		return inflater.inflate(R.layout.user_feedback_dialog, container,
				false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		modalTitleTextView.setText(feedbackModalTitle);

		sendButton.setOnClickListener(new View.OnClickListener() {

			/**
			 * Empty feedback is rejected here with an error shown to the user.
			 */
			@Override
			public void onClick(View v) {
				
				if ( feedbackEditText.getText().toString().isEmpty()) {
				
				
					alertBuilder.SetTitle("Oh No!");
					alertBuilder.SetMessage(feedbackNoContent);
					alertBuilder.ShowModal();
					
				} else {
					
					
					trackClick("Interaction","Button","Help Center - Feedback",0);

					StringBuilder body = new StringBuilder();
	
					// For the text "Hi" the body is "Hi", a blank line, "Device: <device> -
					// <model> (<product>)", "OS Version: " with the SDK level number, then "App
					// version: TalonTablet " with the version name.
					body.append(feedbackEditText.getText().toString() + "\n\n");
	
					body.append("Device: " + Build.DEVICE + " - "
							+ Build.MODEL + " (" + Build.PRODUCT + ")\n");
	
					body.append("OS Version: " + Build.VERSION.SDK_INT + "\n");
	
					body.append("App version: " + "TalonTablet " + (
							packageInfo != null ? packageInfo.versionName.toString() : "N/A"));
	
					new FeedbackTask().execute(body.toString());
	
					// The field is cleared as soon as the task starts, before the server answers,
					// so a failure alert appears over an empty field.
					feedbackEditText.setText("");
					feedbackEditText.setHint(R.string.feedbackHint);
					
				}
			}
		});
	}

	public void removePreviousAndShow() {
		// Shows under the tag used by SupportDialogFragment, so whatever fragment holds that tag
		// is removed first.
		removePreviousAndShowByName(SupportDialogFragment.SUPPORT_FRAGMENT);
	}

	final class FeedbackTask extends
			AsyncTask<String, Void, ServiceResponse<Void>> {

		@Override
		protected void onPreExecute() {
			progressDialogBuilder.loadershow();
		}

		@Override
		protected ServiceResponse<Void> doInBackground(String... params) {
			String body = params[0];
			return feedbackClient.postFeedback(body);
		}

		@Override
		protected void onPostExecute(ServiceResponse<Void> result) {

			// The loader is hidden before either outcome, so it never stays over the alert or a
			// closed dialog.
			progressDialogBuilder.loaderhide();
			
			if (result.isError()) {
				
				alertBuilder.SetTitle("Oh No!");
				alertBuilder.SetMessage(feedbackError);
				alertBuilder.ShowModal();
				
			} else if (getDialog() != null) {
				
				getDialog().dismiss();
				
			}

		}

	}

}
