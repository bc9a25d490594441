/*
 * Exercises the landing screen after a real sign-in, using helpers inherited from TalonTestCase.
 * Tests read texts straight from the views, tap rows of the lists and popups, and then check
 * either the next started activity's intent or the dialog fragment registered under a tag. One
 * test rebinds the injector's IConfig to a campus named "rockies" to bring up the journal tile.
 * Another stops the server between sign-in and landing to reach the error alerts and the sign-out
 * path.
 */
package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.inject.Singleton;
import com.google.inject.util.Modules;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.ui.talon.Strings;

import edu.solnorex.talontablet.helpers.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import roboguice.inject.ResourcesProvider;

/** Issue 5: the landing screen, the course lists, news and alerts, the resource tiles and the journal. */
public class LandingPageTest extends TalonTestCase {

    /** The config of the campus that has the journal. */
    @Singleton
    public static class RockiesConfig extends Config {
        /**
         * Guice builds this through the injected ResourcesProvider, which is passed on unchanged
         * to Config; only the campus name differs from the base config.
         */
        @com.google.inject.Inject
        public RockiesConfig(ResourcesProvider resources) {
            super(resources);
        }

        @Override
        public String getCampusName() {
            return "rockies";
        }
    }

    /**
     * Replaces the application's base injector with the default RoboGuice module plus TalonModule,
     * with IConfig rebound to RockiesConfig. It is called before signing in, so every activity
     * created afterwards is injected with that config.
     */
    private static void onRockiesCampus() {
        Application app = RuntimeEnvironment.getApplication();
        RoboGuice.setBaseApplicationInjector(app, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(app),
                Modules.override(new TalonModule()).with(binder -> binder.bind(IConfig.class).to(RockiesConfig.class)));
    }

    /**
     * Casts without a check, so a wrong or missing id fails the test with a ClassCastException or
     * NullPointerException rather than an assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View root(FragmentActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * getChildAt takes an index among the laid-out children, so the adapter position is shifted by
     * the first visible position. For example, position 5 with row 3 at the top is child 2. The
     * position doubles as the row id.
     */
    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        settle();
    }

    /**
     * Only the laid-out children are searched, not the whole adapter. If no visible tile shows the
     * code, the test fails with an AssertionError that names it.
     */
    private static View tile(AdapterView<?> list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.course_code).equals(code)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + code);
    }

    /**
     * Robolectric removes each intent from the shadow's queue as it is read, so successive calls
     * return successive launches, and null once none are left.
     */
    private static Intent next(FragmentActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The landing resource tile whose image is the given drawable. */
    private static int resource(LandingPageActivity landing, int drawable) {
        // Searches the adapter rather than the views and returns the first position whose image id
        // matches, so it works for tiles that are not laid out.
        for (int i = 0; i < landing.resourcesAdapter.getCount(); i++) {
            if (landing.resourcesAdapter.getItem(i).getImageId() == drawable) {
                return i;
            }
        }
        throw new AssertionError("no resource tile");
    }

    /**
     * Opening the courses menu item shows a popup window; its list is found through the
     * application's most recent popup.
     */
    private static ListView popupCourses(LandingPageActivity landing) {
        shadowOf(landing).clickMenuItem(R.id.menu_courses);
        return (ListView) shadowOf(landing.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_course_list);
    }

    /**
     * Returns null if no fragment carries the tag, so callers that go on to call getView() fail
     * with a NullPointerException.
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void dashboardShowsProfileCoursesWithGradesNewsAndResources() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);

        assertEquals("Jane Doe", text(root(landing), R.id.profileName));
        assertEquals("Bachelor of Arts", text(root(landing), R.id.profileProgram));
        assertEquals("45 out of 120 credits", text(root(landing), R.id.degreeProgressText));
        // Both current courses are laid out as children. The progress spinner at the end of the
        // test must be gone once they are shown.
        assertEquals(2, landing.currentCoursesList.getChildCount());
        View history = tile(landing.currentCoursesList, "HIST201");
        assertEquals("AMERICAN HISTORY", text(history, R.id.course_name));
        assertEquals("86.7%", text(history, R.id.course_grade_to_date));
        assertEquals("Robert Smith", text(history, R.id.course_instructor));
        assertEquals(View.GONE, landing.currentCoursesProgress.getVisibility());
        assertEquals(3, landing.newsAndAlertsList.getChildCount());
        assertEquals(6, landing.resourcesList.getChildCount());
    }

    @Test
    public void newsAndAlertsShareOneListAndOpenInTheModal() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        // The loop keeps the index of the last row whose type reads "Alert". With row 0 being
        // "News", both kinds share the one list.
        int alert = -1;
        for (int i = 0; i < landing.newsAndAlertsList.getChildCount(); i++) {
            if (text(landing.newsAndAlertsList.getChildAt(i), R.id.news_type).equals("Alert")) {
                alert = i;
            }
        }
        assertEquals("News", text(landing.newsAndAlertsList.getChildAt(0), R.id.news_type));

        tap(landing.newsAndAlertsList, alert);

        View modal = dialog(landing, "WebViewModalFragment").getView();
        assertEquals("Alert", text(modal, R.id.modal_title));
        // The modal's body is checked as the raw HTML last passed to loadDataWithBaseURL on the
        // shadow WebView, not as rendered content.
        String html = shadowOf((WebView) modal.findViewById(R.id.modal_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Financial aid document needed") && html.contains("signed aid form"));
    }

    @Test
    public void aTileAndThePopupOpenCourseHomeWithTheCourse() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        View history = tile(landing.currentCoursesList, "HIST201");

        // indexOfChild gives a child index that tap treats as an adapter position; the two agree
        // while the list is scrolled to the top.
        tap(landing.currentCoursesList, landing.currentCoursesList.indexOfChild(history));
        Intent fromTile = next(landing);
        ListView popup = popupCourses(landing);
        // The popup may order courses differently from the tiles, so the HIST201 row is chosen by
        // the code of item 0; this relies on there being exactly two current courses.
        int row = ((Course) popup.getItemAtPosition(0)).getCode().equals("HIST201") ? 0 : 1;
        tap(popup, row);
        Intent fromPopup = next(landing);

        // Both routes must reach CourseHomeActivity carrying the same serialized course,
        // identified by LMS id 101.
        for (Intent intent : new Intent[] {fromTile, fromPopup}) {
            assertEquals(CourseHomeActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(101, ((Course) intent.getSerializableExtra("course")).getLmsId());
        }
    }

    @Test
    public void aCanvasCourseOpensTheCanvasAppOrItsStorePage() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        int canvas = landing.currentCoursesList.indexOfChild(tile(landing.currentCoursesList, "ENGL102"));

        // With no matching app installed, tapping the ENGL102 tile opens the store page for that
        // package.
        tap(landing.currentCoursesList, canvas);
        assertEquals("market://details?id=com.instructure.candroid", next(landing).getDataString());

        // Registering an activity with a MAIN/LAUNCHER filter under that package makes the package
        // manager report the app as installed. The same tap then yields a deep link into the app
        // instead of the store page.
        ComponentName app = new ComponentName("com.instructure.candroid", "com.instructure.candroid.Launcher");
        shadowOf(landing.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(landing.getPackageManager()).addIntentFilterForActivity(app, launcher);
        tap(landing.currentCoursesList, canvas);
        assertEquals("canvas-courses://canvas.example.edu/courses/", next(landing).getDataString());
    }

    @Test
    public void pastAndFutureCoursesOpenFromThePopupWithTabsAndDescriptions() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        ListView popup = popupCourses(landing);
        // The last popup row is not a course: it opens the past and future courses screen.
        tap(popup, popup.getCount() - 1);
        PastFutureCoursesDialogFragment courses = follow(landing, PastFutureCoursesDialogFragment.class);

        ListView past = (ListView) courses.findViewById(R.id.pastCoursesList);
        assertEquals("MATH110", text(past.getChildAt(0), R.id.courseCode));
        assertEquals("B+", text(past.getChildAt(0), R.id.finalGrade));
        TabHost tabs = (TabHost) courses.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1); // Robolectric's TabHost keeps no tab views to click
        settle();
        ListView future = (ListView) courses.findViewById(R.id.futureCoursesList);
        assertEquals("PSYC301", text(future.getChildAt(0), R.id.courseCode));

        // courses is passed where a FragmentActivity is expected, so the description dialog is
        // looked up in its own fragment manager, not the landing's.
        tap(future, 0);
        View description = dialog(courses, "CourseDescriptionFragment").getView();
        assertEquals("Social Psychology", text(description, R.id.courseTitle));
        assertEquals("How people think about, influence and relate to one another.",
                text(description, R.id.courseDescription));
    }

    @Test
    public void resourceTilesOpenWhatTheyNameAndAFailedLaunchShowsTheToast() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        // tiles and urls are parallel arrays: tapping the tile whose image is tiles[i] must fire
        // an ACTION_VIEW intent for urls[i]. next pops each intent in turn.
        int[] tiles = {R.drawable.box_writingcenter, R.drawable.box_library, R.drawable.box_facebook,
                R.drawable.box_twitter, R.drawable.box_youtube, R.drawable.box_constellation};
        String[] urls = {"http://www.example.edu/writing-center", "http://library.example.edu/",
                "http://www.example.com/facebook", "http://www.example.com/twitter", "http://www.example.com/youtube",
                "market://details?id=edu.example.constellation"};
        for (int i = 0; i < tiles.length; i++) {
            tap(landing.resourcesList, resource(landing, tiles[i]));
            Intent intent = next(landing);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }

        // With checkActivities on, starting an activity that nothing resolves throws. The tap then
        // surfaces the failure as the "Error launching!" toast instead of a started intent.
        shadowOf(landing.getApplication()).checkActivities(true);
        tap(landing.resourcesList, resource(landing, R.drawable.box_facebook));
        assertEquals("Error launching!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void constellationIsHandedTheCredentialsWhenInstalled() {
        // The launcher activity is registered before sign-in, so the app is already installed when
        // the landing screen is built. The tap then targets that component directly and carries
        // the user id and non-empty credentials.
        ComponentName app = new ComponentName("edu.example.constellation", "edu.example.constellation.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, launcher);
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);

        tap(landing.resourcesList, resource(landing, R.drawable.box_constellation));

        Intent intent = next(landing);
        assertEquals(app, intent.getComponent());
        assertEquals(STUDENT, intent.getStringExtra("UserId"));
        assertTrue(intent.getStringExtra("AuthorizationCredentials").length() > 0);
    }

    @Test
    public void theJournalListsMonthsAndArticlesJumpsAndHandsAPdfToAViewer() {
        onRockiesCampus();
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        // On this campus the resource list has five tiles instead of six, and one of them is the
        // journal tile.
        assertEquals(5, landing.resourcesList.getChildCount());
        tap(landing.resourcesList, resource(landing, R.drawable.box_jpoc));
        JPOCActivity journal = follow(landing, JPOCActivity.class);

        assertEquals("Spring 2026", text(root(journal), R.id.jpocIssueDate));
        assertEquals(2, journal.categoryListView.getCount());
        // The jump selector opens a dialog whose month list is found through the latest shown
        // dialog. Choosing row 1 switches the date label, the issue label and the number of
        // categories.
        journal.findViewById(R.id.jumpToJournalSelector).performClick();
        ListView months = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.jumptoweeklist);
        assertEquals(2, months.getCount());
        tap(months, 1);
        assertEquals("Fall 2026", text(root(journal), R.id.jpocIssueDate));
        assertEquals(" | Issue : 2 | ", text(root(journal), R.id.jpocIssue));
        assertEquals(1, journal.categoryListView.getCount());

        // Tapping the article writes a PDF that the test later finds, non-empty, at the viewer
        // intent's path; the Download directory is created first.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs(); // as on a device
        View research = journal.categoryListView.getChildAt(0);
        assertEquals("Rice and the Carolina Lowcountry", text(research, R.id.articleTitle));
        // The article list is nested inside the category row, so its row is tapped through that
        // inner AdapterView.
        tap((AdapterView<?>) research.findViewById(R.id.article_list), 0);
        Intent viewer = next(journal);
        assertEquals("application/pdf", viewer.getType());
        File pdf = new File(viewer.getData().getPath());
        assertTrue(pdf.getName().equals("carolina-rice.pdf") && pdf.length() > 0);
    }

    @Test
    public void anEmptyScheduleShowsTheNoCoursesLabel() {
        // This account has no current courses, so the empty label shows and both the list and its
        // spinner are hidden.
        LandingPageActivity landing = signInToLanding("newuser", "talon-new");

        assertEquals(View.VISIBLE, landing.noCoursesLabel.getVisibility());
        assertEquals(View.GONE, landing.currentCoursesList.getVisibility());
        assertEquals(View.GONE, landing.currentCoursesProgress.getVisibility());
    }

    @Test
    public void anUnavailableServerShowsTheAppsAlertsWhoseOkSignsOut() {
        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
        // The server stops after sign-in but before the landing screen loads, so every landing
        // request fails.
        server.stop();
        LandingPageActivity landing = follow(login, LandingPageActivity.class);

        List<String> shown = new ArrayList<>();
        // Several alerts are shown, and the news failure is not the latest, so every shown
        // dialog's message is collected.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        assertTrue(shown.contains(landing.getString(R.string.newsExceptionMessage)));
        // The latest alert carries the invalid-credentials text. Its OK must restart login with
        // the skip-status extra; getBooleanExtra defaults to false, so the extra must be present
        // and true.
        assertEquals(Strings.loginInvalidCredentialsMessage, alertMessage());
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        Intent signIn = next(landing);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra(LoginActivity.SKIP_STATUS_CALL_EXTRA, false));
    }
}
