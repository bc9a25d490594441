/*
 * Fills a current-course row. For a faculty profile the grade sections are hidden; otherwise the
 * weighted grade from the course's gradebook is shown as a percentage, or 0.0% when no gradebook
 * is stored. It then writes the upper-cased name, the code, the first instructor's full name or a
 * to-be-determined string, a start-to-end term, and the description.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.Gradebook;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.models.IGradebookDb;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

import roboguice.inject.InjectResource;

public class CurrentCourseAdapter extends TalonBaseAdapter<Course> {
	@Inject protected ISessionHandler sessionHandler;
	@Inject protected IGradebookDb gradebookDb;
	@InjectResource(R.string.toBeDetermined) protected String toBeDetermined;
	@InjectResource(R.string.notApplicable) protected String notApplicableString;
	@InjectResource(R.string.tbdLabel) protected String tbdLabel;

	public CurrentCourseAdapter() {
		super(R.layout.current_course_row);
	}

	@Override
	public void populateView(View view, Course viewData) {
		// The comparison is exact and case-sensitive, so only the role string "faculty" hides the
		// grade views.
		if (sessionHandler.getProfile().getRole().equals("faculty")) {
			// Remove any we dont want
			setViewVisibility(R.id.course_grade_percent_layout, View.GONE);
			setViewVisibility(R.id.course_grade_progress_layout, View.GONE);
		} else {
			// Gradebooks are looked up by the course's LMS id; a null result takes the
			// zero-percent branch below.
			Gradebook gb = gradebookDb.fetchGradebook(viewData.getLmsId());
			
			if (gb != null) {
				// Example: a weighted grade of 87.5 shows as "87.5%"; both branches hide the
				// progress layout, so only the percent layout is ever shown to students.
				String weightedGrade = gb.getWeightedGrade() + "%";
				setViewVisibility(R.id.course_grade_progress_layout, View.GONE);
				setViewVisibility(R.id.course_grade_percent_layout, View.VISIBLE);

				setTextViewsText(R.id.course_grade_to_date, weightedGrade);
			} else {
				// Display Zero's if no gradebook is found
				setViewVisibility(R.id.course_grade_progress_layout, View.GONE);
				setViewVisibility(R.id.course_grade_percent_layout, View.VISIBLE);

				setTextViewsText(R.id.course_grade_to_date, "0.0%");
			}
		}
		
		setTextViewsText(R.id.course_name, viewData.getName().toUpperCase());
		setTextViewsText(R.id.course_code, viewData.getCode());

		// Keeps the injected to-be-determined text when the course has no instructors or its first
		// instructor is null.
		String instructorName = toBeDetermined;

		if (viewData.getCourseInstructors().length > 0) {
			if (viewData.getFirstCourseInstructor() != null) {
				instructorName = viewData.getFirstCourseInstructor().getFullName();
			} 
		}
		
		// The start is parsed here from the stored ISO-8601 UTC string, while the end uses the
		// course's already converted real end date; both are formatted with tbdLabel passed
		// alongside.
		String start = DateExtensions.convertDateToSillyUSFormat(DateExtensions.convertIso8601UTCToDate(viewData.getStartDate()), tbdLabel);
		String end = DateExtensions.convertDateToSillyUSFormat(viewData.getConvertedRealEndDate(), tbdLabel);
		
		setTextViewsText(R.id.course_instructor, instructorName);
		setTextViewsText(R.id.course_term, start + " - " + end);
		setTextViewsText(R.id.course_description, viewData.getDescription());
	}
}
