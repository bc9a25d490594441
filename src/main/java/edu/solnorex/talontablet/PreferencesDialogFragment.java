/*
 * Shows a dialog with three text fields for one user's signature, loaded from and saved to
 * UserPreferencesHandler under that user's name. The user comes from setUserRole or, failing that,
 * from the session handler. Saving trims the fields, stores them, shows a toast and closes the
 * dialog.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.helpers.UserPreferences;
import com.telritia.services.talon.helpers.UserPreferencesHandler;
import com.google.inject.Inject;

/**
 * Edits the signature (name, title, email) that SignatureHelper appends to the user's replies.
 */
public class PreferencesDialogFragment extends TrackingDialogFragment {

	static final String PREFERENCES_FRAGMENT = "PreferencesFragment";

	/**
	 * This is filled by injection, not by the constructor.
	 */
	@Inject protected UserPreferencesHandler userPreferencesHandler;
	@Inject protected ISessionHandler sessionHandler;

	private Authenticate profile;

	/**
	 * Android re-creates fragments through this public no-arg constructor. After that, profile is
	 * null, so getProfile falls back to the session profile.
	 */
	public PreferencesDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle must run before the dialog is built, which is why it is called in onCreate;
		// theme 0 keeps the default theme.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		cancelOnTouchOutside();
		trackCreate("Preferences");

		View view = inflater.inflate(R.layout.preferences_dialog, container, false);

		TextView titleText = (TextView) view.findViewById(R.id.modal_title);
		titleText.setText(R.string.preferencesLabel);

		final EditText nameEdit = (EditText) view.findViewById(R.id.signatureName);
		final EditText titleEdit = (EditText) view.findViewById(R.id.signatureTitle);
		final EditText emailEdit = (EditText) view.findViewById(R.id.signatureEmail);

		// Signatures are stored under the user name, the key SignatureHelper reads them by.
		final String username = getProfile().getUsername();
		// The result is used without a null check, so the handler must return an object even for a
		// user with nothing stored.
		UserPreferences.SignaturePreferences signature = userPreferencesHandler.getSignaturePreferences(username);
		nameEdit.setText(signature.getName());
		titleEdit.setText(signature.getTitle());
		emailEdit.setText(signature.getEmail());

		// This instance is shown again on each tap: no saved view state may put back over the stored values.
		nameEdit.setSaveEnabled(false);
		titleEdit.setSaveEnabled(false);
		emailEdit.setSaveEnabled(false);

		Button setSignatureButton = (Button) view.findViewById(R.id.setSignatureButton);
		setSignatureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trackClick("Interaction", "Button", "Preferences - Set Signature", 0);

				// Reads the stored preferences again and overwrites all three values, so saving
				// writes what the fields show. Trimming turns "  x  " into "x" and a blank field
				// into an empty string.
				UserPreferences.SignaturePreferences prefs = userPreferencesHandler.getSignaturePreferences(username);
				prefs.setName(nameEdit.getText().toString().trim());
				prefs.setTitle(titleEdit.getText().toString().trim());
				prefs.setEmail(emailEdit.getText().toString().trim());
				// The key is the username captured when the view was built, so a later setUserRole
				// does not change where this view saves.
				userPreferencesHandler.putSignaturePreferences(username, prefs);

				Toast.makeText(getActivity(), R.string.preferencesSaved, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});

		return view;
	}

	/**
	 * The profile given by setUserRole, or the signed-in profile when none was given.
	 */
	private Authenticate getProfile() {
		return profile != null ? profile : sessionHandler.getProfile();
	}

	/**
	 * This takes effect only for views created afterwards, since onCreateView reads the user name
	 * once.
	 */
	public void setUserRole(Authenticate profile) {
		this.profile = profile;
	}

	@Override
	public void removePreviousAndShow() {
		removePreviousAndShowByName(PREFERENCES_FRAGMENT);
	}
}
