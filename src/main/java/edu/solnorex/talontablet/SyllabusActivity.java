/*
 * Full-screen activity that shows one course's syllabus. The course arrives as the "course" intent
 * extra, and onCreate starts SyllabusTask with a loader. The task fetches and persists the
 * syllabus by the course's LMS ID in the background. On success, populateSyllabus reads the stored
 * course back from coursesDb and loads its HTML into the WebView; on error, the error handler gets
 * the response and the unavailable label replaces the WebView. Tapping the header finishes the
 * activity, and onStop stops the running tasks.
 */
package edu.solnorex.talontablet;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.serviceclients.ISyllabusClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SyllabusActivity extends TrackingActivity {

	@InjectExtra("course")
	protected Course course;
	
	@Inject
	protected ISyllabusClient syllabusClient;

	@Inject
	protected ICoursesDb coursesDb;
	
	@InjectView(R.id.fullscreen_modal_title)
	protected TextView title;
	
	@InjectView(R.id.fullscreen_modal_header)
	protected LinearLayout header;
	
	@InjectView(R.id.syllabus_content)
	protected WebView syllabusContent;

	@InjectView(R.id.syllabus_unavailable_label)
	protected TextView syllabusUnavailable;

	@Inject
	protected IProgressDialogBuilder progressDialogBuilder;
	
	@Inject
	TalonTabletErrorHandler errorHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syllabus);

		syllabusContent.setBackgroundColor(Color.TRANSPARENT);
		// The task is registered with asyncTaskHelper so that stopAllTasks in onStop can reach it;
		// onPostExecute unregisters it.
		asyncTaskHelper.add(new SyllabusTask().execute());
		
		title.setText("Syllabus");
		
		header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SyllabusActivity.this.finish();
			}
		});

		trackCreate("Syllabus");
	}

	final class SyllabusTask extends AsyncTask<Void, Void, ServiceResponse<?>> {
		@Override
		protected void onPreExecute() {			
			progressDialogBuilder.loadershow();
		}

		@Override
		protected ServiceResponse<?> doInBackground(final Void... params) {
			// Runs off the main thread; the response only signals success or error, and the
			// content itself is read from the database afterwards.
			return syllabusClient.FetchAndPersist(course.getLmsId());
		}

		@Override
		protected void onPostExecute(final ServiceResponse<?> response) {
			if(response.isError()){
				errorHandler.handleResponse(response);				
				syllabusContent.setVisibility(View.GONE);
				syllabusUnavailable.setVisibility(View.VISIBLE);
			}else{
	            populateSyllabus();
			}
			// The loader is hidden and the task unregistered in both branches.
			progressDialogBuilder.loaderhide();
			asyncTaskHelper.remove(this);
		}
	}
	
    private void populateSyllabus() {
    	long lmsId = course.getLmsId();
        // The Course from the extra is not refreshed; the fetched syllabus is read from the
        // database copy with the same LMS ID.
        Course refreshTarget = coursesDb.fetchCourseByLmsId(lmsId);
        String content = refreshTarget.getSyllabus();
        syllabusContent.getSettings().setJavaScriptEnabled(true);
        // The HTML is decoded as UTF-8 with a null base URL and "about:blank" as the history URL.
        syllabusContent.loadDataWithBaseURL(null, content, "text/html", "utf-8",
                "about:blank");
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		stopAllTasks();
		super.onStop();
	}
	
	@Override
	protected void stopAllTasks() {
		super.stopAllTasks();
	}
	
}
