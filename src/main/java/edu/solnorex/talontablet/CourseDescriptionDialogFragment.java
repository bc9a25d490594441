/*
 * Dialog without a title bar that shows a course's name, code and description under a fixed title
 * string. setCourse must be called before the view is created, because onCreateView reads the
 * course directly. removePreviousAndShow shows the dialog under this class's private name
 * constant.
 */
package edu.solnorex.talontablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;

public class CourseDescriptionDialogFragment extends TrackingDialogFragment
{
	private Course course;
	/**
	 * Unlike the other dialogs' name constants, this one is private, so only this class can use
	 * it.
	 */
	private static final String COURSE_DESCRIPTION_FRAGMENT = "CourseDescriptionFragment";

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
		View view = inflater.inflate(R.layout.course_description_dialog, container, false);
		((TextView) view.findViewById(R.id.modal_title)).setText(R.string.courseDescriptionLabel);
		((TextView) view.findViewById(R.id.courseTitle)).setText(this.course.getName());
		((TextView) view.findViewById(R.id.courseCode)).setText(course.getCode());
		((TextView) view.findViewById(R.id.courseDescription)).setText(course.getDescription());
		return view;
	}

	/**
	 * This must be called before onCreateView, which dereferences course with no null check.
	 */
	public void setCourse(Course course)
	{
		this.course = course;
	}
	
	@Override
	public void removePreviousAndShow()
	{			
		this.removePreviousAndShowByName(COURSE_DESCRIPTION_FRAGMENT);
	}
}
