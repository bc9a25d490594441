/*
 * Renders one section per contact-type string, using the string as the heading and filling the
 * section's nested list from a child adapter obtained through an injected provider. The value
 * "Instructors" selects course instructors whose section resolves to a course in the "current"
 * category; any other value selects every advisor contact. When the child adapter has no items,
 * the nested list is hidden and the no-contacts label is shown instead.
 */
package edu.solnorex.talontablet.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Contact;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.models.IContactsDb;
import com.telritia.services.talon.models.ICourseInstructorsDb;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.ui.talon.adapters.TalonBaseAdapter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;
import edu.solnorex.talontablet.widget.AbsoluteListWidget;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContextScopedProvider;

public class StudentContactAdapter extends TalonBaseAdapter<String> {
	
	@Inject protected ContextScopedProvider<CourseInstructorsAdapter> courseInstructorsAdapterProvider;
	@Inject protected ContextScopedProvider<ContactAdvisorsAdapter> contactAdvisorsAdapterProvider;
	@Inject protected ICourseInstructorsDb courseInstructorsDb;
	@Inject protected IContactsDb contactsDb;
	@Inject protected ICoursesDb coursesDb;
	@Inject protected Context context;
	
	/**
	 * Assigned in populateView before either contact method runs, because both methods show it
	 * when their list comes out empty.
	 */
	protected TextView noContactsLabel;
	
	/**
	 * Construct the object such that it uses the contacts layout
	 */
	public StudentContactAdapter(){
		super(R.layout.contacts_layout);		
	}
	
	@Override
	public void populateView(View view, String element) {
		setTextViewsText(R.id.contactType, element);
		noContactsLabel = (TextView)view.findViewById(R.id.noContactsText);
		// The comparison is exact and case-sensitive, so any other value takes the advisor branch.
		if(element.equals("Instructors")){
			setInstructorContacts();
		}
		else{
			setAdvisorContacts();
		}
	}
	
	private void setAdvisorContacts(){
		List<Contact> contacts = contactsDb.fetchAll();
		ContactAdvisorsAdapter contactAdvisorsAdapter = contactAdvisorsAdapterProvider.get(context);
		contactAdvisorsAdapter.setData(contacts);
		// The nested list is found in the row held by the base adapter, not in the view parameter.
		AbsoluteListWidget list = (AbsoluteListWidget)row.findViewById(R.id.student_contacts_by_type);
		if(contactAdvisorsAdapter.isEmpty()){
			list.setVisibility(View.GONE);
			noContactsLabel.setVisibility(View.VISIBLE);
		}
		else{
			list.setAdapter(contactAdvisorsAdapter);
		}
		
	}
	
	private void setInstructorContacts(){
		List<CourseInstructor> courseInstructors = courseInstructorsDb.fetchAll();
		List<CourseInstructor> filteredCourseInstructors = new ArrayList<CourseInstructor>();

	    for(CourseInstructor instructor : courseInstructors)
	    {
	        // Instructors whose section finds no course are skipped by the null check below.
	        Course searchedCourse = coursesDb.fetchCourseBySectionId(instructor.getSectionId());
	        List<String> codes = new ArrayList<String>();

	        if (searchedCourse != null && !codes.contains(searchedCourse.getCode())) {
	        	// Only courses in the "current" category admit an instructor to the filtered list.
	        	if (searchedCourse.getCategory().equals("current")) {
		            filteredCourseInstructors.add(instructor);
		            codes.add(searchedCourse.getCode());
	        	}
	        }
	    }
	    
	    
	    // Each populate call gets a new child adapter from the provider, scoped to the injected
	    // context.
	    CourseInstructorsAdapter courseInstructorsAdapter = courseInstructorsAdapterProvider.get(context);
	    courseInstructorsAdapter.setData(filteredCourseInstructors);
	    AbsoluteListWidget list = (AbsoluteListWidget)row.findViewById(R.id.student_contacts_by_type);
	    if(courseInstructorsAdapter.isEmpty()){
			list.setVisibility(View.GONE);
			noContactsLabel.setVisibility(View.VISIBLE);
		}
		else{
			list.setAdapter(courseInstructorsAdapter);
		}

	}
}
