/*
 * Tab that lists the courses stored under the "future" category. onCreate starts a background task
 * that fetches and persists all courses and then reads the future ones from the local database. On
 * the main thread the task hands them to the adapter, reports any service error and switches
 * between the list and an empty message. The future list is shared between the task and the item
 * click listener, which opens a description dialog for the tapped course.
 */
package edu.solnorex.talontablet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.serviceclients.ICoursesClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.errors.ErrorHandler;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.PastFutureCourseAdapter;

import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * 
 * Course list tab fragment which displays the future courses
 * 
 * 
 */
public class FutureCoursesTabFragment extends RoboFragment {

	@Inject
	protected ICoursesDb coursesDb;
	@Inject
	protected ICoursesClient coursesClient;
	@Inject
	protected IProgressDialogBuilder progressBuilder;
	@Inject
	protected ErrorHandler errorHandler;

	/**
	 * The loader is shown before the work starts and hidden only once the results have been
	 * applied.
	 */
	final class FutureCourseTask extends AsyncTask<Void, Void, ServiceResponse<?>> {

		@Override
		protected void onPreExecute() {
			progressBuilder.loadershow();
		}

		@Override
		protected ServiceResponse<?> doInBackground(Void... theParams) {
			// The fetch runs first so that the database query below sees the newly persisted
			// courses; if the fetch failed, the query still returns whatever was already stored.
			ServiceResponse<?> courseResponses = coursesClient.FetchAndPersist();
			future = coursesDb.fetchByCategory("future");
			return courseResponses;
		}

		@Override
		protected void onPostExecute(ServiceResponse<?> result) {
			// Data is bound before the error is handled, so stored courses still appear when the
			// service call fails.
			futureCoursesAdapter.setData(future);
			if (result.isError()) {
				errorHandler.handleResponse(result);
			}
			handleViews();
			progressBuilder.loaderhide();
		}
	}

	protected ListView futureCoursesList;
	protected TextView noFutureCoursesText;
	protected List<Course> future;
	@Inject
	protected PastFutureCourseAdapter futureCoursesAdapter;
	@Inject
	protected CourseDescriptionDialogFragment courseDescriptionDialogFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FutureCourseTask().execute();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		// Without a parent container the fragment produces no view.
		if (viewGroup == null) {
			return null;
		}
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.future_courses, viewGroup, false);
		this.noFutureCoursesText = (TextView) layout.findViewById(R.id.noFutureCoursesText);
		this.futureCoursesList = (ListView) layout.findViewById(R.id.futureCoursesList);
		this.futureCoursesList.setAdapter(futureCoursesAdapter);
		this.futureCoursesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes straight into future, so this relies on the adapter
				// listing the courses in the same order as that list.
				courseDescriptionDialogFragment.setCourse(future.get(position));
				courseDescriptionDialogFragment.removePreviousAndShow();
			}
		});
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checks whether the adapter is empty each time the fragment resumes.
		handleViews();
	}

	private void handleViews() {
		// An empty adapter shows the no-future-courses message in place of the list.
		if (this.futureCoursesAdapter.isEmpty()) {
			this.noFutureCoursesText.setVisibility(View.VISIBLE);
			this.futureCoursesList.setVisibility(View.GONE);
		} else {
			this.noFutureCoursesText.setVisibility(View.GONE);
			this.futureCoursesList.setVisibility(View.VISIBLE);
		}
	}
}
