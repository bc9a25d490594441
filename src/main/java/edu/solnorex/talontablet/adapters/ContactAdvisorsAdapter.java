/*
 * Fills each advisor row with the full name, advisor type, an email button and the first phone
 * number. The email button is enabled only for a non-empty address. A click is throttled, tracked
 * as an advisor email event and then opens a chooser for an ACTION_SEND intent addressed to the
 * advisor. The throttle state lives in the adapter, so it is shared by every row.
 */
package edu.solnorex.talontablet.adapters;

import android.content.Intent;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;

import com.telritia.services.talon.contracts.Contact;
import com.telritia.services.talon.contracts.PhoneNumber;
import com.telritia.services.talon.helpers.ITracker;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

public class ContactAdvisorsAdapter extends TalonBaseAdapter<Contact> {
	@Inject
	protected IActivityStarter activityStarter;
	@Inject
	protected IIntentProxy intentProxy;
	@Inject
	protected ITracker tracker;

	public ContactAdvisorsAdapter() {
		super(R.layout.contact_advisor_row);
	}

	@Override
	public void populateView(View currentView, final Contact viewData) {
		setTextViewsText(R.id.advisorName, viewData.getFirstName() + " " + viewData.getLastName());
		setTextViewsText(R.id.advisorType, viewData.getType());
		Button emailButton = (Button) currentView.findViewById(R.id.advisorEmail);		
		if (viewData.getEmailAddress() != null && viewData.getEmailAddress().length() > 0) {
			emailButton.setEnabled(true);
			emailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {					
					// A click within 3000 ms of the last accepted one is ignored. With a click at
					// 10,000 ms, one at 12,000 is dropped and one at 13,000 goes through. This
					// applies across all rows of the list.
					if (SystemClock.elapsedRealtime() - lastClickTime < DEFAULT_CLICK_INTERVAL) {
						return;
					}
					
					lastClickTime = SystemClock.elapsedRealtime();
					
					trackClick("Contact", "Email", "Advisor", 0);
					final Intent emailIntent = intentProxy.getIntent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {viewData.getEmailAddress()});
					activityStarter.startActivity(Intent.createChooser(emailIntent, "Send Email"));
				}
			});
		}
		else {
			emailButton.setEnabled(false);
		}
		
		PhoneNumber[] phoneNumbers = viewData.getPhoneNumbers();
		
		// Only the first phone number is shown, and only when it is non-empty.
		if (phoneNumbers != null && phoneNumbers.length > 0 &&
			!phoneNumbers[0].getNumber().isEmpty()) {
						
			// displayExtension already begins with a space, so extension "12" gives the formatted
			// number, two spaces and "ext:12". A null extension leaves only a trailing space.
			setTextViewsText(R.id.advisorPhone, PhoneNumberUtils.formatNumber(phoneNumbers[0].getNumber()) + " " +
								displayExtension(phoneNumbers[0].getExtension()));
		}
	}

	private static String displayExtension(String ext) {
		if(ext == null) {
			return "";
		}
		
		return " ext:" + ext;
		
	}
	
	/**
	 * Milliseconds, compared with SystemClock.elapsedRealtime().
	 */
	private final long DEFAULT_CLICK_INTERVAL = 3000;
	private long lastClickTime = 0;

	public void trackClick(String category, String action, String label, int value) {
		tracker.trackEvent(category, action, label, value);
	}
}
