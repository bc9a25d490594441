package edu.solnorex.talontablet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ApprovedCourse;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.models.IApprovedCoursesDb;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.serviceclients.ICoursesClient;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.ApprovedCoursesAdapter;
import edu.solnorex.talontablet.adapters.CourseAdapter;
import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;

/**
 * Shows past, future and, for faculty, approved courses as tabs, read from local storage. One
 * shared label takes the place of the active tab's list when that list is empty.
 */
public class CoursesListFragment extends RoboFragment {

	protected ListView pastCoursesList;
	protected ListView futureCoursesList;
	protected ListView approvedCoursesList;
	protected TextView noCourseLabel;
	/**
	 * Read only in onCreateView, so setUserRole must run before the view is created for the
	 * approved tab to appear.
	 */
	protected Boolean showApprovedTab = false;

	protected AsyncTask<Void, Void, Void> asyncTask;

	@Inject
	protected CourseAdapter pastCoursesAdapter;

	@Inject
	protected CourseAdapter futureCoursesAdapter;

	@Inject
	protected ApprovedCoursesAdapter approvedCoursesAdapter;

	@Inject
	protected ICoursesDb coursesStorage;

	@Inject
	protected IApprovedCoursesDb approvedCoursesDb;

	@Inject
	protected ICoursesClient coursesClient;

    @Inject
    protected ApprovedCourseDialogFragment approvedCourseDialogFragment;

	@Inject
	protected TalonTabletErrorHandler errorhandler;

	@Inject
	protected IProgressDialogBuilder progressBuilder;

	@InjectResource(R.string.futureLabel)
	protected String futureLabel;

	@InjectResource(R.string.pastLabel)
	protected String pastLabel;

	@InjectResource(R.string.approvedLabel)
	protected String approvedLabel;

	@InjectResource(R.string.pastCoursesNoContentLabel)
	protected String pastCourseNoContent;

	@InjectResource(R.string.futureCoursesNoContentLabel)
	protected String futureNoContent;

	@InjectResource(R.string.approvedCoursesNoContentLabel)
	protected String approvedNoContent;

	private TabHost courseTabHost;
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		// The retained instance keeps the injected adapters and showApprovedTab across
		// configuration changes, but onCreateView still runs again and rebuilds every tab.
		setRetainInstance(true);

        // setupTabView inflates with this field, so it must be stored before the first addTab
        // call.
        this.inflater = inflater;
        // Wire up the view
		View view = inflater.inflate(R.layout.courses, container, false);

		pastCoursesList = (ListView) view.findViewById(R.id.pastCoursesList);
		futureCoursesList = (ListView) view
				.findViewById(R.id.futureCoursesList);
		approvedCoursesList = (ListView) view
				.findViewById(R.id.approvedCoursesList);

		noCourseLabel = (TextView) view.findViewById(R.id.noCoursesLabel);

		courseTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// A TabHost found by id rather than hosted by a TabActivity needs setup() before any
		// addTab call.
		courseTabHost.setup();

		// The order of addTab fixes the indices labelVisible switches on: 0 past, 1 future, 2
		// approved (only when showApprovedTab is set).
		courseTabHost.addTab(courseTabHost.newTabSpec(pastLabel)
				.setIndicator(setupTabView(pastLabel))
				.setContent(pastCoursesList.getId()));

		courseTabHost.addTab(courseTabHost.newTabSpec(futureLabel)
				.setIndicator(setupTabView(futureLabel))
				.setContent(futureCoursesList.getId()));

		pastCoursesList.setAdapter(pastCoursesAdapter);
		futureCoursesList.setAdapter(futureCoursesAdapter);

		// If the user is a faculty member, then add a tab for
		// views of their approved courses.
		if (showApprovedTab) {
			courseTabHost.addTab(courseTabHost.newTabSpec(approvedLabel)
					.setIndicator(setupTabView(approvedLabel))
					.setContent(approvedCoursesList.getId()));
			approvedCoursesList.setAdapter(approvedCoursesAdapter);
		}

		// Current semester is displayed by default
		courseTabHost.setCurrentTab(1);

		// Attached after setCurrentTab(1), so that initial switch does not trigger labelVisible;
		// updateData below calls it instead.
		courseTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Is the active tab the current displayed is empty then change
				// the text to indicate this
				labelVisible();
			}
		});

		// If the user clicks on an approved course, display a dialog with more
		// information on the course.
		approvedCoursesList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
                        // Assumes every item of the approved list is an ApprovedCourse.
                        approvedCourseDialogFragment.setApprovedCourse((ApprovedCourse) parent.getItemAtPosition(position));
                        approvedCourseDialogFragment.removePreviousAndShow();
					}
				});

		// Runs last because labelVisible returns early until courseTabHost is set, and it needs
		// the lists and the label found above.
		updateData();

		return view;
	}

	/**
	 * Update the lists with the latest data
	 */
	public void updateData() {

		// Get past and future courses from db and attach to UI controls.
		List<Course> pCourses = coursesStorage.fetchByCategory("previous");
		List<Course> fCourses = coursesStorage.fetchByCategory("future");

		// Sorts the fetched lists in place before the adapters receive them.
		sortCourses(pCourses, fCourses);

		pastCoursesAdapter.setData(pCourses);
		futureCoursesAdapter.setData(fCourses);

		// Get all the courses that this user is approved to teach and attach
		// to the UI
		List<ApprovedCourse> aCourses = approvedCoursesDb.fetchAll();
		approvedCoursesAdapter.setData(aCourses);

		labelVisible();
	}

	/**
	 * Reverse sort the past courses so the most recent courses are at the top.
	 * Normal sort for future courses.
	 */
	private void sortCourses(List<Course> pCourses, List<Course> fCourses) {

		// If either start date is null the pair counts as equal, so such a course is not moved
		// relative to the other one.
		Collections.sort(pCourses, new Comparator<Course>() {
			@Override
			public int compare(Course lhs, Course rhs) {
				if (lhs.getStartDate() == null || rhs.getStartDate() == null)
					return 0;
				return lhs.getStartDate().compareTo(rhs.getStartDate());
			}
		});
		// Reversing the ascending order puts the newest first. For example, starts in Jan, Mar,
		// Jun become Jun, Mar, Jan. Courses with equal dates also end up in reverse order.
		Collections.reverse(pCourses);

		Collections.sort(fCourses, new Comparator<Course>() {
			@Override
			public int compare(Course lhs, Course rhs) {
				if (lhs.getStartDate() == null || rhs.getStartDate() == null)
					return 0;
				return lhs.getStartDate().compareTo(rhs.getStartDate());
			}
		});
	}

	/**
	 * Builds a tab indicator showing the given text. It needs the inflater stored by onCreateView.
	 */
	private View setupTabView(String text) {
		View v = inflater.inflate(R.layout.tab_background, null);
		TextView tv = (TextView) v.findViewById(R.id.tab_text);
		tv.setText(text);
		return v;
	}

	/**
	 * If no courses are available to display, stop display of the list and put
	 * out some cheerful text describing the situation.
	 */
	public void labelVisible() {

		// Guard against this being called before the UI setup is called.
		if (courseTabHost == null) {
			return;
		}

		// The label is shared by all tabs, so each branch resets its text and hides the other
		// tabs' lists.
		if (courseTabHost.getCurrentTab() == 0) {
			futureCoursesList.setVisibility(View.INVISIBLE);
			approvedCoursesList.setVisibility(View.INVISIBLE);

			noCourseLabel.setText(pastCourseNoContent);
			// An empty list is made INVISIBLE and keeps its space, while the label is made GONE
			// when there is data.
			if (pastCoursesAdapter.isEmpty()) {
				noCourseLabel.setVisibility(View.VISIBLE);
				pastCoursesList.setVisibility(View.INVISIBLE);
			} else {
				noCourseLabel.setVisibility(View.GONE);
				pastCoursesList.setVisibility(View.VISIBLE);
			}
		} else if (courseTabHost.getCurrentTab() == 1) {
			pastCoursesList.setVisibility(View.INVISIBLE);
			approvedCoursesList.setVisibility(View.INVISIBLE);

			noCourseLabel.setText(futureNoContent);
			if (futureCoursesAdapter.isEmpty()) {
				noCourseLabel.setVisibility(View.VISIBLE);
				futureCoursesList.setVisibility(View.INVISIBLE);
			} else {
				noCourseLabel.setVisibility(View.GONE);
				futureCoursesList.setVisibility(View.VISIBLE);
			}
		} else if (courseTabHost.getCurrentTab() == 2) {
			futureCoursesList.setVisibility(View.INVISIBLE);
			pastCoursesList.setVisibility(View.INVISIBLE);

			noCourseLabel.setText(approvedNoContent);
			if (approvedCoursesAdapter.isEmpty()) {
				noCourseLabel.setVisibility(View.VISIBLE);
			} else {
				noCourseLabel.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Depending on the users role,  determine what view to switch the fragment too.
     *
     * @param userRole the role of the logged in user
     */
    public void setUserRole(String userRole) {
        // If user is a faculty member then display the Approved Courses tab,  otherwise don't.
        if (userRole.equals("faculty")) {
            // Exact, case-sensitive match against "faculty". userRole must not be null. Takes
            // effect at the next onCreateView.
            showApprovedTab = true;
        } else {
            showApprovedTab = false;
        }
    }

	/**
	 * Ensure that the async task is stopped
	 */
	@Override
	public void onStop() {

		stopAllTasks();

		super.onStop();
	}

	public void stopAllTasks() {

		// Null when no task was started. cancel(true) also interrupts a task that is already
		// running.
		if (asyncTask != null)
			asyncTask.cancel(true);
	}

	@Override
	protected void finalize() throws Throwable {

		// The finally block makes sure super.finalize runs even if stopping the task throws.
		try {
			stopAllTasks();
		} finally {
			super.finalize();
		}
	}
}
