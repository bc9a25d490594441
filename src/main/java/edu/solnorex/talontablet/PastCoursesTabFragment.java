/*
 * Shows the user's past courses in a list. onCreate starts a task that, off the UI thread, fetches
 * courses from the service, persists them, then reads the "previous" category from the local
 * database into past. On the UI thread the task gives that list to the adapter, reports any
 * service error and updates the views. handleViews switches between an empty-state text and the
 * list. Tapping a row opens a description dialog for the matching course in past.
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

public class PastCoursesTabFragment extends RoboFragment {

    @Inject
    protected ICoursesDb coursesDb;

    @Inject
    protected ICoursesClient coursesClient;

    @Inject
    protected PastFutureCourseAdapter pastCoursesAdapter;

    @Inject
    protected IProgressDialogBuilder progressBuilder;

    @Inject
    protected CourseDescriptionDialogFragment courseDescriptionDialogFragment;

    @Inject
    protected ErrorHandler errorHandler;

    /** The "No Past Courses" text */
    protected TextView noPastCoursesText;

    /** The list of past courses. */
    protected ListView pastCoursesList;

    /** The list of past courses to display. */
    protected List<Course> past;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (new PastCourseTask()).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no layout is inflated and no view is returned.
        if (container == null) {
            return null;
        }

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.past_courses, container, false);
        noPastCoursesText = (TextView) layout.findViewById(R.id.noPastCoursesText);

        pastCoursesList = (ListView) layout.findViewById(R.id.pastCoursesList);
        pastCoursesList.setAdapter(pastCoursesAdapter);

        pastCoursesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes past, the same list handed to the adapter, so each row
                // matches its course.
                courseDescriptionDialogFragment.setCourse(past.get(position));
                courseDescriptionDialogFragment.removePreviousAndShow();
            }
        });

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume sets visibility again. If the task has not finished, the adapter is still
        // empty and the empty text shows until onPostExecute calls this again.
        handleViews();
    }

    private void handleViews() {
        // An empty adapter shows the text and removes the list from the layout, and the other way
        // round.
        if (pastCoursesAdapter.isEmpty()) {
            noPastCoursesText.setVisibility(View.VISIBLE);
            pastCoursesList.setVisibility(View.GONE);
        } else {
            noPastCoursesText.setVisibility(View.GONE);
            pastCoursesList.setVisibility(View.VISIBLE);
        }
    }

    final class PastCourseTask extends AsyncTask<Void, Void, ServiceResponse<?>> {

        @Override
        protected void onPreExecute() {
            // The loader is shown on the UI thread before the background work starts.
            progressBuilder.loadershow();
        }

        @Override
        protected ServiceResponse<?> doInBackground(Void... params) {
            // The local database is read even after a failed fetch, so courses already stored can
            // still be listed.
            ServiceResponse<?> response = coursesClient.FetchAndPersist();
            past = coursesDb.fetchByCategory("previous");
            return response;
        }

        @Override
        protected void onPostExecute(ServiceResponse<?> response) {
            // Data is set before error handling, so stored courses appear even when the response
            // is an error.
            pastCoursesAdapter.setData(past);

            if (response.isError()) {
                errorHandler.handleResponse(response);
            }

            handleViews();
            progressBuilder.loaderhide();
        }
    }
}
