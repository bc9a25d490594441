/*
 * Shows the signed-in student's profile in an untitled dialog that closes when touched outside.
 * onCreateView inflates the layout, reads the session profile into the profile field, and
 * setupStudentView fills in the text fields and then wires the buttons. Preferences and the ID
 * button open other injected dialogs with the same profile, and the ledger button opens the
 * configured URL through the activity starter. The profile image goes into a static field shared
 * by every instance, shows the stored bitmap for the username, and opens the same dialog as the ID
 * button.
 */
package edu.solnorex.talontablet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.Credit;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IProfilePictureStorage;
import com.google.inject.Inject;

import edu.solnorex.talontablet.helpers.Config;

import roboguice.inject.InjectResource;

public class StudentProfileDialogFragment extends TrackingDialogFragment {

	@Inject
	protected ISessionHandler sessionHandler;

	@Inject
	protected Config config;
	
	@Inject
	protected ProfileDialogFragment profileDialogFragment;
	
	@Inject
	protected PreferencesDialogFragment preferencesDialogFragment;
	
	@Inject
	protected IProfilePictureStorage profilePictureStorage;
	
	@Inject
	protected IActivityStarter activityStarter;

	@InjectResource(R.string.tbdLabel)
	protected String tbdLabel;

	/**
	 * Tag passed to removePreviousAndShowByName, so a dialog already shown under this name is
	 * removed before this one is shown.
	 */
	private final static String USER_PROFILE_FRAGMENT = "UserProfileFragment";

	/**
	 * Reassigned on each onCreateView; the click listeners read this field when clicked, so they
	 * use the profile from the most recent view build.
	 */
	Authenticate profile;
	
	/**
	 * Static, so every instance shares it and it keeps the image view from the most recently built
	 * dialog, until that dialog's view is destroyed.
	 */
	public static ImageView profileImage;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set in onCreate, before the dialog's window is created, so the title bar is dropped.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		cancelOnTouchOutside();

		View modalView = inflater.inflate(R.layout.student_profile_dialog,
				container, false);

		TextView titleLabel = (TextView) modalView.findViewById(R.id.modal_title);
		titleLabel.setText(R.string.userProfileStudentTitle);

		// Must be read before setupStudentView, which dereferences profile throughout; a null
		// profile would throw there.
		profile = sessionHandler.getProfile();
		
		setupStudentView(modalView);

		return modalView;
	}

	@Override
	public void onDestroyView() {
		// Released with its own view only, so a newer dialog's image view is kept.
		if (getView() != null && profileImage == getView().findViewById(R.id.profileImage)) {
			profileImage = null;
		}
		super.onDestroyView();
	}

	private void setupStudentView(View modalView) {

		// These stay 0 when the profile has no Credit object, so the three credit fields then show
		// "0.0".
		float requiredCredits = 0;
		float completedCredits = 0;
		float scheduledCredits = 0;

		// Both names are uppercased and joined by a space, e.g. "Ana" and "Ruiz" give "ANA RUIZ";
		// a null name would throw.
		setTextViewsText(modalView, R.id.profileName, profile.getFirstName()
				.toUpperCase()
				+ " " + profile.getLastName().toUpperCase());
		setTextViewsText(modalView, R.id.profileProgram, profile.getProgram());
		setTextViewsText(modalView, R.id.profileMajor, profile.getMajor());
		
		float gpa = 0;
		// An empty GPA string leaves gpa at 0 and shows "0.00"; a non-empty value must parse as a
		// float or parseFloat throws NumberFormatException.
		if (profile.getGradePointAverage().length() > 0) {
			gpa = Float.parseFloat(profile.getGradePointAverage());
		}
		
		// The %n pattern adds a line separator that trim removes, so 3.456 shows as "3.46".
		setTextViewsText(modalView, R.id.profileGPA, String.format("%.2f%n", gpa).trim());
		setTextViewsText(modalView, R.id.profileGradDate, DateExtensions
				.convertDateToShortUSFormat(
						profile.getConvertedGraduationDate(), tbdLabel));
		
		if (profile.getCredits() != null) {
			Credit credit = profile.getCredits();

			requiredCredits = credit.getRequired();
			completedCredits = credit.getCompleted();
			scheduledCredits = credit.getScheduled();
		}

		setTextViewsText(modalView, R.id.profileId, profile.getUsername());
		setTextViewsText(modalView, R.id.profileEmail, profile.getEmailAddress());
		// Credits are shown with one decimal place, so 12 shows as "12.0".
		setTextViewsText(modalView, R.id.profileScheduledCredits, String
				.format("%.1f", scheduledCredits));
		setTextViewsText(modalView, R.id.profileRequiredCredits, String.format(
				"%.1f", requiredCredits));
		setTextViewsText(modalView, R.id.profileCompletedCredits, String
				.format("%.1f", completedCredits));
		
		Button preferencesButton = (Button) modalView.findViewById(R.id.preferencesButton);
		
		// Each button is optional; when the layout has no view with that id, no listener is set.
		if (preferencesButton != null) {
			preferencesButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					preferencesDialogFragment.setUserRole(profile);
					preferencesDialogFragment.removePreviousAndShow();
				}
			});
		}

		Button ledgerCardButton = (Button) modalView.findViewById(R.id.ledgerCardButton);
		
		if (ledgerCardButton != null) {
			ledgerCardButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(config.getSnapUrl()));
					activityStarter.startActivity(intent);
				}
			});
		}

		// One listener is shared by the ID button and the profile image, so both open the profile
		// dialog with the current profile.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				profileDialogFragment.setUserRole(profile);
				profileDialogFragment.removePreviousAndShow();
			}
		};

		Button studentIdButton = (Button) modalView.findViewById(R.id.studentIdButton);
		
		if (studentIdButton != null) {
			studentIdButton.setOnClickListener(onClickListener);
		}
		
		profileImage = (ImageView) modalView.findViewById(R.id.profileImage);
		
		if (profileImage != null) {
			
			// The bitmap is set only when storage has one for this username; otherwise the
			// layout's own image stays.
			if (profilePictureStorage.getBitmap(profile.getUsername()) != null) {
				profileImage.setImageBitmap(profilePictureStorage.getBitmap(profile.getUsername()));
			}
			
			profileImage.setOnClickListener(onClickListener);
		}
	}

	/**
	 * The id must name a TextView inside view; a missing id gives null and setText then throws
	 * NullPointerException.
	 */
	private void setTextViewsText(final View view, final int id,
			final String text) {
		((TextView) view.findViewById(id)).setText(text);
	}

	@Override
	public void removePreviousAndShow() {
		// Shows this dialog under its own tag, replacing any earlier copy.
		removePreviousAndShowByName(USER_PROFILE_FRAGMENT);
	}
}
