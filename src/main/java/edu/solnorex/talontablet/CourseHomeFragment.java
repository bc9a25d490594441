/*
 * Renders one course unit as a page: a left column of instructor guidance and a week overview, and
 * a right grid of discussion topics, assignments and exams. onCreate starts UnitTask, which
 * refreshes the unit's content from the service and then starts ResponseCountTask to refresh the
 * reply count of each topic. UnitTask.onPostExecute, ResponseCountTask and onCreateView each start
 * PopulateData, which reads the local stores and fills the views. The loaders stay visible until a
 * PopulateData run finishes after UnitTask has set unitTaskCompleted. The background code reads
 * course and unit, so setCourse and setUnit need to be called before those tasks run.
 */
package edu.solnorex.talontablet;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseHierarchyUnit;
import com.telritia.services.talon.contracts.Discussion;
import com.telritia.services.talon.contracts.Exam;
import com.telritia.services.talon.contracts.ICourseHomeItem;
import com.telritia.services.talon.contracts.InstructorGuidance;
import com.telritia.services.talon.contracts.Topic;
import com.telritia.services.talon.contracts.TopicResponseCount;
import com.telritia.services.talon.contracts.WeekOverview;
import com.telritia.services.talon.models.IAssignmentsDb;
import com.telritia.services.talon.models.IDiscussionsDb;
import com.telritia.services.talon.models.IExamsDb;
import com.telritia.services.talon.models.IInstructorGuidanceDb;
import com.telritia.services.talon.models.ITopicResponseCountsDb;
import com.telritia.services.talon.models.IWeekOverviewDb;
import com.telritia.services.talon.serviceclients.ITopicResponseCountsClient;
import com.telritia.services.talon.serviceclients.IUnitsClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.helpers.AsyncTaskHelper;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.CourseHomeRightAdapter;
import edu.solnorex.talontablet.adapters.InstructorGuidanceAdapter;
import edu.solnorex.talontablet.helpers.TalonTabletErrorHandler;
import edu.solnorex.talontablet.widget.CourseHomeGridView;
import edu.solnorex.talontablet.widget.LinearListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;
import roboguice.inject.ResourcesProvider;

public class CourseHomeFragment extends RoboFragment {

    /**
     * Tracks every task this fragment starts, so that onDestroy can stop them all together.
     */
    @Inject
    protected AsyncTaskHelper asyncTaskHelper;
    @Inject
    protected InstructorGuidanceAdapter instructorGuidanceAdapter;
    @Inject
    protected IInstructorGuidanceDb instructorGuidanceStorage;
    @Inject
    protected IDiscussionsDb discussionStorage;
    @Inject
    protected ITopicResponseCountsDb topicResponseCountsDb;
    @Inject
    protected ITopicResponseCountsClient topicResponseCountsClient;
    @Inject
    protected IAssignmentsDb assignmentStorage;
    @Inject
    protected IWeekOverviewDb weekOverviewStorage;
    @Inject
    protected IExamsDb examsStorage;
    @Inject
    protected ResourcesProvider resourcesProvider;
    @Inject
    protected CourseHomeRightAdapter rightAdapter;
    @Inject
    protected TalonTabletErrorHandler errorHandler;
    @Inject
    protected IUnitsClient unitsClient;
    @Inject
    protected IActivityStarter activityStarter;

    protected TextView noDiscussionsView;
    protected ScrollView scrollView;
    protected LinearListView instructorGuidanceListView;
    protected CourseHomeGridView discussionsGridView;
    protected LayoutInflater inflater;
    protected LinearLayout courseHomeLeftColumn;
    protected LinearLayout courseHomeLeftLine;
    protected LinearLayout courseHomeRightColumn;
    protected Course course;
    protected CourseHierarchyUnit unit;

    @InjectView(R.id.weekOverview)
    protected RelativeLayout weekOverviewView;
    @InjectView(R.id.weekOverviewRow)
    protected LinearLayout weekOverviewRow;

    protected TextView unitTitle;

    private View layout;

    /**
     * updateRightItemList rebuilds these, and PopulateData.onPostExecute clears rightItems and
     * topicResponseCounts again at its end. They therefore hold data only between those two
     * points.
     */
    private ArrayList<ICourseHomeItem> rightItems;
    private List<Discussion> discussions;
    private List<Exam> exams;
    /**
     * Reply counts keyed by topic id; they are handed to rightAdapter together with rightItems.
     */
    private HashMap<Long, TopicResponseCount> topicResponseCounts;
    /**
     * Set from outside before the view is created. When it is true, onCreateView replaces the text
     * of the empty-grid message.
     */
    protected boolean noCurrentUnit = false;

    protected List<WeekOverview> weekOverview;

    protected ProgressBar instructorGuidanceProgress;
    protected ProgressBar discussionsProgress;
    protected ProgressBar weekOverviewProgress;

    /**
     * Set to true only in UnitTask.onPostExecute. PopulateData checks it to decide whether its run
     * may remove the loaders.
     */
    protected Boolean unitTaskCompleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onPostExecute is posted to the main thread, which is still running onCreate. The false
        // assignment below therefore always happens before UnitTask sets the flag to true.
        asyncTaskHelper.add(new UnitTask().execute());

        unitTaskCompleted = false;
    }

    public void setNoCurrentUnit(boolean noCurrentUnit) {
        this.noCurrentUnit = noCurrentUnit;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the grid from the local stores on every resume, so it picks up data stored
        // since the last pass, then returns the scroll position to the top.
        updateRightItemList();

        rightAdapter.setData(rightItems);
        rightAdapter.setTopicResponseCounts(topicResponseCounts);
        rightAdapter.notifyDataSetChanged();

        scrollView.scrollTo(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept when the view is re-created. On reuse it is first detached
        // from its previous parent, because a View can belong to only one parent.
        if (layout == null) {
            layout = inflater.inflate(R.layout.course_home_fragment, container, false);

            this.inflater = inflater;

            unitTitle = (TextView)layout.findViewById(R.id.unit_title);

            instructorGuidanceListView = (LinearListView) layout.findViewById(R.id.instructorGuidanceList);
            discussionsGridView = (CourseHomeGridView) layout.findViewById(R.id.discussionsGrid);
            noDiscussionsView = (TextView) layout.findViewById(R.id.noDiscussionsView);
            scrollView = (ScrollView) layout.findViewById(R.id.courseHomeScroll);
            courseHomeLeftLine = (LinearLayout) layout.findViewById(R.id.courseHomeLeftLine);
            courseHomeLeftColumn = (LinearLayout) layout.findViewById(R.id.courseHomeLeftColumn);
            courseHomeRightColumn = (LinearLayout) layout.findViewById(R.id.courseHomeRightColumn);
            instructorGuidanceProgress = (ProgressBar)layout.findViewById(R.id.instructorGuidanceProgress);
            discussionsProgress = (ProgressBar)layout.findViewById(R.id.discussionsProgress);
            weekOverviewProgress = (ProgressBar)layout.findViewById(R.id.weekOverviewProgress);


            instructorGuidanceListView.setAdapter(instructorGuidanceAdapter);
            discussionsGridView.setAdapter(rightAdapter);
        } else {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }

        if (noCurrentUnit) {
            noDiscussionsView.setText("No content available at this time");
        }

        scrollView.scrollTo(0, 0);

        // The spinners stay visible until a PopulateData run finishes after UnitTask has
        // completed.
        displayLoaders(true);

        if (unit != null)
            unitTitle.setText(unit.getName());

        scrollView.scrollTo(0, 0);

        setupOrientation();

        // Each view creation starts a fresh read of the local stores.
        asyncTaskHelper.add(new PopulateData().execute());

        return layout;
    }

    @Override
    public void onDestroy() {
        asyncTaskHelper.stopAllTasks();

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setupOrientation();
    }

    /**
     * Landscape gets 2 grid columns and a right-column weight of 1; portrait gets 1 column and a
     * weight of 2. The home unit (id 0) adds one more column because its left column is hidden.
     * For example, the home unit in landscape gets 3 columns.
     */
    private void setupOrientation() {
        int orientation = resourcesProvider.get().getConfiguration().orientation;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseHomeRightColumn
                .getLayoutParams();
        int columns;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 2;
            layoutParams.weight = 1;
        } else {
            columns = 1;
            layoutParams.weight = 2;
        }

        if (unit != null && unit.getId() == 0) {
            columns++;
        }

        discussionsGridView.setNumColumns(columns);
        courseHomeRightColumn.setLayoutParams(layoutParams);
    }

    /**
     * @param course the course to set
     */
    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(CourseHierarchyUnit unit) {
        this.unit = unit;
    }

    private void displayLoaders(boolean show) {
        if (show) {
            instructorGuidanceProgress.setVisibility(View.VISIBLE);
            discussionsProgress.setVisibility(View.VISIBLE);
            weekOverviewProgress.setVisibility(View.VISIBLE);
            discussionsGridView.setVisibility(View.GONE);
            instructorGuidanceListView.setVisibility(View.GONE);
        } else {
            instructorGuidanceProgress.setVisibility(View.GONE);
            discussionsProgress.setVisibility(View.GONE);
            weekOverviewProgress.setVisibility(View.GONE);
            // When the spinners are hidden, each list is shown only if its adapter has items.
            discussionsGridView.setVisibility(rightAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            instructorGuidanceListView.setVisibility(instructorGuidanceAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void updateRightItemList() {
        // The right grid lists every topic of every discussion in the unit first, then the unit's
        // assignments plus the common ones, then the unit's exams.
        rightItems = new ArrayList<>();
        topicResponseCounts = new HashMap<>();

        if (course != null && unit != null) {

            discussions = discussionStorage.fetchPerCourseUnit(course.getLmsId(), unit.getId());

            if (discussions != null) {

                for (Discussion discussion : discussions) {
                    Topic[] topics = discussion.getTopics();

                    if (topics != null) {
                        for (Topic topic : topics) {
                            rightItems.add(topic);
                            // The count is read from the local store, which ResponseCountTask
                            // fills from the service.
                            topicResponseCounts.put(topic.getId(), topicResponseCountsDb.fetchByTopicId(topic.getId()));
                        }
                    }
                }
            }
        }

        for (ICourseHomeItem assignment : assignmentStorage.fetchPerCourseUnitAndCommon(course.getLmsId(), unit.getId())) {
            rightItems.add(assignment);
        }

        exams = examsStorage.fetchPerCourseUnit(course.getLmsId(), unit.getId());

        for (ICourseHomeItem exam : exams) {
            rightItems.add(exam);
        }
    }

    final class ResponseCountTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and only persists data. PopulateData reads the results
            // later through updateRightItemList.
            List<Discussion> discussions = null;

            if (course != null && unit != null) {
                discussions = discussionStorage.fetchPerCourseUnit(course.getLmsId(), unit.getId());
            }

            if (discussions != null) {
                for (Discussion discussion : discussions) {
                    Topic[] topics = discussion.getTopics();

                    if (topics != null) {
                        for (Topic topic : topics) {
                            if (topic != null) {
                                // Null topics are skipped. Each remaining topic's count is fetched
                                // using its thread id and topic id, and is stored locally.
                                topicResponseCountsClient.FetchAndPersist(course.getLmsId(), topic.getThreadId(), topic.getId(), false);
                            }
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Starts another populate pass so that the refreshed counts are shown.
            asyncTaskHelper.add(new PopulateData().execute());

            asyncTaskHelper.remove(this);
        }
    }

    final class UnitTask extends AsyncTask<Void, Void, ServiceResponse<?>> {

        @Override
        protected ServiceResponse<?> doInBackground(Void... params) {
            ServiceResponse<?> response = null;

            // A positive id fetches that unit's content. Id 0, the home page, fetches the course's
            // common content instead. With no unit, response stays null and nothing is fetched.
            if (unit != null) {
                if (unit.getId() > 0) {
                    response = unitsClient.FetchAndPersist(course.getLmsId(), unit.getId());
                } else {
                    response = unitsClient.FetchCommonAndPersist(course.getLmsId());
                }
            }

            // Starts after the unit fetch above on the same background thread, so the response
            // counts are refreshed only once the unit content has been persisted.
            asyncTaskHelper.add(new ResponseCountTask().execute());

            return response;
        }

        @Override
        protected void onPostExecute(ServiceResponse<?> response) {
            errorHandler.handleResponse(response);

            // Records that the unit's own content is now in the local stores, which lets the
            // following PopulateData remove the loaders.
            unitTaskCompleted = true;

            asyncTaskHelper.add(new PopulateData().execute());
            asyncTaskHelper.remove(this);
        }
    }

    final class PopulateData extends AsyncTask<Void, Void, Void> {

        private List<InstructorGuidance> instructorGuidance;

        @Override
        protected Void doInBackground(Void... arg) {
            // Both reads use only the local stores, and the guidance includes common items as well
            // as the unit's own.
            instructorGuidance = instructorGuidanceStorage.fetchPerCourseUnitAndCommon(course.getLmsId(), unit.getId());

            weekOverview = weekOverviewStorage.fetchPerCourseUnit(course.getLmsId(), unit.getId());

            return null;
        }

        @Override
        protected void onPostExecute(Void arg) {
            updateRightItemList();

            // The home unit has no left column. setupOrientation below makes up for it with an
            // extra grid column.
            if (unit.getId() == 0) {
                courseHomeLeftColumn.setVisibility(View.GONE);
                courseHomeLeftLine.setVisibility(View.GONE);
            }

            rightAdapter.setData(rightItems);
            rightAdapter.setUnit(unit);
            rightAdapter.setTopicResponseCounts(topicResponseCounts);
            // The grid is told how many items it holds, counted before rightItems is cleared
            // below.
            discussionsGridView.setNumLargeBoxes(rightItems.size());

            instructorGuidanceAdapter.setData(instructorGuidance);

            setupOrientation();

            if (instructorGuidance.size() == 0) {
                instructorGuidanceListView.setVisibility(View.GONE);
            } else {
                instructorGuidanceListView.setVisibility(View.VISIBLE);
            }

            if (rightItems.size() == 0) {
                discussionsGridView.setVisibility(View.GONE);
                noDiscussionsView.setVisibility(View.VISIBLE);
            } else {
                discussionsGridView.setVisibility(View.VISIBLE);
                noDiscussionsView.setVisibility(View.GONE);
            }

            // The data is dropped once the adapters have it, and onResume rebuilds rightItems
            // before using it again.
            instructorGuidance = null;
            rightItems = null;
            topicResponseCounts = null;

            // Earlier passes, such as the one from onCreateView, fill in data but leave the
            // spinners up. Only a pass that runs after UnitTask has completed removes them and
            // wires up the week overview.
            if (unitTaskCompleted) {
                System.gc();

                displayLoaders(false);

                weekOverviewView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with the first week overview and the unit name.
                        activityStarter.putExtra("weekOverview", weekOverview.get(0));
                        activityStarter.putExtra("unitName", unit.getName());
                        activityStarter.startActivity(WeekOverviewDetailActivity.class);
                    }
                });

                // Only the first overview is shown and opened, so an empty list, or a first
                // overview with empty text, hides the whole row.
                if ( weekOverview.isEmpty() || weekOverview.get(0).getText().isEmpty() ) {
                    weekOverviewRow.setVisibility(View.GONE);
                }
            }

            asyncTaskHelper.remove(this);
        }
    }
}
