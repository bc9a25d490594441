/*
 * Shows the gradebook for the course passed in the "course" intent extra: its name, first
 * instructor, weighted grade to date and items sorted by title. onCreate starts GradebookTask,
 * which fetches and persists the gradebook for the course's LMS id. When the task finishes,
 * populateGradebookItems reads the items and the overall grade back from the local databases and
 * binds them to the list. This happens even if the fetch reported an error.
 */
package edu.solnorex.talontablet;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.Gradebook;
import com.telritia.services.talon.contracts.GradebookItem;
import com.telritia.services.talon.models.IGradeDb;
import com.telritia.services.talon.models.IGradebookDb;
import com.telritia.services.talon.serviceclients.IGradebookClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.GradebookAdapter;
import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 
 * Activity which displays the Gradebook
 * 
 * 
 */
public class GradebookActivity extends TrackingActivity {
	/**
	 * View element which holds the enrolled course name
	 */
	@InjectView(R.id.fullscreen_modal_title)
	protected TextView title;
	/**
	 * View element which holds the instructor name
	 */
	@InjectView(R.id.instructorName)
	protected TextView instructorName;
	/**
	 * View element which holds the gradetodate
	 */
	@InjectView(R.id.gradeToDateText)
	protected TextView gradeToDateText;
	/**
	 * List which holds the gradebook items
	 */
	@InjectView(R.id.gradebook_list)
	protected ListView gradebookList;
	/**
	 * Linear layout to handle the flyout element
	 */
	@InjectView(R.id.flyout_wrapper)
	protected LinearLayout flyout_wrapper;
	/**
	 * Linear layout for the title section
	 */
	@InjectView(R.id.fullscreen_modal_header)
	protected LinearLayout header;
	/**
	 * Inject the course to get its details
	 */
	@InjectExtra("course")
	protected Course course;
	/**
	 * Gradebook Adapter to handle the list view
	 */
	@Inject
	protected GradebookAdapter gradebookAdapter;
	/**
	 * Progress dialog builder to handle the progress dialog
	 */
	@Inject
	protected IProgressDialogBuilder progressDialogBuilder;

	/**
	 * calling the client class for fetching the gradebook
	 */
	@Inject
	protected IGradebookClient gradebookClient;
	/**
	 * query the db to pull the gradebook details
	 */
	@Inject
	protected IGradebookDb gradebookDb;
	/**
	 * local db query
	 */
	@Inject
	protected IGradeDb gradeDb;
	/**
	 * local notions of the gradebook item
	 */
	private List<GradebookItem> gradebookItems;
	@Inject
	TalonTabletErrorHandler errorHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The injected views exist only once the layout is set, and initializeUI below depends on
		// them.
		setContentView(R.layout.gradebook);
		// The task runs asynchronously, so the header is filled at once while the list stays empty
		// until onPostExecute.
		new GradebookTask().execute();
		trackCreate("Gradebook");
		initializeUI();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sets the course title, the header close action and the instructor name
	 */
	private void initializeUI() {
		title.setText(this.course.getName());
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GradebookActivity.this.finish();
			}
		});
		// If the course has no first instructor, the instructor view keeps its layout default.
		if (this.course.getFirstCourseInstructor() != null) this.instructorName.setText(this.course.getFirstCourseInstructor().getFullName());
	}

	/**
	 * Loads the gradebook items sorted by title and the grade to date
	 */
	private void populateGradebookItems() {
		// Reads from the local store the gradebook task has just written to, keyed by the course's
		// LMS id.
		this.gradebookItems = gradeDb.fetchGradebookItems(this.course.getLmsId());
		sortGradeWeek();
		// GradeToDate
		Gradebook gradebook = gradebookDb.fetchGradebook(this.course.getLmsId());
		// Stays empty when no gradebook is stored, so the grade field is blank; otherwise a
		// weighted grade of 87.5 shows as "87.5%".
		String weightedGradeText = "";
        if (gradebook != null) weightedGradeText = gradebook.getWeightedGrade()+"%";
		gradeToDateText.setText(weightedGradeText);
		// The flyout container is assigned to the adapter's field after the adapter is attached to
		// the list.
		this.gradebookAdapter.addData(gradebookItems);
		this.gradebookList.setAdapter(gradebookAdapter);
		this.gradebookAdapter.flyout_wrapper = this.flyout_wrapper;
	}

	private void sortGradeWeek() {
		Collections.sort(this.gradebookItems, new Comparator<GradebookItem>() {
			@Override
			public int compare(GradebookItem gradebookItem1, GradebookItem gradebookItem2) {
				// Comparison is case-insensitive but lexicographic, so "Week 10" sorts before
				// "week 2".
				return gradebookItem1.getTitle().compareToIgnoreCase(gradebookItem2.getTitle());
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// Re-applies the title, instructor and header listener after a configuration change; the
		// list is not reloaded here.
		initializeUI();
	}

	/**
	 * Async task to get the gradebook
	 * 
	 */
	final class GradebookTask extends AsyncTask<Void, Void, ServiceResponse<?>> {
		@Override
		protected void onPreExecute() {
			progressDialogBuilder.loadershow();
		}

		@Override
		protected ServiceResponse<?> doInBackground(Void... theParams) {
			return gradebookClient.FetchAndPersist(course.getLmsId());
		}

		@Override
		protected void onPostExecute(ServiceResponse<?> result) {
			// The error is reported, but the locally stored items are still loaded below.
			if(result.isError()){
				errorHandler.handleResponse(result);
			}
			populateGradebookItems();
			progressDialogBuilder.loaderhide();
			// Remove this async Task
			asyncTaskHelper.remove(this);
		}
	}
}
