/*
 * Each row shows a course's name and code and nests a ContactFacultyAdapter listing that course's
 * instructors. That nested adapter has no injected fields, so this adapter passes its own injected
 * activity starter, intent proxy and tracker to it through setters before giving it data.
 */
package edu.solnorex.talontablet.adapters;

import android.content.Context;
import android.view.View;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.helpers.ITracker;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.widget.AbsoluteListWidget;

import java.util.Arrays;

import roboguice.inject.ContextScopedProvider;

public class ContactFacultyCourseAdapter extends TalonBaseAdapter<Course> {
	@Inject
	protected ContextScopedProvider<ContactFacultyAdapter> contactFacultyAdapterProvider;
	@Inject
	protected IActivityStarter activityStarter;
	@Inject
	protected Context context;
	@Inject
	protected IIntentProxy intentProxy;
	@Inject
	protected ITracker tracker;

	public ContactFacultyCourseAdapter() {
		super(R.layout.contacts_faculty_course_section);
	}

	@Override
	public void populateView(View view, Course viewData) {
		setTextViewsText(R.id.course_name, viewData.getName());
		setTextViewsText(R.id.course_code, viewData.getCode());
		
		
		CourseInstructor courseInstructors[] = viewData.getCourseInstructors();
		AbsoluteListWidget listView = (AbsoluteListWidget) view.findViewById(R.id.contacts_faculty_list_by_course);
		// A new nested adapter is taken from the context-scoped provider every time a row is
		// populated.
		ContactFacultyAdapter contactFacultyAdapter = contactFacultyAdapterProvider.get(context);
		// The collaborators are set before setData so every email click in the nested list has a
		// starter, proxy and tracker.
		contactFacultyAdapter.setActivityStarter(activityStarter);
		contactFacultyAdapter.setIntentProxy(intentProxy);
		contactFacultyAdapter.setTracker(tracker);
		contactFacultyAdapter.setData(Arrays.asList(courseInstructors));
		listView.setAdapter(contactFacultyAdapter);
	}
}
