/*
 * Second reset step for student accounts. It verifies identity with four digits and a date of
 * birth, then sets a new password. The username comes from the arguments that setData writes
 * before the dialog is shown. The date field opens DatePickerDialogFragment, and setDateOfBirth is
 * where a chosen date is written back into the field. Pressing Submit runs validateFields and
 * builds a ResetStudentPasswordRequest. ResetPasswordTask then posts it, stores the new
 * credentials if there is no error, starts LoginActivity and dismisses the dialog. On failure it
 * hands the response to resetPasswordErrorHandler and leaves the dialog open.
 */
package edu.solnorex.talontablet;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ResetStudentPasswordRequest;
import com.telritia.services.talon.extensions.StringExtensions;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.serviceclients.IResetStudentPasswordClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.errors.ResetPasswordErrorHandler;
import com.telritia.ui.talon.errors.ResetPasswordErrorHandler.ResetPasswordError;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

public class ResetPasswordStep2StudentDialogFragment extends TrackingDialogFragment {
	/**
	 * Name that removePreviousAndShow passes to removePreviousAndShowByName for this dialog.
	 */
	final static String RESET_PASSWORD_STEP_2_STUDENT_FRAGMENT = "ResetPasswordStep2StudentFragment";

	@Inject protected IActivityStarter activityStarter;
	@Inject protected ResetPasswordErrorHandler resetPasswordErrorHandler;
	/**
	 * Shown from both the touch and the focus listener of the date-of-birth field, each time with
	 * that field's current text.
	 */
	@Inject protected DatePickerDialogFragment datePickerDialogFragment;
	@Inject protected IResetStudentPasswordClient resetStudentPasswordClient;
	@Inject protected IIntentProxy intentProxy;
	@Inject protected ISessionHandler sessionHandler;
	/**
	 * Supplies the campus name copied into every reset request.
	 */
	@Inject protected IConfig config;
	@Inject protected IProgressDialogBuilder progressDialogBuilder;
	/**
	 * Used as the Context when building the LoginActivity intent after a successful reset.
	 */
	@Inject protected Context context;

	private EditText lastFourSSN;
	private EditText dateOfBirth;
	private EditText newPassword;
	private EditText confirmPassword;
	private TextView loginUserIdEdit;
	
	/**
	 * Copied from the arguments in onCreateView and used as the request username; validateFields
	 * re-reads the argument instead.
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
		
		View view = inflator.inflate(R.layout.reset_password_student_dialog, container, false);

		TextView title = (TextView) view.findViewById(R.id.modal_title);
		title.setText("Reset Password");
		
		// Precondition: setData must have been called, because without arguments getArguments()
		// returns null and this line throws.
		userId = getArguments().getString("userId");
		loginUserIdEdit = (TextView)view.findViewById(R.id.loginUserIdEdit);
		loginUserIdEdit.setText("Username: " + userId);
		
		lastFourSSN = (EditText)view.findViewById(R.id.resetPasswordLastFourSSN);
		// Focus starts on the four-digit field, and keyboard "next" moves on to the date of birth.
		lastFourSSN.requestFocus();
		lastFourSSN.setNextFocusDownId(R.id.resetPasswordDateOfBirth);
		
		dateOfBirth = (EditText)view.findViewById(R.id.resetPasswordDateOfBirth);
		// A touch on the unfocused date field only requests focus, and the focus listener below
		// then opens the picker. A touch on the already focused field opens the picker directly,
		// so each tap opens it once.
		dateOfBirth.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                		if(dateOfBirth.hasFocus()){
                			// Hands the field's current text to the picker before showing it.
                			datePickerDialogFragment.setData(dateOfBirth.getText().toString());
            				datePickerDialogFragment.removePreviousAndShow();
                		} else {
                			dateOfBirth.requestFocus();
                		}
                }
                // Returning false lets the EditText go on handling the touch as usual.
                return false;
            }
        });
		
		dateOfBirth.setNextFocusDownId(R.id.resetPasswordNewPassword);
		// Gaining focus by keyboard navigation from the four-digit field also opens the picker,
		// not just a touch.
		dateOfBirth.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if (hasFocus) {
		        	datePickerDialogFragment.setData(dateOfBirth.getText().toString());
					datePickerDialogFragment.removePreviousAndShow();
		        }
		    }
		});
		
		newPassword = (EditText)view.findViewById(R.id.resetPasswordNewPassword);
		newPassword.setNextFocusDownId(R.id.resetPasswordConfirmPassword);

		confirmPassword = (EditText)view.findViewById(R.id.resetPasswordConfirmPassword);

		Button nextButton = (Button) view.findViewById(R.id.resetPasswordSubmitButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless every check in validateFields passes.
				if(validateFields(v)){
					
					ResetStudentPasswordRequest resetStudentPasswordRequest = new ResetStudentPasswordRequest();
					resetStudentPasswordRequest.setUsername(userId);
					resetStudentPasswordRequest.setCampusName(config.getCampusName());
					// The field values are read on the UI thread and copied into the request, so
					// the background task never touches views.
					resetStudentPasswordRequest.setSocialSecurityNumberLastFour(lastFourSSN.getText().toString());
					resetStudentPasswordRequest.setDateOfBirth(dateOfBirth.getText().toString());
					resetStudentPasswordRequest.setNewPassword(newPassword.getText().toString());
					
					// Each submit creates a new task because an AsyncTask instance can be executed
					// only once.
					new ResetPasswordTask().execute(resetStudentPasswordRequest);
				} 
			}
		});

		return view;
	}

	@Override
	public void removePreviousAndShow() {
		removePreviousAndShowByName(RESET_PASSWORD_STEP_2_STUDENT_FRAGMENT);
	}

	/**
	 * Replaces the arguments with a new Bundle holding only the user ID; this must happen before
	 * the dialog's view is created.
	 */
	public void setData(String userId){
		Bundle data = new Bundle();
		data.putString("userId", userId);
		this.setArguments(data);
	}	

	final class ResetPasswordTask extends AsyncTask<ResetStudentPasswordRequest, Void, ServiceResponse<Void>> {
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the progress dialog covers the whole
			// post.
			progressDialogBuilder.show(getString(R.string.resettingPassword));
		}

		protected ServiceResponse<Void> doInBackground(ResetStudentPasswordRequest... request) {
			// Only the first request passed to execute is used.
			ResetStudentPasswordRequest resetStudentPasswordRequest = request[0];			
			ServiceResponse<Void> response = resetStudentPasswordClient.post(resetStudentPasswordRequest);
			if (!response.isError()) {
				// The new password is stored only when the post reports no error, and this happens
				// on the background thread before onPostExecute runs.
				sessionHandler.putStoredCredentials(resetStudentPasswordRequest.getUsername(), resetStudentPasswordRequest.getNewPassword());
			}
			return response;
		}

		@Override
		protected void onPostExecute(ServiceResponse<Void> response) {
			progressDialogBuilder.hide();

			// On error the dialog stays open, so the user can correct the fields and submit again.
			if (response.isError()) {
				resetPasswordErrorHandler.handleResponse(response);
			} else {
				trackClick("Interaction", "Reset Password", "Success", 0);
				Intent intent = intentProxy.getIntent(context, LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP lets an existing LoginActivity be reused, finishing the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("skipStatusCall", true);
				
				activityStarter.startActivity(intent);
				
				// Dismissed only after LoginActivity has been started on success.
				dismiss();
			}
		}
	}
	
	
	/**
	 * The checks run in a fixed order and only the first failure is reported, so the user fixes
	 * one error at a time.
	 */
	private Boolean validateFields(final View view) {
		Boolean valid = true;
		// The value must be exactly four characters that StringExtensions.isNumeric accepts. So
		// "0123" passes, "123" fails on length, and "12a4" fails the numeric test.
		if(lastFourSSN.getText().toString().length() != 4 || !StringExtensions.isNumeric(lastFourSSN.getText().toString())){
			resetPasswordErrorHandler.displayError(ResetPasswordError.INVALID_SOCIAL_SECURITY);
			valid = false;
		} else if(dateOfBirth.getText().toString().length() == 0 ){
			resetPasswordErrorHandler.displayError(ResetPasswordError.INVALID_DATE_OF_BIRTH);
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

	static final int DATE_DIALOG_ID = 1 ;


	/**
	 * Writes a chosen date into the field. It needs onCreateView to have run first, because the
	 * dateOfBirth view is only assigned there.
	 */
	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth.setText(dateOfBirth);
    }
}
