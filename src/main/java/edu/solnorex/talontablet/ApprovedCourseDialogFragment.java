/*
 * Dialog without a title bar that shows the name, code and description of one approved course.
 * setApprovedCourse must run before the view is created, because onCreateView reads those fields
 * directly. removePreviousAndShow shows the dialog under this class's fixed name constant.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ApprovedCourse;

public class ApprovedCourseDialogFragment extends TrackingDialogFragment
{
	private ApprovedCourse approvedCourse;
	static final String APPROVED_COURSE_FRAGMENT = "ApprovedCourseFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);		  
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{		
		cancelOnTouchOutside();
		View view = inflater.inflate(R.layout.approved_course_dialog, container, false);
		((TextView) view.findViewById(R.id.modal_title)).setText("Approved Course");
		((TextView) view.findViewById(R.id.approvedCourseName)).setText(this.approvedCourse.getName());
		((TextView) view.findViewById(R.id.approvedCourseCode)).setText(this.approvedCourse.getCode());
		((TextView) view.findViewById(R.id.approvedCourseDescription)).setText(this.approvedCourse.getDescription());
		return view;
	}

	/**
	 * This must be called before onCreateView, which dereferences approvedCourse with no null
	 * check.
	 */
	public void setApprovedCourse(ApprovedCourse approvedCourse)
	{
		this.approvedCourse = approvedCourse;
	}
	
	@Override
	public void removePreviousAndShow()
	{			
		// The name passed here is APPROVED_COURSE_FRAGMENT, which is package-visible so other
		// classes can use the same value.
		this.removePreviousAndShowByName(APPROVED_COURSE_FRAGMENT);
	}
}
