/*
 * Base activity for screens with the action bar menu. It loads the current courses from the local
 * database in a background task, adds a final "Past & Future Courses" entry, and shows the list in
 * a popup placed under the courses menu item. Menu choices are reported to the tracker and then
 * open dialogs or activities. Sign-out asks for confirmation, and its "Yes" button posts to the
 * handler, which ends the session, stops tasks, clears the database and returns to login.
 * Course-loading tasks are registered with asyncTaskHelper so that onStop and sign-out can stop
 * them, and an attached tray is stopped along with them.
 */
package edu.solnorex.talontablet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.telritia.services.talon.helpers.ITracker;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.serviceclients.ICoursesClient;
import com.telritia.ui.talon.errors.ErrorHandler;
import com.telritia.ui.talon.helpers.AlertBuilderButton;
import com.telritia.ui.talon.helpers.AsyncTaskHelper;
import com.telritia.ui.talon.helpers.CanvasStarter;
import com.telritia.ui.talon.helpers.IActivityStarter;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.telritia.ui.talon.helpers.IIntentProxy;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.adapters.PopupCourseAdapter;
import edu.solnorex.talontablet.trays.ITray;

import java.io.Serializable;
import java.util.List;

import roboguice.inject.InjectResource;
import roboguice.inject.ResourcesProvider;

public class ActionBarTrackingActivity extends ActionBarActivity implements ITrackingActivity {

    /**
     * Pixels subtracted from the courses item's window x so the popup opens to its left; with the
     * item at x=900 the popup is shown at x=690.
     */
    protected static final int COURSES_POPUP_OFFSET = 210;

    /**
     * Message ids carried by the sign-out dialog buttons to the handler; only PROFILE_SIGN_OUT_ID
     * triggers any work, and the cancel id is ignored.
     */
    private static final int PROFILE_SIGN_OUT_ID = 1;
    private static final int PROFILE_SIGN_OUT_CANCEL_ID = 2;

    @Inject
    protected CanvasStarter canvasStarter;
    @Inject
    protected IActivityStarter activityStarter;
    @Inject
    protected ITracker tracker;
    @Inject
    protected IIntentProxy intentProxy;
    @Inject
    protected IAlertBuilder alertBuilder;
    @Inject
    protected AsyncTaskHelper asyncTaskHelper;
    @Inject
    protected ISessionHandler sessionHandler;
    @Inject
    protected ISqliteHelper sqliteHelper;
    @Inject
    protected IProgressDialogBuilder progressDialogBuilder;
    @Inject
    protected ICoursesDb coursesDb;
    @Inject
    protected ICoursesClient coursesClient;
    @Inject
    protected ErrorHandler errorHandler;
    @Inject
    protected ResourcesProvider resourcesProvider;
    @Inject
    protected FacultyProfileDialogFragment facultyProfileDialogFragment;
    @Inject
    protected StudentProfileDialogFragment studentProfileDialogFragment;
    @Inject
    protected SupportDialogFragment supportDialogFragment;
    @Inject
    protected ContactsFacultyDialogFragment contactsFacultyDialogFragment;
    @Inject
    protected ContactsDialogFragment contactsDialogFragment;

    @Inject
    protected PopupCourseAdapter currentCoursePopupAdapter;

    /**
     * Self reference set in onCreate, used by ClearDatabaseAndLogout as the context for the login
     * intent.
     */
    protected ActionBarTrackingActivity activity;

    protected ListView currentCoursesListPopup;
    /**
     * Null until the first PopulateCourseData finishes; after that it holds the fetched courses
     * plus the trailing "Past & Future Courses" entry.
     */
    protected List<Course> currentCourses;
    protected PopupWindow currentCoursePopup;
    /**
     * Last screen position used for the popup, recomputed on every display from the menu item's
     * current location.
     */
    protected int x;
    protected int y;
    /**
     * Inflated popup content, also passed to showAtLocation as the anchor view.
     */
    protected View layout;
    /**
     * Optional; set through setTray and otherwise null, so each use checks for null.
     */
    private ITray tray;
    @InjectResource(R.string.nocurrentcourses) protected String nocurrentcourses;
    @Override
    protected void onStart() {
        super.onStart();
        setTitle(R.string.nav_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registered so onStop can stop it; the task removes itself from the helper when it
        // completes.
        AsyncTask<Void, Void, List<Course>> populateCourseData = new PopulateCourseData().execute();
        asyncTaskHelper.add(populateCourseData);
    }

    @Override
    protected void onStop() {
        // Tasks are stopped before super.onStop so no pending course load or tray work outlives
        // the visible activity.
        stopAllTasks();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the decrement in onPause so the tracker counts only resumed activities.
        tracker.incrementActivityCount();
    }

    @Override
    protected void onPause() {
        tracker.decrementActivityCount();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The popup's x/y were computed for the old layout, so it is dismissed rather than left
        // misplaced.
        if (currentCoursePopup != null)
            currentCoursePopup.dismiss();
        super.onConfigurationChanged(newConfig);
        if (tray != null) {
            tray.close();
            tray.setOrientation();
        }

    }

    /**
     * Reloads the courses; if the popup is open when the load finishes, PopulateCourseData resizes
     * and repositions it.
     */
    public void updateTopBarData()
    {
        AsyncTask<Void, Void, List<Course>> populateCourseData = new PopulateCourseData().execute();
        asyncTaskHelper.add(populateCourseData);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // No break here, so Up falls through to the menu_home handling.
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
            case R.id.menu_home:
                trackClick("Interaction", "Button", "Menu - Home", 0);
                // Avoids launching a second landing page on top of itself.
                if (!(this instanceof LandingPageActivity)) {
                    activityStarter.startActivity(LandingPageActivity.class);
                }
                break;

            case R.id.menu_contacts:
                trackClick("Interaction", "Button", "Menu - Contacts", 0);
				// Exact, case-sensitive match on "faculty"; any other role gets the student
				// contacts dialog.
				if (sessionHandler.getProfile().getRole().equals("faculty")) {
                    contactsFacultyDialogFragment.removePreviousAndShow();
				} else {
                    contactsDialogFragment.removePreviousAndShow();
				}
                break;

            case R.id.menu_courses:
                trackClick("Interaction", "Button", "Menu - Course", 0);

                // After any completed load the list holds at least the synthetic entry, so this
                // notice appears only while the first load is still pending.
                if (this.currentCourses == null || this.currentCourses.isEmpty() || this.currentCourses.size() <= 0){
                    alertBuilder.SetTitle("Notice");
                    alertBuilder.SetMessage(nocurrentcourses);
                    alertBuilder.ShowModal();
                } else {
                    currentCoursePopupAdapter.setData(currentCourses);

                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    layout = layoutInflater.inflate(R.layout.current_courses_popup, null, true);

                    // 300dp wide and 40dp per row plus 2dp; for 3 courses plus the extra entry,
                    // 4*40+2=162dp, which is 324px at 320dpi. The final true makes the popup
                    // focusable.
                    currentCoursePopup = new PopupWindow(layout, (int)dpToPixels(300),
                            (int)dpToPixels(((currentCourses.size()*40)+2)), true);
                    currentCoursePopup.setAnimationStyle(R.style.Animations_GrowFromTop);

                    currentCoursePopup.setBackgroundDrawable(new BitmapDrawable((resourcesProvider.get())));

                    currentCoursesListPopup = (ListView) layout.findViewById(R.id.popup_course_list);
                    currentCoursesListPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            currentCoursePopup.dismiss();
                            Course c = (Course)(parent.getItemAtPosition(position));

                            if (c.getLmsTypeId() == Course.LmsTypesEnum.Canvas){
                                canvasStarter.openCanvas(c,view.getContext());
                            } else {
                                // The last position is always the synthetic entry added by
                                // PopulateCourseData; with 4 rows, positions 0–2 open
                                // CourseHomeActivity and position 3 opens the past/future screen.
                                if(position < (currentCourses.size() -1))
                                {
                                    activityStarter.putExtra("course", c);
                                    // The whole list, including the synthetic entry, is passed to
                                    // the course screen.
                                    activityStarter.putExtra("courselist", (Serializable)currentCourses);
                                    activityStarter.startActivity(CourseHomeActivity.class);
                                } else { //Past & Future Courses was clicked
                                    activityStarter.startActivity(PastFutureCoursesDialogFragment.class);
                                }
                            }
                        }
                    });
                    currentCoursesListPopup.setAdapter(currentCoursePopupAdapter);
                    displayCoursesPopup();
                }
                break;
            case R.id.menu_profile:
                trackClick("Interaction", "Button", "Menu - Profile", 0);
                if (sessionHandler.getProfile().getRole().equalsIgnoreCase("student")) {
                    studentProfileDialogFragment.removePreviousAndShow();
                } else {
                    facultyProfileDialogFragment.removePreviousAndShow();
                }
                break;
            case R.id.menu_helpcenter:
                trackClick("Interaction", "Button", "Menu - Support", 0);
                supportDialogFragment.removePreviousAndShow();
                break;
            case R.id.menu_signout:
                alertBuilder.SetTitle("Confirm Sign Out");
                alertBuilder.SetMessage("Are you sure you want to sign out?");
                // Both buttons post their id to handler; the Yes button starts the sign-out.
                AlertBuilderButton lbuttonLeft = new AlertBuilderButton("Yes", handler, PROFILE_SIGN_OUT_ID);
                AlertBuilderButton lbuttonRight = new AlertBuilderButton("Cancel", handler, PROFILE_SIGN_OUT_CANCEL_ID);
                alertBuilder.SetButtons(lbuttonLeft,lbuttonRight);
                alertBuilder.ShowModal();
                break;
            default:
                // Unknown items go to the superclass; every handled item returns true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * y is the item's window y plus the action bar height plus 10px; with the item at (900,0) and
     * a 48px bar, the popup goes to (690,58). The menu_courses view must exist in the window, or
     * getCoordinates dereferences null.
     */
    private void displayCoursesPopup() {
        y = getYCoordinate(R.id.menu_courses) +
                resourcesProvider.get().getDimensionPixelSize(R.dimen.actionbar_compat_height) + 10;
        x = getXCoordinate(R.id.menu_courses) - COURSES_POPUP_OFFSET;
        currentCoursePopup.showAtLocation(layout, Gravity.TOP | Gravity.LEFT, x, y);
    }

    private float dpToPixels(float dp) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Scales by densityDpi/160; 300dp at 240dpi gives 450px.
        return dp*(metrics.densityDpi/160f);
    }

    private int getXCoordinate(int id) {
        int[] coordinates = getCoordinates(id);
        return coordinates[0];
    }

    private int getYCoordinate(int id) {
        int[] coordinates = getCoordinates(id);
        return coordinates[1];
    }

    private int[] getCoordinates(int id) {
        View view = findViewById(id);
        int[] coordinates = new int[2];
        // Fills [x, y] relative to this window, matching the coordinate space used by
        // showAtLocation.
        view.getLocationInWindow(coordinates);
        return coordinates;
    }

    protected void stopAllTasks() {
        asyncTaskHelper.stopAllTasks();

        if (tray != null) {
            // Tray tasks are stopped alongside the registered async tasks.
            tray.stopAllTasks();
        }
    }

    @Override
    public void trackCreate(String viewName) {

        tracker.trackPageView(viewName);
    }

    @Override
    public void trackClick(String category, String action, String label, int value) {

        tracker.trackEvent(category, action, label, value);
    }

    public ITray getTray(){
        return tray;
    }

    public void setTray(ITray tray){

        this.tray = tray;
        // The tray is refreshed as soon as it is attached, so the argument must be non-null.
        tray.update();
    }

    /**
     * Shows a loader, deletes all database content off the main thread, then opens LoginActivity.
     * It is not registered with asyncTaskHelper, so the stopAllTasks call made just before it does
     * not affect it.
     */
    final class ClearDatabaseAndLogout extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialogBuilder.loadershow();
        };

        @Override
        protected Void doInBackground(Void... params) {

            sqliteHelper.deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialogBuilder.loaderhide();
            Intent myIntent = intentProxy.getIntent(activity, LoginActivity.class);

            // CLEAR_TOP drops activities above an existing login instance. skipStatusCall tells
            // the login screen this is a sign-out.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra("skipStatusCall", true);
            activityStarter.startActivity(myIntent);
        }
    }

    final class PopulateCourseData extends AsyncTask<Void, Void, List<Course>>
    {
        @Override
        protected List<Course> doInBackground(Void... params) {
            // Reads only the "current" category from the local database; no network call is made
            // here.
            return coursesDb.fetchByCategory("current");
        }

        @Override
        protected void onPostExecute(List<Course> results) {
            currentCourses = results;
            Course course = new Course();
            course.setCode("Past & Future Courses");
            // The fetched list is changed in place, so it must be non-null and modifiable; the
            // entry has only a code and stands for the past/future link.
            currentCourses.add(course);
            currentCoursePopupAdapter.setRole(sessionHandler.getProfile());
            currentCoursePopupAdapter.setData(currentCourses);
            // An open popup is resized to the new row count and shown again at a freshly computed
            // position.
            if(currentCourses != null &&
                    currentCoursePopup != null &&
                    currentCoursePopup.isShowing()){
                currentCoursePopup.dismiss();
                currentCoursePopup.setHeight((int)dpToPixels(((currentCourses.size()*40)+2)));
                displayCoursesPopup();
            }
            asyncTaskHelper.remove(this);
        }

    }
    /**
     * Created with the activity on the main thread, so messages from the dialog buttons run there.
     * The session is removed and tasks stopped before the database is cleared.
     */
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            if (msg.what == PROFILE_SIGN_OUT_ID) {
                sessionHandler.removeSession();

                stopAllTasks();

                new ClearDatabaseAndLogout().execute();
            }
        }
    };
}
