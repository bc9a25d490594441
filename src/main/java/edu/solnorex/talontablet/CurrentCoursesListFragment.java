/*
 * Loads the courses stored under the "current" category on a background task and shows them in
 * this list fragment, then sends a tapped course either to the Canvas starter or to the course
 * home screen. CourseTask reads storage off the UI thread into the shared currentCourses field,
 * and its onPostExecute gives that list to the adapter and installs the adapter on the list. The
 * click handler later reads the same field to pass the whole list along with the chosen course.
 * Any running task is cancelled when the fragment stops or is finalized.
 */
package edu.solnorex.talontablet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.serviceclients.ICoursesClient;
import com.telritia.ui.talon.helpers.CanvasStarter;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.CourseAdapter;
import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;

import java.io.Serializable;
import java.util.List;

import roboguice.fragment.RoboListFragment;
import roboguice.inject.InjectResource;

public class CurrentCoursesListFragment extends RoboListFragment {
    protected TextView noCourseLabel;

    protected AsyncTask<Void, Void, Void> asyncTask;

    @Inject
    protected CanvasStarter canvasStarter;

    /**
     * Written by CourseTask on its worker thread and read on the UI thread by onPostExecute and
     * onListItemClick; it stays null until the first load finishes.
     */
    private List<Course> currentCourses;

    class CourseTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // A cancelled task skips the read and leaves the previous value in place; AsyncTask
            // does not call onPostExecute for a cancelled task.
            if (coursesStorage != null && !isCancelled()) {
                currentCourses = coursesStorage.fetchByCategory("current");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void c) {
            currentCoursesAdapter.setData(currentCourses);
            setListAdapter(currentCoursesAdapter);
        }
    }

    @Inject
    protected ICoursesDb coursesStorage;

    @Inject
    protected ICoursesClient coursesClient;

    @Inject
    protected CourseAdapter currentCoursesAdapter;

    @Inject
    protected TalonTabletErrorHandler errorhandler;

    @Inject
    protected IActivityStarter activityStarter;

    @Inject
    protected IProgressDialogBuilder progressBuilder;

    @InjectResource(R.string.currentCoursesNoContentLabel)
    protected String currentCourseNoContent;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Wire up the view
        View view = inflater.inflate(R.layout.courses_list, container, false);

        // A new task starts each time the view is built, and only the latest one is kept in
        // asyncTask, so stopAllTasks cancels just that one.
        asyncTask = new CourseTask().execute();

        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Course curCourse = (Course) getListAdapter().getItem(position);

        if (curCourse.getLmsTypeId() == Course.LmsTypesEnum.Canvas) {
            canvasStarter.openCanvas(curCourse, v.getContext());
        } else {
            activityStarter.putExtra("course", curCourse);
            // The cast requires the list returned by fetchByCategory to be a Serializable
            // implementation, because it travels as an intent extra.
            activityStarter.putExtra("courselist", (Serializable) currentCourses);
            activityStarter.startActivity(CourseHomeActivity.class);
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
        if (asyncTask != null) {
            // Passing true also interrupts the worker thread if doInBackground is still running.
            asyncTask.cancel(true);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            stopAllTasks();
        } finally {
            super.finalize();
        }
    }
}
