/*
 * Lists each approved course in a profile course row by its name and code; nothing in the row is
 * clickable or conditional.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.services.talon.contracts.ApprovedCourse;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

public class ProfileCoursesAdapter extends TalonBaseAdapter<ApprovedCourse> {
	public ProfileCoursesAdapter() {
		super(R.layout.profile_courses_row);
	}	
	
	@Override
    public void populateView(View view, ApprovedCourse viewData) {
		setTextViewsText(R.id.profileCourseName, viewData.getName());
		setTextViewsText(R.id.profileCourseCode, viewData.getCode());
    }
}
