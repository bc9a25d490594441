/*
 * Fills an approvedcourse_row for each ApprovedCourse, putting the course code and course name
 * into their two text views.
 */
package edu.solnorex.talontablet.adapters;

import android.view.View;

import com.telritia.services.talon.contracts.ApprovedCourse;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;

import edu.solnorex.talontablet.R;

public class ApprovedCoursesAdapter extends TalonBaseAdapter<ApprovedCourse>
{
    public ApprovedCoursesAdapter() 
    {
        super(R.layout.approvedcourse_row);
    }

    @Override
    public void populateView(View view, ApprovedCourse vData)
    {
        setTextViewsText(R.id.approvedCourseCode, vData.getCode());        
        setTextViewsText(R.id.approvedCourseTitle, vData.getName());
    }
}
