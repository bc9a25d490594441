/*
 * Robolectric tests of the course home screen against the test server, from sign-in through its
 * pager pages, tray, detail screens and syllabus, plus unit tests of date parsing, month queries
 * and several custom widgets. openCourse signs in, runs the course fetch, then starts
 * CourseHomeActivity with the course and the current course list as extras and waits for its async
 * tasks to drain. page() then brings one pager page into view and waits for that fragment's own
 * tasks. age() backdates cache entries so the next open fetches again, which the refetch tests
 * need, and text, html, page and age are shared with AnnouncementsGradebookTest.
 */
package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritia.services.talon.contracts.Assignment;
import com.telritia.services.talon.contracts.CacheMetadata;
import com.telritia.services.talon.contracts.CalendarItem;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.extensions.StringExtensions;
import com.telritia.services.talon.models.ICacheMetadataDb;
import com.telritia.services.talon.models.ICalendarItemsDb;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.models.IEnrolleesDb;
import com.telritia.services.talon.serviceclients.ICoursesClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import edu.solnorex.talontablet.widget.AbsoluteListWidget;
import edu.solnorex.talontablet.widget.CourseHomeGridView;
import edu.solnorex.talontablet.widget.ListWidget;
import edu.solnorex.talontablet.widget.MaxWidthLinearLayout;
import edu.solnorex.talontablet.widget.ScrollWidget;

/** Course home (jobs.md section 3): units, the course tray, week overview, guidance, assignments and the syllabus. */
public class CourseHomeTest extends TalonTestCase {

    /** Signs in and opens the course home of the course with this LMS id, as the landing screen does. */
    static CourseHomeActivity openCourse(String user, String password, long lmsId) {
        LoginActivity login = signIn(user, password);
        // Runs the course fetch for this user before the course is looked up in ICoursesDb.
        injector(login).getInstance(ICoursesClient.class).FetchAndPersist();
        return openCourse(login, lmsId);
    }

    private static CourseHomeActivity openCourse(Activity from, long lmsId) {
        ICoursesDb courses = injector(from).getInstance(ICoursesDb.class);
        // The course row and the list of current courses go in as extras named course and
        // courselist.
        Intent intent = new Intent().putExtra("course", courses.fetchCourseByLmsId(lmsId))
                .putExtra("courselist", (Serializable) courses.fetchByCategory("current"));
        CourseHomeActivity home = start(CourseHomeActivity.class, intent);
        // Returns only once the activity's task helper is empty, so the page data is loaded before
        // any assertion.
        waitFor(() -> home.asyncTaskHelper.size() == 0);
        return home;
    }

    /** The pager page at this position, shown as a person would by swiping to it. */
    /** Dates the stored fetches of course 101 at these endpoints two minutes back, past the one-minute throttle. */
    static Date age(Activity activity, String... endpoints) {
        ICacheMetadataDb cache = injector(activity).getInstance(ICacheMetadataDb.class);
        // 120000 ms is two minutes before now.
        Date before = new Date(System.currentTimeMillis() - 120000);
        for (String endpoint : endpoints) {
            // Keys join the course path with the endpoint, so Unit/12 becomes
            // CourseService.svc/101/Unit/12.
            CacheMetadata metadata = cache.fetchCacheMetadata("CourseService.svc/101/" + endpoint);
            metadata.setUpdated(before);
            cache.updateCacheMetadata(metadata);
        }
        // The returned time lets a caller check that a later fetch moved the stamp forward.
        return before;
    }

    static CourseHomeFragment page(CourseHomeActivity home, int position) {
        // false jumps straight to the page without a smooth scroll.
        home.viewPager.setCurrentItem(position, false);
        settle();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, which
        // finds this page's fragment.
        CourseHomeFragment page = (CourseHomeFragment) home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.course_home_pager + ":" + position);
        // The page's unit, response count and display tasks each remove themselves when done.
        waitFor(() -> page.asyncTaskHelper.size() == 0);
        return page;
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the view with this id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String html(WebView view) {
        // Waits until loadDataWithBaseURL has been called on the WebView, then returns the data it
        // was given.
        waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void browsesTheUnitsFromTheCurrentOne() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 101);

        // Three pages, the course home and two units, opening on the last at index 2 with its dot
        // selected.
        assertEquals(3, home.viewPager.getAdapter().getCount());
        assertEquals(2, home.viewPager.getCurrentItem());
        assertEquals(3, home.pagerDots.getChildCount());
        assertEquals(R.drawable.dot_selected,
                shadowOf(((ImageView) home.pagerDots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        // Opening the course also stores its enrollees.
        assertEquals("Sam", injector(home).getInstance(IEnrolleesDb.class).fetchById(3001).getFirstName());

        View week2 = page(home, 2).getView();
        assertEquals("Week 2", text(week2, R.id.unit_title));
        assertEquals("Colonial Economies", text(week2, R.id.topicTitle));
        assertEquals("0", text(week2, R.id.topicResponseCount));
        assertEquals("Assignment 2: Colonial Map", text(week2, R.id.assignmentTitle));
        assertEquals("Week 2 Timed Quiz", text(week2, R.id.quizTitle));
        assertTrue(text(week2, R.id.instructorGuidanceDetails).startsWith("Use the atlas"));

        View week1 = page(home, 1).getView();
        assertEquals("Colonial America", text(week1, R.id.topicTitle));
        assertEquals("4", text(week1, R.id.topicResponseCount));
        assertEquals("2 Unread", text(week1, R.id.topicUnreadCount));

        View common = page(home, 0).getView();
        // Moving to page 0 moves the selected dot too.
        assertEquals(R.drawable.dot_selected,
                shadowOf(((ImageView) home.pagerDots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("Course Home", text(common, R.id.unit_title));
        assertEquals("Introduce Yourself", text(common, R.id.topicTitle));
        // The course home page hides its left column.
        assertEquals(View.GONE, common.findViewById(R.id.courseHomeLeftColumn).getVisibility());
    }

    @Test
    public void courseTrayShowsTheCourseAndOpensItsScreens() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 101);
        View content = home.findViewById(R.id.trayContent);
        // The tray starts closed, and one handle click shows its content.
        assertEquals(View.GONE, content.getVisibility());

        home.findViewById(R.id.trayHandle).performClick();
        settle();
        assertEquals(View.VISIBLE, content.getVisibility());
        // Course name and section are looked up in the whole window, the instructor only inside
        // the tray content.
        assertEquals("American History", text(home.getWindow().getDecorView(), R.id.courseName));
        assertEquals("HIST201-A1", text(home.getWindow().getDecorView(), R.id.courseSection));
        assertEquals("Robert Smith", text(content, R.id.courseInstructor));

        home.findViewById(R.id.emailButton).performClick();
        // Email goes through a chooser wrapping a mail intent addressed to the instructor.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"rsmith@faculty.example.edu"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        home.findViewById(R.id.announcementsIcon).performClick();
        // getNextStartedActivity takes each started intent in turn, so each click is checked
        // against its own intent.
        assertEquals(AnnouncementsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.gradebookIcon).performClick();
        assertEquals(GradebookActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.syllabusIcon).performClick();
        assertEquals(SyllabusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.trayHandle).performClick();
        // Closing may end only after an animation, so the test waits for GONE instead of asserting
        // at once.
        waitFor(() -> content.getVisibility() == View.GONE);
    }

    @Test
    public void facultyTrayHasNoGradebook() {
        CourseHomeActivity home = openCourse(FACULTY, FACULTY_PASSWORD, 101);

        // INVISIBLE keeps the space of the icon and label in the tray for faculty.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.gradebookIcon).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.gradebookLabel).getVisibility());
    }

    @Test
    public void weekOverviewOpensTheUnitsOverview() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 101);
        page(home, 2).getView().findViewById(R.id.weekOverview).performClick();

        WeekOverviewDetailActivity detail = follow(home, WeekOverviewDetailActivity.class);
        assertEquals("Week 2", text(detail.getWindow().getDecorView(), R.id.fullscreen_modal_title));
        // The week overview body is passed through unchanged.
        assertEquals("<p>This week: the Middle and Southern colonies.</p>", html(detail.weekOverviewBody));
    }

    @Test
    public void guidanceCellOpensTheGuidance() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 101);
        ViewGroup list = page(home, 1).getView().findViewById(R.id.instructorGuidanceList);
        // The first guidance cell opens the Week 1 guidance.
        list.getChildAt(0).performClick();

        InstructorGuidanceDetailActivity detail = follow(home, InstructorGuidanceDetailActivity.class);
        assertEquals("Week 1", text(detail.getWindow().getDecorView(), R.id.fullscreen_modal_title));
        assertTrue(html(detail.instructorGuidanceBody).contains("Focus on the primary sources"));
    }

    @Test
    public void assignmentCellOpensTheAssignmentWithItsDates() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 101);
        page(home, 1).getView().findViewById(R.id.assignment).performClick();

        AssignmentDetailActivity detail = follow(home, AssignmentDetailActivity.class);
        Assignment assignment = detail.assignment;
        // The due date stays in the stored UTC text form.
        assertEquals("2026-10-11 23:00:00Z", assignment.getSchedule().getDueDate());
        assertEquals("Week 1", text(detail.getWindow().getDecorView(), R.id.fullscreen_modal_title));
        assertTrue(html(detail.assignmentBody).contains("Read two letters"));
        // The no-content notice is hidden when the assignment has a body.
        assertEquals(View.GONE, detail.noContentText.getVisibility());
    }

    @Test
    public void syllabusIsFetchedStoredAndShown() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 101);
        home.findViewById(R.id.syllabusIcon).performClick();

        SyllabusActivity syllabus = follow(home, SyllabusActivity.class);
        assertTrue(html(syllabus.syllabusContent).startsWith("<h1>HIST201 American History</h1>"));
        // Opening the syllabus also saves it on the stored course row.
        assertTrue(injector(syllabus).getInstance(ICoursesDb.class).fetchCourseByLmsId(101).getSyllabus().contains("Grading"));
        assertEquals(View.GONE, syllabus.syllabusUnavailable.getVisibility());
    }

    @Test
    public void syllabusThatCannotBeFetchedShowsItIsUnavailable() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 101);
        // Stopping the server before the click makes the syllabus fetch fail.
        server.stop();
        home.findViewById(R.id.syllabusIcon).performClick();

        SyllabusActivity syllabus = follow(home, SyllabusActivity.class);
        waitFor(() -> syllabus.syllabusUnavailable.getVisibility() == View.VISIBLE);
        // The failure hides the content, shows the unavailable text and raises an alert.
        assertEquals(View.GONE, syllabus.syllabusContent.getVisibility());
        assertTrue(alert() != null);
    }

    @Test
    public void courseWithNoUnitsShowsOnlyTheEmptyCourseHome() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 104);

        // Course 104 has no units, so the pager holds only the course home page, which shows its
        // no-discussions view and hides the week overview row.
        assertEquals(1, home.viewPager.getAdapter().getCount());
        View common = page(home, 0).getView();
        assertEquals(View.VISIBLE, common.findViewById(R.id.noDiscussionsView).getVisibility());
        assertEquals(View.GONE, common.findViewById(R.id.weekOverviewRow).getVisibility());
    }

    @Test
    public void datesAreReadAsUtcOnATwentyFourHourClockAndAMonthRunsFromMidnightOnThe1st() {
        Course course = new Course();
        course.setStartDate("2026-10-05 12:30:00Z");
        // The trailing Z is read as UTC: 2026-10-05 12:30:00Z is the same instant as
        // 2026-10-05T12:30:00Z.
        assertEquals(Instant.parse("2026-10-05T12:30:00Z").toEpochMilli(), course.getConvertedStartDate().getTime());
        // HH is the 24-hour field, so 12:30 UTC must format in the default zone exactly as
        // SimpleDateFormat formats that Date.
        assertEquals(new SimpleDateFormat("HH:mm").format(course.getConvertedStartDate()),
                StringExtensions.convertIso8601UTCToFormat("2026-10-05 12:30:00Z", "HH:mm"));
        // A course with no instructors returns null rather than throwing.
        assertNull("no instructors", course.getFirstCourseInstructor());

        ICalendarItemsDb calendar = injector(login()).getInstance(ICalendarItemsDb.class);
        // One item at 00:00:01 local time on the 1st of this month and one on the 1st of next
        // month, each written as a UTC string.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        for (LocalDate day : new LocalDate[] {first, first.plusMonths(1)}) {
            CalendarItem item = new CalendarItem();
            item.setItemType("ASSIGNMENT");
            item.setDateType("DUE");
            item.setTitle("Due " + day);
            item.setDate(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss'Z'")
                    .format(day.atTime(0, 0, 1).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)));
            calendar.addCalendarItem(item);
        }
        List<CalendarItem> month = calendar.fetchForMonth(first.getYear(), first.getMonthValue());
        // Only the first item falls in this month; next month's item lies just past its end.
        assertEquals(1, month.size());
        assertEquals("Due " + first, month.get(0).getTitle());
    }

    @Test
    public void gridColumnsCountTheItemStackedUnderTheLargeBox() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CourseHomeGridView grid = new CourseHomeGridView(activity);
        // Two columns with one large box; the six items must land as 0, 3, 5 in the first column
        // and 1, 2, 4 in the second.
        grid.setNumColumns(2);
        grid.setNumLargeBoxes(1);
        ArrayAdapter<String> items = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"0", "1", "2", "3", "4", "5"});
        grid.setAdapter(items);

        ViewGroup row = (ViewGroup) grid.getChildAt(0);
        assertEquals("0 3 5", column(row, 0));
        assertEquals("1 2 4", column(row, 1));
    }

    @Test
    public void aFullListGrowsWithItsDataAndAWeightedRowSharesItsWidth() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AbsoluteListWidget list = new AbsoluteListWidget(activity, null);
        ArrayAdapter<String> items = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("a", "b")));
        list.setAdapter(items);
        measure(list, 400);
        int two = list.getMeasuredHeight();
        // The widget is laid out at its two-row height before the data grows, so the next measure
        // has to follow the new item count.
        list.layout(0, 0, 400, two);
        items.addAll("c", "d", "e");
        measure(list, 400);
        // Every row must be the same height: if two rows measure 96 px, five must measure 96 / 2 *
        // 5 = 240 px.
        assertEquals(two / 2 * 5, list.getMeasuredHeight());

        MaxWidthLinearLayout row = new MaxWidthLinearLayout(activity, null);
        View left = new View(activity);
        // Two children of width 0 and weight 1 in a 400 px row split it 200 and 200.
        row.addView(left, new LinearLayout.LayoutParams(0, 50, 1));
        row.addView(new View(activity), new LinearLayout.LayoutParams(0, 50, 1));
        measure(row, 400);
        assertEquals(200, left.getMeasuredWidth());
    }

    private static void measure(View view, int width) {
        // An exact width with an unspecified height lets the height come from the content.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void aMoveOverANestedListIsTestedInItsGroupsCoordinates() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout outer = new RelativeLayout(activity);
        RelativeLayout lower = new RelativeLayout(activity);
        LinearLayout nested = new LinearLayout(activity);
        outer.addView(lower);
        lower.addView(nested);
        // lower sits at y 100 to 200 in outer and nested at 0 to 50 inside lower, so the point
        // (10, 120) is 20 px into nested once lower's top is subtracted.
        lower.layout(0, 100, 200, 200);
        nested.layout(0, 0, 200, 50);

        // Both widgets must find the nested child at that point when given outer's coordinates.
        assertTrue(ListWidget.isScrollableChildAtPoint(10, 120, outer));
        assertTrue(ScrollWidget.isScrollableChildAtPoint(10, 120, outer));
    }

    private static String column(ViewGroup row, int column) {
        ViewGroup items = (ViewGroup) row.getChildAt(column);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Texts are joined with single spaces, so a column of 0, 3 and 5 reads 0 3 5.
            out.append(i > 0 ? " " : "").append(((TextView) items.getChildAt(i)).getText());
        }
        return out.toString();
    }

    @Test
    public void notModifiedKeepsTheStoredUnits() {
        CourseHomeActivity first = openCourse(STUDENT, STUDENT_PASSWORD, 101);
        // Backdating these four fetches makes the next open call the server for them again.
        Date before = age(first, "Enrollees", "Hierarchy", "Unit/11", "Unit/12");
        ICacheMetadataDb cache = injector(first).getInstance(ICacheMetadataDb.class);

        CourseHomeActivity again = openCourse(first, 101);
        // The Unit/12 stamp is newer than the backdated time, so it was fetched again, yet the
        // pager still has three pages and week 2 keeps its topic and overview row.
        assertTrue(cache.fetchCacheMetadata("CourseService.svc/101/Unit/12").getUpdated().after(before));
        assertEquals(3, again.viewPager.getAdapter().getCount());
        View week2 = page(again, 2).getView();
        assertEquals("Colonial Economies", text(week2, R.id.topicTitle));
        assertEquals(View.VISIBLE, week2.findViewById(R.id.weekOverviewRow).getVisibility());
    }
}
