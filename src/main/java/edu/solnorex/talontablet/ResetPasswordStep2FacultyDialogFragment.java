/*
 * Second reset step for faculty accounts. It shows the username passed in through setData,
 * collects an alternate email and a new password entered twice, and checks them locally. If they
 * pass, it posts a ResetFacultyPasswordRequest through ResetPasswordTask. The arguments must be
 * set with setData before the view is created, because onCreateView and validateFields both read
 * "userId" from them. On success the background thread stores the new credentials through
 * sessionHandler. The UI thread then starts LoginActivity and dismisses the dialog. On failure the
 * response goes to resetPasswordErrorHandler and the dialog stays open.
 */
package edu.solnorex.talontablet;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ResetFacultyPasswordRequest;
import com.telritia.services.talon.extensions.StringExtensions;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.serviceclients.ResetFacultyPasswordClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.errors.ResetPasswordErrorHandler;
import com.telritia.ui.talon.errors.ResetPasswordErrorHandler.ResetPasswordError;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

public class ResetPasswordStep2FacultyDialogFragment extends TrackingDialogFragment {
	/**
	 * Name that removePreviousAndShow passes to removePreviousAndShowByName for this dialog.
	 */
	final static String RESET_PASSWORD_STEP_2_FACULTY_FRAGMENT = "ResetPasswordStep2FacultyFragment";

	@Inject protected IActivityStarter activityStarter;
	@Inject protected ResetPasswordErrorHandler resetPasswordErrorHandler;
	@Inject protected ResetFacultyPasswordClient resetFacultyPasswordClient;
	@Inject protected IIntentProxy intentProxy;
	@Inject protected ISessionHandler sessionHandler;
	/**
	 * Supplies the campus name copied into every reset request.
	 */
	@Inject protected IConfig config;
	/**
	 * Used as the Context when building the LoginActivity intent after a successful reset.
	 */
	@Inject protected Context context;
	@Inject protected IProgressDialogBuilder progressDialogBuilder;

	private EditText secondary;
	private EditText newPassword;
	private EditText confirmPassword;	
	private TextView loginUserIdEdit;
	
	/**
	 * Copied from the arguments in onCreateView and used as the request username; validateFields
	 * re-reads the argument instead of using this field.
	 */
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

		this.cancelOnTouchOutside();
		
		View view = inflator.inflate(R.layout.reset_password_faculty_dialog, container, false);

		TextView title = (TextView) view.findViewById(R.id.modal_title);
		title.setText("Reset Password");
		
		// Precondition: setData must have been called, because without arguments getArguments()
		// returns null and this line throws.
		userId = getArguments().getString("userId");
		loginUserIdEdit = (TextView)view.findViewById(R.id.loginUserIdEdit);
		loginUserIdEdit.setText("Username: " + userId);

		secondary = (EditText)view.findViewById(R.id.resetPasswordSecondary);
		// Chains keyboard "next" navigation from the email field to the new password, then to the
		// confirm field.
		secondary.setNextFocusDownId(R.id.resetPasswordNewPassword);
		secondary.requestFocus();
		
		newPassword = (EditText)view.findViewById(R.id.resetPasswordNewPassword);
		newPassword.setNextFocusDownId(R.id.resetPasswordConfirmPassword);

		confirmPassword = (EditText)view.findViewById(R.id.resetPasswordConfirmPassword);
		
		Button nextButton = (Button) view.findViewById(R.id.resetPasswordSubmitButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field values are read here on the UI thread and packed into the request, so
				// the background task works only on the request object and not on views.
				if(validateFields()){
					
					ResetFacultyPasswordRequest resetFacultyPasswordRequest = new ResetFacultyPasswordRequest();
					resetFacultyPasswordRequest.setUsername(userId);
					resetFacultyPasswordRequest.setCampusName(config.getCampusName());
					resetFacultyPasswordRequest.setAlternateEmailAddress(secondary.getText().toString());
					resetFacultyPasswordRequest.setNewPassword(newPassword.getText().toString());
					
					// Each submit creates a new task because an AsyncTask instance can be executed
					// only once.
					new ResetPasswordTask().execute(resetFacultyPasswordRequest);
				} 
			}
		});
		
		return view;
	}

	@Override
	public void removePreviousAndShow() {
		removePreviousAndShowByName(RESET_PASSWORD_STEP_2_FACULTY_FRAGMENT);
	}


	/**
	 * Replaces the arguments with a new Bundle holding only the user ID; the step-1 dialog calls
	 * this before removePreviousAndShow so that onCreateView can find the ID.
	 */
	public void setData(String userId){
		Bundle data = new Bundle();
		data.putString("userId", userId);
		this.setArguments(data);
	}

	final class ResetPasswordTask extends AsyncTask<ResetFacultyPasswordRequest, Void, ServiceResponse<Void>> {
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the progress dialog is visible while
			// the post runs.
			progressDialogBuilder.show(getString(R.string.resettingPassword));
		}

		protected ServiceResponse<Void> doInBackground(ResetFacultyPasswordRequest... request) {
			// Only the first request passed to execute is used.
			ResetFacultyPasswordRequest resetFacultyPasswordRequest = request[0];			
			ServiceResponse<Void> response = resetFacultyPasswordClient.post(resetFacultyPasswordRequest);
			// Credentials are stored on the background thread and only when the post reports no
			// error, so a failed reset leaves the stored credentials as they were.
			if (!response.isError()) {
				sessionHandler.putStoredCredentials(resetFacultyPasswordRequest.getUsername(), resetFacultyPasswordRequest.getNewPassword());
			}
			return response;
		}

		@Override
		protected void onPostExecute(ServiceResponse<Void> response) {
			progressDialogBuilder.hide();

			// On error the dialog is not dismissed, so the user can correct the fields and submit
			// again.
			if (response.isError()) {
				resetPasswordErrorHandler.handleResponse(response);
			} else {
				trackClick("Interaction", "Reset Password", "Success", 0);
				Intent intent = intentProxy.getIntent(context, LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP lets an existing LoginActivity be reused, finishing the
				// activities above it in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("skipStatusCall", true);
				
				activityStarter.startActivity(intent);
				
				// Dismissed only after the login activity has been started, and only on success.
				dismiss();
			}
		}
	}
	
	
	/**
	 * The checks run in a fixed order and only the first failure is reported. For example, a bad
	 * email together with a short password shows only INVALID_SECONDARY_EMAIL.
	 */
	private Boolean validateFields() {
		Boolean valid = true;
		
		if(secondary.getText().toString().length() <= 4|| secondary.getText().toString().indexOf("@") == -1 ||  secondary.getText().toString().indexOf(".") == -1) {
			resetPasswordErrorHandler.displayError(ResetPasswordError.INVALID_SECONDARY_EMAIL);
			valid = false;
		} else if(!StringExtensions.containsValidPasswordCharacters(newPassword.getText().toString())){
			resetPasswordErrorHandler.displayError(ResetPasswordError.INVALID_PASSWORD_CHARACTERS);
			valid = false;
		}else if(newPassword.getText().toString().length() <8 || newPassword.getText().toString().length() >28 ){
			resetPasswordErrorHandler.displayError(ResetPasswordError.INVALID_PASSWORD_LENGTH);
			valid = false;
		}else if(!StringExtensions.containsUpperCase(newPassword.getText().toString())){
			resetPasswordErrorHandler.displayError(ResetPasswordError.PASSWORD_REQUIRES_UPPER_CASE);
			valid = false;
		}else if(!StringExtensions.containsLowerCase(newPassword.getText().toString())){
			resetPasswordErrorHandler.displayError(ResetPasswordError.PASSWORD_REQUIRES_LOWER_CASE);
			valid = false;
		}else if(!StringExtensions.containsNumeric(newPassword.getText().toString())){
			resetPasswordErrorHandler.displayError(ResetPasswordError.PASSWORD_REQUIRES_DIGIT);
			valid = false;
		}else if(newPassword.getText().toString().toLowerCase().indexOf(this.getArguments().getString("userId").toLowerCase()) != -1){
			resetPasswordErrorHandler.displayError(ResetPasswordError.PASSWORD_CANNOT_CONTAIN_USER_ID);
			valid = false;
		}else if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
			resetPasswordErrorHandler.displayError(ResetPasswordError.PASSWORDS_DONT_MATCH);
			valid = false;
		}
		return valid;
	}
}
