/*
 * Fills a course row with the name in upper case, start and end dates in short numeric US format,
 * the course code, an optional letter grade and an instructor name. The grade column and the
 * layout widths change together depending on whether a grade is shown.
 */
package edu.solnorex.talontablet.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.extensions.DateExtensions;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

import roboguice.inject.InjectResource;

public class CourseAdapter extends TalonBaseAdapter<Course> {
    @Inject
    protected ISessionHandler sessionHandler;
	

	public CourseAdapter() {
		super(R.layout.course_row);
	}

	@InjectResource(R.string.tbdLabel)
	protected String tbdLabel;

	@InjectResource(R.string.toBeDetermined)
	protected String toBeDetermined;
	
	@Override
	public void populateView(View currentView, Course currentCourse) {
		setTextViewsText(R.id.courseName, currentCourse.getName().toUpperCase());
		TextView cname = (TextView) currentView.findViewById(R.id.courseName);
		cname.setEllipsize(TextUtils.TruncateAt.END);
		setTextViewsText(R.id.courseTermStart, DateExtensions.convertDateToShortNumericUSFormat(currentCourse.getConvertedStartDate(),tbdLabel));
		setTextViewsText(R.id.courseTermEnd, DateExtensions.convertDateToShortNumericUSFormat(currentCourse.getConvertedRealEndDate(), tbdLabel));
		setTextViewsText(R.id.courseCode, currentCourse.getCode());
		
		Authenticate currentProfile = sessionHandler.getProfile();
		
		// A grade is shown only for a course in the "previous" category, for a profile with the
		// "student" role, and when the grade code is non-null and not blank.
		boolean showLetterGrade = (currentCourse.getCategory().equals("previous") && 
				currentProfile.getRole().equals("student") && 
				currentCourse.getLetterGradeCode() != null && 
				!currentCourse.getLetterGradeCode().trim().isEmpty());
		
		if (showLetterGrade ) {
			// Name and instructor are capped at 250 pixels and the instructor is cut to one
			// ellipsized line, leaving room for the grade.
			cname.setMaxWidth(250);
			TextView ct = (TextView) currentView.findViewById(R.id.courseInstructor);
			ct.setMaxWidth(250);
			ct.setSingleLine(true);
			ct.setMaxLines(1);
			ct.setEllipsize(TextUtils.TruncateAt.END);
			setTextViewsText(R.id.courseGrade, currentCourse.getLetterGradeCode().trim());
			setViewVisibility(R.id.courseGrade, View.VISIBLE);
		}
		else {
			setViewVisibility(R.id.courseGrade, View.GONE);
			// Without a grade, the name takes the full width of its parent.
			LinearLayout.LayoutParams cnl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			cname.setLayoutParams(cnl);
		}
		
		// With no instructors listed, the instructor text is not set at all.
		if (currentCourse.getCourseInstructors().length > 0) {
			// the injected default stays untouched so rows without an instructor show it
			String displayedInstructor = toBeDetermined;
			// The first entry whose type is exactly "Instructor" wins; teaching assistants and
			// other types are skipped.
			for(CourseInstructor ci: currentCourse.getCourseInstructors()){
				if(ci.getType().equals("Instructor")){
					displayedInstructor = ci.getFirstName() + " " + ci.getLastName();
					break;
				}
			}
			
			setTextViewsText(R.id.courseInstructor, displayedInstructor);
		}
	}
}
