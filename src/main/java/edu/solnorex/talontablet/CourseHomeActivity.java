/*
 * Shows a course's units as swipeable pages with matching dot indicators. For a course with a
 * positive LMS id, onCreate shows a loader and starts two background tasks: one refreshes the
 * enrollee list and one refreshes the unit hierarchy. Each task removes itself from
 * asyncTaskHelper and calls hideLoader when it is done, so the loader is hidden only after both
 * have finished. The hierarchy task builds the pages, which always begin with a synthetic
 * course-home page, and it moves the pager to the learner's current unit. Courses without an LMS
 * id skip loading and go straight to showPager.
 */
package edu.solnorex.talontablet;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.contracts.CurrentUnit;
import com.telritia.services.talon.contracts.Hierarchy;
import com.telritia.services.talon.models.ICourseHierarchyUnitsDb;
import com.telritia.services.talon.models.ICurrentUnitDb;
import com.telritia.services.talon.serviceclients.IEnrolleesClient;
import com.telritia.services.talon.serviceclients.IHierarchyClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.CourseHomePagerAdapter;
import edu.solnorex.talontablet.trays.CourseTray;
import edu.solnorex.talontablet.widget.PagerDots;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class CourseHomeActivity extends ActionBarTrackingActivity {

    @InjectResource(R.string.courseHomeLabel)
    protected String courseHomeLabel;
    @InjectExtra("course")
    protected Course course;
    @InjectExtra("courselist")
    protected List<Course> currentCourses;

    @Inject
    protected CourseTray courseTray;
    @Inject
    protected CourseHomePagerAdapter courseHomePagePagerAdapter;
    @Inject
    protected ICourseHierarchyUnitsDb unitsDb;
    @Inject
    protected IHierarchyClient hierarchyClient;
    @Inject
    protected ICurrentUnitDb currentUnitDb;
    @Inject
    protected IProgressDialogBuilder progressBuilder;
    @Inject
    protected IEnrolleesClient enrolleesClient;

    @InjectView(R.id.pagerDots)
    protected PagerDots pagerDots;
    @InjectView(R.id.course_home_pager)
    protected ViewPager viewPager;
    @InjectView(R.id.noCourseData)
    protected LinearLayout noCourseData;

    /**
     * HierarchyTask fills this on the background thread from the local units store, then replaces
     * it in onPostExecute with a list that has the course-home page in front. It stays null until
     * then, and showPager treats null as no data.
     */
    protected CourseHierarchyUnit[] units;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.course_home);
        trackCreate("Course Home");

        courseHomePagePagerAdapter.setCourse(course);

        viewPager.setAdapter(courseHomePagePagerAdapter);
        // The pager stays hidden until showPager chooses between it and the noCourseData view.
        viewPager.setVisibility(View.GONE);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // does nothing...
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with swipes. When HierarchyTask selects a page
                // in code, it also sets the dots itself.
                pagerDots.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // does nothing...
            }
        });

        courseTray.setCourse(course);
        setTray(courseTray);

        // Only courses with a positive LMS id are fetched from the service. Both tasks are
        // registered with asyncTaskHelper so that hideLoader can tell when the last one has
        // finished.
        if (course.getLmsId() > 0) {
            progressBuilder.loadershow();
            asyncTaskHelper.add(new EnrolleesTask().execute());
            asyncTaskHelper.add(new HierarchyTask().execute());
        } else {
            // No task runs on this path, so units is still null and showPager shows the
            // noCourseData view.
            showPager();
        }
    }

    final class EnrolleesTask extends AsyncTask<Void, Void, ServiceResponse<?>> {

        @Override
        protected ServiceResponse<?> doInBackground(Void... params) {
            return enrolleesClient.FetchAndPersist(course.getLmsId());
        }

        @Override
        protected void onPostExecute(ServiceResponse<?> response) {
            // Errors are reported, but the task still removes itself and the loader is still
            // hidden below.
            errorHandler.handleResponse(response);

            asyncTaskHelper.remove(this);
            hideLoader();
        }

    }

    final class HierarchyTask extends AsyncTask<Void, Void, ServiceResponse<?>> {

        CurrentUnit currentUnit = null;

        @Override
        protected ServiceResponse<?> doInBackground(Void... params) {
            // The service call persists the hierarchy locally. The current unit and the units are
            // read back from the local stores only on success, so on error units keeps its value
            // and currentUnit stays null.
            ServiceResponse<Hierarchy> response = hierarchyClient.FetchAndPersist(course.getLmsId());

            if (!response.isError()) {
                currentUnit = currentUnitDb.fetchByCourse(course.getLmsId());
                units = unitsDb.fetchPerCourse(course.getLmsId());
            }

            return response;
        }

        @Override
        protected void onPostExecute(ServiceResponse<?> response) {
            errorHandler.handleResponse(response);

            ArrayList<CourseHierarchyUnit> unitList = new ArrayList<>();

            if (units != null)
                unitList.addAll(Arrays.asList(units));

            // A synthetic unit with id 0 goes at index 0 as the course-home page, even when
            // nothing was fetched. For example, three fetched units give four pages and four dots.
            CourseHierarchyUnit chu = new CourseHierarchyUnit();
            chu.setName(courseHomeLabel);
            chu.setId(0);
            chu.setCourseId(course.getLmsId());

            unitList.add(0, chu);

            units = unitList.toArray(new CourseHierarchyUnit[unitList.size()]);

            courseHomePagePagerAdapter.setUnits(units);

            // With no current unit, no page matches below and the pager stays on page 0; the
            // adapter is told about this case.
            if (currentUnit == null) {
                courseHomePagePagerAdapter.setNoCurrentUnit(true);
            }

            pagerDots.setTotalDots(units.length);

            // Finds the page whose unit id equals the stored current unit id. If none matches, the
            // pager keeps its first page.
            for (int i = 0; i < units.length; i++) {
                if (currentUnit != null && currentUnit.getCurrentUnitId() == units[i].getId()) {
                    viewPager.setCurrentItem(i);
                    pagerDots.setSelected(i);

                    break;
                }
            }

            asyncTaskHelper.remove(this);
            hideLoader();
        }
    }

    protected void showPager() {
        // && binds tighter than ||, so the pager shows when there are units or when any task is
        // still pending. For example, after the first of the two tasks finishes, one remains, so
        // the pager is shown while loading continues.
        if (units != null && units.length > 0 || asyncTaskHelper.size() > 0) {
            viewPager.setVisibility(View.VISIBLE);
            pagerDots.setVisibility(View.VISIBLE);
            noCourseData.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            pagerDots.setVisibility(View.GONE);
            noCourseData.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoader() {
        // This runs once per finished task. The loader is hidden only after the last registered
        // task has removed itself.
        if (asyncTaskHelper.size() == 0)
            progressBuilder.loaderhide();

        showPager();
    }

}
