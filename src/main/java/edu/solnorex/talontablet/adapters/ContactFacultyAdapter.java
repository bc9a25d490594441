/*
 * Renders one instructor row with name, type, an email button and an optional phone number. Unlike
 * the other adapters, its activity starter, tracker and intent proxy are not injected. They are
 * supplied through the setters, so these must be called before any email button is clicked.
 * ContactFacultyCourseAdapter does this for each nested list.
 */
package edu.solnorex.talontablet.adapters;

import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;

import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.helpers.ITracker;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;

import edu.solnorex.talontablet.R;

public class ContactFacultyAdapter extends TalonBaseAdapter<CourseInstructor> {
	protected IActivityStarter activityStarter;
	protected ITracker tracker;
	protected IIntentProxy intentProxy;

	public ContactFacultyAdapter() {
		super(R.layout.contacts_faculty_row);
	}

	@Override
	public void populateView(View view, final CourseInstructor viewData) {
		setTextViewsText(R.id.facultyName, viewData.getFullName());
		setTextViewsText(R.id.facultyType, viewData.getType());
		Button emailButton = (Button) view.findViewById(R.id.facultyEmail);		
		if (viewData.getEmailAddress() != null && viewData.getEmailAddress().length() > 0) {
			emailButton.setEnabled(true);
			emailButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {					
					// Teaching assistants and instructors are tracked with the "Instructor" label,
					// and every other type with "Advisor".
					if (viewData.getType().equals("Teaching Assistant") || viewData.getType().equals("Instructor")) {
						trackClick("Contact", "Email", "Instructor", 0);
					}
					else {
						trackClick("Contact", "Email", "Advisor", 0);
					}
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
		
		// The phone line is set only for a non-empty number; the extension is appended directly,
		// as in "555-1234 ext:9".
		if (viewData.getPhoneNumber() != null && viewData.getPhoneNumber().length() > 0) {
			setTextViewsText(R.id.facultyPhone, PhoneNumberUtils.formatNumber(viewData.getPhoneNumber()) + displayExtension(viewData.getPhoneExtension()));
		}
	}

	public void setActivityStarter(IActivityStarter activityStarter) {
		this.activityStarter = activityStarter;
	}

	public void setTracker(ITracker tracker) {
		this.tracker = tracker;
	}

	public void setIntentProxy(IIntentProxy intentProxy) {
		this.intentProxy = intentProxy;
	}
	
	/**
	 * Returns "" for a null extension, otherwise the extension prefixed with " ext:".
	 */
	private static String displayExtension(String ext) {
		if(ext == null) {
			return "";
		}
		
		return " ext:"+ext;
		
	}
	
	/**
	 * Uses the tracker passed to setTracker; it is null until that setter runs.
	 */
	public void trackClick(String category, String action, String label, int value) {
		tracker.trackEvent(category, action, label, value);
	}
}
