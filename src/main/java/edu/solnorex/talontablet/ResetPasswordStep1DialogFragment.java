/*
 * Collects a login user ID and sends the user to the matching second reset step, based on the role
 * the role service returns for that ID. Pressing Next trims the field and checks that it is not
 * empty, then starts RedirectBasedOnRoleTask. The task shows a loader, calls roleClient.fetch off
 * the UI thread, and back on the UI thread hides the loader. For "student" or "faculty" it hands
 * the user ID to the matching step-2 fragment and shows it; for any other role it shows a
 * call-support alert. Client errors go to resetPasswordErrorHandler for display.
 */
package edu.solnorex.talontablet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Role;
import com.telritia.services.talon.serviceclients.IRoleClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.errors.ResetPasswordErrorHandler;
import com.telritia.ui.talon.errors.ResetPasswordErrorHandler.ResetPasswordError;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

public class ResetPasswordStep1DialogFragment extends TrackingDialogFragment {
	/**
	 * Name that removePreviousAndShow passes to removePreviousAndShowByName for this dialog.
	 */
	final static String RESET_PASSWORD_STEP_1_FRAGMENT = "ResetPasswordStep1Fragment";

	@Inject
	protected IActivityStarter activityStarter;

	/**
	 * The two step-2 dialogs are injected here, and onPostExecute picks one of them by the
	 * returned role.
	 */
	@Inject
	protected ResetPasswordStep2StudentDialogFragment resetPasswordStep2StudentDialogFragment;

	@Inject
	protected ResetPasswordStep2FacultyDialogFragment resetPasswordStep2FacultyDialogFragment;

	@Inject
	protected IRoleClient roleClient;

	@Inject
	protected IAlertBuilder alertBuilder;

	@Inject
	protected ResetPasswordErrorHandler resetPasswordErrorHandler;
	
	@Inject
	protected IProgressDialogBuilder progressDialogBuilder;
	
	/**
	 * Assigned in onCreateView, so onResume and the click handler depend on the view having been
	 * created first.
	 */
	private EditText loginUserIdEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A theme of 0 keeps the default theme for the style; the visible title comes from the
		// layout's modal_title view instead.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

		this.cancelOnTouchOutside();
		
		View view = inflator.inflate(R.layout.reset_password_step_1_dialog, container, false);

		TextView title = (TextView) view.findViewById(R.id.modal_title);
		title.setText("Reset Password");
		
		loginUserIdEdit = (EditText) view.findViewById(R.id.loginUserIdEdit);

		Button nextButton = (Button) view.findViewById(R.id.resetPasswordNextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is written back into the field, so validation and the
				// background task both see the same value. For example, "  jdoe " becomes "jdoe",
				// and input made only of spaces becomes empty and fails validateFields.
				loginUserIdEdit.setText(loginUserIdEdit.getText().toString().trim());
				if (validateFields()) {

					// A new task is created on every click because an AsyncTask instance can be
					// executed only once.
					new RedirectBasedOnRoleTask().execute();					
				}

			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the field on every resume, so coming back to this dialog starts with an empty
		// user ID.
		loginUserIdEdit.setText("");
	}
	
	@Override
	public void removePreviousAndShow() {
		removePreviousAndShowByName(RESET_PASSWORD_STEP_1_FRAGMENT);
	}
	
	final class RedirectBasedOnRoleTask extends AsyncTask<Void, Void, ServiceResponse<Role>> {

		/**
		 * Holds the ID read in doInBackground, so onPostExecute passes on exactly the value that
		 * was looked up, even if the field changes in the meantime.
		 */
		private String userId;

		@Override
		protected void onPreExecute() {
			progressDialogBuilder.loadershow();
		}

		@Override
		protected ServiceResponse<Role> doInBackground(Void... arg0) {
			userId = loginUserIdEdit.getText().toString();
			return roleClient.fetch(userId);
		}

		@Override
		protected void onPostExecute(ServiceResponse<Role> response) {
			progressDialogBuilder.loaderhide();
			// The role is taken from the response before the error check and is only dereferenced
			// inside the non-error branch.
			Role role = response.getResponse();
			
			if (!response.isError()) {
				trackClick("Interaction", "Reset Password", "Attempt", 0);
				// The comparison is exact and case-sensitive, so a role of "Student" falls through
				// to the call-support alert.
				if (role.getRole().equals("student")) {
					// setData must come before removePreviousAndShow because the step-2
					// onCreateView reads "userId" from the fragment arguments.
					resetPasswordStep2StudentDialogFragment.setData(userId);
					resetPasswordStep2StudentDialogFragment.removePreviousAndShow();
				} else if (role.getRole().equals("faculty")) {
					resetPasswordStep2FacultyDialogFragment.setData(userId);
					resetPasswordStep2FacultyDialogFragment.removePreviousAndShow();
				} else {
					alertBuilder.SetMessage(getString(R.string.resetPasswordRoleCallSupport));
					alertBuilder.ShowModal();
				}
			}

			// This check is independent of the isError branch above; a response flagged as a
			// client error is handed to the error handler to display.
			if (response.isClientError()) {
				resetPasswordErrorHandler.handleResponse(response);
			} 
		}
	}
	
	
	/**
	 * Returns false and shows USER_NOT_FOUND when the field is empty; emptiness is the only rule
	 * checked here.
	 */
	private Boolean validateFields() {
		Boolean valid = true;
		if (loginUserIdEdit.getText().toString().length() == 0) {
			resetPasswordErrorHandler.displayError(ResetPasswordError.USER_NOT_FOUND);
			valid = false;
		}
		return valid;
	}
}
