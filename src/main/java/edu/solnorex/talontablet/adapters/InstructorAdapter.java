/*
 * Shows each course instructor's first and last name joined by a space, and the instructor type,
 * in the contact-instructor row layout, with no button or click handling.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

public class InstructorAdapter extends TalonBaseAdapter<CourseInstructor> {
	@Inject
	public InstructorAdapter() {
		super(R.layout.contact_instructor_row);
	}
	
	@Override
	public void populateView(View view, CourseInstructor viewData) {
		setTextViewsText(R.id.instructorName, viewData.getFirstName() + " " + viewData.getLastName());
		setTextViewsText(R.id.instructorType, viewData.getType());
	}

}
