/*
 * Renders one row per course instructor, showing the name, the type and the course name looked up
 * by section id. It also sets up an email button. The button is enabled only when the address is
 * non-null and non-empty. Its click handler throttles taps using state shared by every row,
 * records a tracking event, and opens a chooser for a plain-text send intent addressed to that
 * instructor.
 */
package edu.solnorex.talontablet.adapters;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.helpers.ITracker;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

public class CourseInstructorsAdapter extends TalonBaseAdapter<CourseInstructor> {
	@Inject protected ITracker tracker;
	@Inject protected ICoursesDb coursesDb;
	@Inject protected IActivityStarter activityStarter;
	@Inject protected IIntentProxy intentProxy;
	
	/**
	 * Minimum gap in milliseconds between two handled email clicks; any tap within 3000 ms of the
	 * last handled one does nothing.
	 */
	private final long DEFAULT_CLICK_INTERVAL = 3000;
	/**
	 * One value is shared by the listeners of all rows, so a handled click on one instructor also
	 * blocks clicks on other rows for the interval; starting at 0 lets the first click through.
	 */
	private long lastClickTime = 0;

	public CourseInstructorsAdapter() {
		super(R.layout.contact_instructor_row);
	}

	@Override
	public void populateView(View view, final CourseInstructor viewData) {
		setTextViewsText(R.id.instructorName, viewData.getFirstName() + " " + viewData.getLastName());
		setTextViewsText(R.id.instructorType, viewData.getType());
		setTextViewsText(R.id.instructorCourseName, coursesDb.fetchCourseBySectionId(viewData.getSectionId()).getName());
		
		Button emailButton = (Button)view.findViewById(R.id.instructorEmail);
		if (viewData.getEmailAddress() != null && viewData.getEmailAddress().length() > 0) {
			emailButton.setEnabled(true);
			emailButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					long currentTime = SystemClock.elapsedRealtime();
			    	
			    	// Example: the last handled click was at 10000 ms and a tap comes at 12500,
			    	// giving 2500 < 3000, so it returns; a tap at 13200 passes. Elapsed realtime
			    	// counts from boot, so changes to the wall clock don't affect the gap.
			    	if (currentTime - lastClickTime < DEFAULT_CLICK_INTERVAL) {
						return;
			    	}

			    	lastClickTime = SystemClock.elapsedRealtime();

			    	trackClick("Contact", "Email", "Instructor", 0);
			    	
					Intent email = intentProxy.getIntent(Intent.ACTION_SEND);

					email.setType("text/plain");
					email.putExtra(Intent.EXTRA_EMAIL, new String[] { viewData.getEmailAddress() });
				    activityStarter.startActivity(Intent.createChooser(email, "Send Email"));
				}
			});
		} else {
			emailButton.setEnabled(false);
		}
	}
	
	public void trackClick(String category, String action, String label, int count) {
		tracker.trackEvent(category, action, label, count);
	}
}
