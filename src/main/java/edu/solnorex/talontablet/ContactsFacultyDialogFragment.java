/*
 * Dialog, shown to a signed-in user, that lists current courses which have instructors other than
 * that user. onCreate caches the session profile; onCreateView shows a spinner and starts a
 * ContactsTask. In the background, the task fetches and persists contacts and then walks every
 * stored course-instructor record. For each record it loads the course by section id and keeps a
 * course only if it is "current", its code has not been kept yet, and at least one instructor
 * remains after the user is removed. The adapter is filled in the background. onPostExecute
 * reports the response, attaches the adapter and swaps in an empty label when nothing qualified.
 */
package edu.solnorex.talontablet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.models.ICourseInstructorsDb;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.serviceclients.IContactsClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.ContactFacultyCourseAdapter;
import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsFacultyDialogFragment extends TrackingDialogFragment
{
	@Inject protected IContactsClient contactsClient;
	@Inject protected ICoursesDb coursesDb;
	@Inject protected ICourseInstructorsDb courseInstructorsDb;
	@Inject protected TalonTabletErrorHandler errorHandler;
	@Inject protected ContactFacultyCourseAdapter contactFacultyCourseAdapter;
	@Inject protected ISessionHandler sessionHandler;
	/**
	 * Set in onCreate, before onCreateView starts the task, so it is available when
	 * removeMyselfFromCourseInstructors runs in the background.
	 */
	private Authenticate profile;
	protected ProgressBar facultyContactsProgress;
	private ListView contactsFacultyCourseList;
	static final String CONTACTS_FACULTY_FRAGMENT = "ContactsFacultyFragment";	
	private TextView noFacultyContactsLabel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		profile = sessionHandler.getProfile();
	}

	/**
	 * Finds the first instructor whose id equals the profile id, then writes a copy of the array
	 * without that entry back onto the same course object and stops. Only that first match is
	 * removed. For example, three instructors where the second matches leave the first and third.
	 * If nothing matches, the course is returned unchanged.
	 */
	private Course removeMyselfFromCourseInstructors(Course course)
	{
		CourseInstructor[] courseInstructors = course.getCourseInstructors();
		for (int index = 0; index < courseInstructors.length; index++)
		{
			if (profile.getId() == courseInstructors[index].getId())
			{
				// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
				// remove is called.
				List<CourseInstructor> courseInstructorList = new ArrayList<CourseInstructor>(Arrays.asList(courseInstructors));
				courseInstructorList.remove(index);
				CourseInstructor[] copiedCourseInstructors = courseInstructorList.toArray(new CourseInstructor[0]);
				course.setCourseInstructors(copiedCourseInstructors);
				break;
			}			
		}
		return course;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		cancelOnTouchOutside();
		View view = inflater.inflate(R.layout.contacts_faculty_dialog, container, false);
		((TextView) view.findViewById(R.id.modal_title)).setText("Contacts");		
		contactsFacultyCourseList = (ListView) view.findViewById(R.id.contacts_faculty_course_list);
		noFacultyContactsLabel = ((TextView) view.findViewById(R.id.noFacultyContactsText));
		facultyContactsProgress = ((ProgressBar) view.findViewById(R.id.facultyContactsProgress));
		facultyContactsProgress.setVisibility(View.VISIBLE);
		
		ContactsTask contactsTask = new ContactsTask();
		contactsTask.execute();

		return view;
	}

	@Override
	public void removePreviousAndShow()
	{
		this.removePreviousAndShowByName(CONTACTS_FACULTY_FRAGMENT);
	}

	final class ContactsTask extends AsyncTask<Void, Void, ServiceResponse<?>>
	{
		@Override
		protected ServiceResponse<?> doInBackground(Void... params)
		{
			// This response is what the task returns, even though the course filtering below runs
			// regardless of the outcome, using whatever is already stored.
			ServiceResponse<?> response = contactsClient.FetchAndPersist();			
			
			List<CourseInstructor> allCourseInstructors = courseInstructorsDb.fetchAll();
			List<String> courseCodes = new ArrayList<String>();
			List<Course> courses = new ArrayList<Course>();
			Course course;
			for (CourseInstructor courseInstructor : allCourseInstructors)
			{
				course = coursesDb.fetchCourseBySectionId(courseInstructor.getSectionId());
				// Track course codes, because an instructor may be associated with multiple sections
				// of the same course.
				if (course.getCategory().equals("current") && !(courseCodes.contains(course.getCode())))
				{
					course = removeMyselfFromCourseInstructors(course);
					// A course whose only instructor was the user is dropped and its code is not
					// recorded, so another section with the same code is still checked later.
					if (course.getCourseInstructors().length > 0)
					{
						courses.add(course);
						courseCodes.add(course.getCode());
					}
				}				
			}
			// The adapter data is set on the background thread, before onPostExecute attaches the
			// adapter to the list.
			contactFacultyCourseAdapter.setData(courses);
									
			return response;
		}

		@Override
		protected void onPostExecute(ServiceResponse<?> result)
		{
			errorHandler.handleResponse(result);
			facultyContactsProgress.setVisibility(View.GONE);
			contactsFacultyCourseList.setAdapter(contactFacultyCourseAdapter);
			// With no qualifying courses, the list is hidden and the no-faculty-contacts label is
			// shown; each branch sets both views.
			if (contactFacultyCourseAdapter.isEmpty()) 
    		{      			
				contactsFacultyCourseList.setVisibility(View.GONE);
    			noFacultyContactsLabel.setVisibility(View.VISIBLE);     
    		}
    		else
    		{
    			contactsFacultyCourseList.setVisibility(View.VISIBLE);
    			noFacultyContactsLabel.setVisibility(View.GONE); 
    		}			
		}
	}
}
