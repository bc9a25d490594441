/*
 * Renders a past or future course row with the name, short numeric start and end dates, code and
 * section. It also shows an optional final letter grade in a bold asset font. The instructor shown
 * is the first one whose type is exactly "Instructor", or a to-be-determined string if none
 * matches.
 */
package edu.solnorex.talontablet.adapters;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

import roboguice.inject.InjectResource;

public class PastFutureCourseAdapter extends TalonBaseAdapter<Course> {
	@InjectResource(R.string.toBeDetermined) protected String toBeDetermined;
	@InjectResource(R.string.tbdLabel) protected String tbdLabel;
	@Inject protected IIntentProxy intentProxy;
	@Inject protected IActivityStarter activityStarter;
	@Inject protected ISessionHandler sessionHandler;

	public PastFutureCourseAdapter() {
		super(R.layout.past_future_course_row);
	}

	@Override
	public void populateView(View view, Course viewData) {
		setTextViewsText(R.id.courseName, viewData.getName());

		setTextViewsText(R.id.courseTermStart, DateExtensions.convertDateToShortNumericUSFormat(viewData.getConvertedStartDate(), tbdLabel));
		setTextViewsText(R.id.courseTermEnd, DateExtensions.convertDateToShortNumericUSFormat(viewData.getConvertedRealEndDate(), tbdLabel));

		setTextViewsText(R.id.courseCode, viewData.getCode());
		setTextViewsText(R.id.sectionNumber, viewData.getSection());
		
		// Without a letter grade the grade layout is made INVISIBLE rather than GONE, so it still
		// takes up its space in the row.
		if (viewData.getLetterGradeCode() != null && viewData.getLetterGradeCode().length() > 0) {
			setViewVisibility(R.id.linearLayout2, View.VISIBLE);
			setTextViewsText(R.id.finalGrade, viewData.getLetterGradeCode()); 
		} else {
			setViewVisibility(R.id.linearLayout2, View.INVISIBLE);
		}
		
		 TextView text = (TextView)view.findViewById(R.id.finalGrade);
		 // The typeface is loaded from the app assets on every bind and is applied even when the
		 // grade area is hidden.
		 Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Bilbo-Regular.ttf"); 
		 text.setTypeface(font, Typeface.BOLD);
		 
		String instructorName = toBeDetermined;

		if (viewData.getCourseInstructors().length > 0) {
			// Example: instructor types [Mentor, Instructor, Instructor] stop the loop at the
			// second entry, so only the first match is shown; entries with a null type are
			// skipped.
			for (CourseInstructor instructor : viewData.getCourseInstructors()) {
				if (instructor.getType() != null && instructor.getType().equals("Instructor")) {
					instructorName = instructor.getFirstName() + " " + instructor.getLastName();
					break;
				}
			}
		}

		setTextViewsText(R.id.courseInstructor, instructorName);
	}
	
}
