/*
 * Robolectric tests that sign in, open course 101's home and walk from its tray icons into the
 * announcements and gradebook screens. openAnnouncements, openCreate and openGradebook each carry
 * one navigation step; the list openers wait until the screen's list has an adapter and run the
 * clock briefly so rows are laid out before a test reads them. The tests check what students and
 * faculty see, posting and refused posts, the stored list kept after a failed refetch, and the
 * gradebook reached both from the tray and from a finished quiz's summary. Views are read through
 * CourseHomeTest's text and html helpers.
 */
package edu.solnorex.talontablet;

import static edu.solnorex.talontablet.CourseHomeTest.html;
import static edu.solnorex.talontablet.CourseHomeTest.openCourse;
import static edu.solnorex.talontablet.CourseHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.telritia.services.talon.contracts.ExamAttemptPassword;
import com.telritia.services.talon.contracts.ExamAttemptResponse;
import com.telritia.services.talon.contracts.ExamPostToken;
import com.telritia.services.talon.serviceclients.IExamAttemptsClient;
import com.telritia.services.talon.serviceclients.IExamsClient;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Announcements and the gradebook (jobs.md sections 5 and 6), opened from the course tray. */
public class AnnouncementsGradebookTest extends TalonTestCase {

    /** Lets the clock run, so layout passes and view animations happen. */
    private static void frames(long millis) {
        // idleFor moves the main looper's clock forward and runs everything due in that span, so
        // frames(600) lets anything scheduled within 600 ms, such as an opening animation,
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static ActivityController<AnnouncementsActivity> openAnnouncements(String user, String password) {
        CourseHomeActivity home = openCourse(user, password, 101);
        home.findViewById(R.id.announcementsIcon).performClick();
        // The intent started by the tray click is replayed into a real AnnouncementsActivity;
        // setup runs it through create, start and resume.
        ActivityController<AnnouncementsActivity> announcements = Robolectric
                .buildActivity(AnnouncementsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The list gets its adapter once the fetch has been stored.
        waitFor(() -> announcements.get().announcement_list.getAdapter() != null);
        frames(100);
        return announcements;
    }

    private static AnnouncementCreateActivity openCreate(AnnouncementsActivity announcements, String title, String body) {
        // The create screen is returned still open, so each test decides how to answer the dialog
        // that follows the submit.
        announcements.addAnnouncementButton.performClick();
        AnnouncementCreateActivity create = follow(announcements, AnnouncementCreateActivity.class);
        create.newAnnouncementsSubject.setText(title);
        create.newAnnouncementsBody.getEditor().setText(body);
        create.newAnnouncementsSubmit.performClick();
        settle();
        return create;
    }

    private static GradebookActivity openGradebook(View from) {
        from.performClick();
        settle();
        // The clicked view's context is the activity holding it, and the gradebook is followed
        // from that activity.
        GradebookActivity gradebook = follow((Activity) from.getContext(), GradebookActivity.class);
        waitFor(() -> gradebook.gradebookList.getAdapter() != null);
        frames(100);
        return gradebook;
    }

    /** The grade row with this title, among the gradebook's week rows. */
    private static View grade(GradebookActivity gradebook, String title) {
        for (int week = 0; week < gradebook.gradebookList.getChildCount(); week++) {
            // Week rows hold their grades in a nested grade_list; the first title match in any
            // week wins.
            ViewGroup grades = gradebook.gradebookList.getChildAt(week).findViewById(R.id.grade_list);
            for (int i = 0; i < grades.getChildCount(); i++) {
                if (title.equals(text(grades.getChildAt(i), R.id.gradeTitle))) {
                    return grades.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no grade " + title);
    }

    @Test
    public void readsTheAnnouncementsAndOpensOneInTheFlyout() {
        AnnouncementsActivity announcements = openAnnouncements(STUDENT, STUDENT_PASSWORD).get();

        // A student gets no button for posting.
        assertEquals(View.GONE, announcements.addAnnouncementButton.getVisibility());
        ListView list = announcements.announcement_list;
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("Week 2 map assignment due date moved", text(first, R.id.announcementTitle));

        first.findViewById(R.id.announcementBox).performClick();
        frames(600);
        // After 600 ms the tapped announcement's title and body fill the flyout.
        View flyout = announcements.flyout_wrapper;
        assertEquals(View.VISIBLE, flyout.getVisibility());
        assertEquals("Week 2 map assignment due date moved", text(flyout, R.id.announcementTitle));
        WebView body = flyout.findViewById(R.id.announcementBody);
        assertTrue(html(body).contains("Assignment 2 is now due January 17."));

        // The open-view icon toggles the flyout between the full display width and 440 px; each
        // toggle gets 400 ms to finish.
        flyout.findViewById(R.id.openViewIcon).performClick();
        frames(400);
        assertEquals(announcements.getWindowManager().getDefaultDisplay().getWidth(), flyout.getWidth());
        flyout.findViewById(R.id.openViewIcon).performClick();
        frames(400);
        assertEquals(440, flyout.getWidth());
    }

    @Test
    public void facultyPostsAnAnnouncementThatThenShows() {
        ActivityController<AnnouncementsActivity> controller = openAnnouncements(FACULTY, FACULTY_PASSWORD);
        AnnouncementsActivity announcements = controller.get();
        AnnouncementCreateActivity create = openCreate(announcements, "Quiz moved", "The quiz opens on Monday.");

        // The positive answer to the confirmation posts the announcement and closes the create
        // screen.
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        waitFor(create::isFinishing);

        // Resuming the list screen reloads it, and the new post shows first, ahead of the two
        // earlier ones.
        controller.pause().resume();
        waitFor(() -> announcements.announcement_list.getAdapter().getCount() == 3);
        frames(100);
        View first = announcements.announcement_list.getChildAt(0);
        assertEquals("Quiz moved", text(first, R.id.announcementTitle));
        first.findViewById(R.id.announcementBox).performClick();
        // html itself waits until the WebView has loaded data, so no clock run is needed after the
        // tap.
        assertTrue(html((WebView) announcements.flyout_wrapper.findViewById(R.id.announcementBody))
                .contains("The quiz opens on Monday."));
    }

    @Test
    public void anAnnouncementWithoutBodyIsRefused() {
        AnnouncementsActivity announcements = openAnnouncements(FACULTY, FACULTY_PASSWORD).get();
        AnnouncementCreateActivity create = openCreate(announcements, "Quiz moved", "");

        // The empty body gets this error alert, the create screen stays open and the list still
        // holds 2.
        assertEquals("You must fill in all the fields, double check and try again.", alertMessage());
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(create.isFinishing());
        assertEquals(2, announcements.announcement_list.getAdapter().getCount());
    }

    @Test
    public void anAnnouncementTheServerRefusesShowsTheErrorAndKeepsTheDraft() {
        AnnouncementsActivity announcements = openAnnouncements(FACULTY, FACULTY_PASSWORD).get();
        // A title of only spaces passes the form check and reaches the confirmation; the refusal
        // comes after it.
        AnnouncementCreateActivity create = openCreate(announcements, "   ", "The quiz opens on Monday.");
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        assertEquals("Please try again.", alertMessage());
        assertFalse(create.isFinishing());
        assertEquals("The quiz opens on Monday.", create.newAnnouncementsBody.getEditor().getText().toString());
    }

    @Test
    public void aFailedFetchStillShowsTheStoredAnnouncements() {
        ActivityController<AnnouncementsActivity> controller = openAnnouncements(STUDENT, STUDENT_PASSWORD);
        // With the server stopped the refetch can only fail.
        server.stop();
        // Past the one-minute throttle, the next resume calls the server again.
        CourseHomeTest.age(controller.get(), "Announcements");

        controller.pause().resume();
        waitFor(() -> alert() != null);
        // The failure shows an alert but leaves the two stored announcements listed.
        assertEquals(View.VISIBLE, controller.get().announcement_list.getVisibility());
        assertEquals(2, controller.get().announcement_list.getAdapter().getCount());
    }

    @Test
    public void gradebookShowsTheGradesAndTheInstructorsComment() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 101);
        GradebookActivity gradebook = openGradebook(home.findViewById(R.id.gradebookIcon));

        // 86.7% is the student's course grade to date.
        assertEquals("86.7%", gradebook.gradeToDateText.getText().toString());
        assertEquals(2, gradebook.gradebookList.getAdapter().getCount());
        assertEquals("Week 1", text(gradebook.gradebookList.getChildAt(0), R.id.weekText));
        View discussion = grade(gradebook, "Week 1 Discussion");
        assertEquals("9/10", text(discussion, R.id.gradePoints));
        // An ungraded item shows -- in place of the points.
        assertEquals("--/10", text(grade(gradebook, "Week 2 Discussion"), R.id.gradePoints));

        discussion.performClick();
        ViewGroup flyout = gradebook.flyout_wrapper;
        assertEquals(View.VISIBLE, flyout.getVisibility());
        // From index 1 the flyout's children are the week and title line, the grade line and the
        // comment WebView.
        assertEquals("Week 1 | Week 1 Discussion", ((TextView) flyout.getChildAt(1)).getText().toString());
        assertEquals("Grade: 9/10", ((TextView) flyout.getChildAt(2)).getText().toString());
        assertEquals("<p>Thoughtful replies.</p>", html((WebView) flyout.getChildAt(3)));
    }

    @Test
    public void quizSummaryOpensTheGradebook() {
        CourseHomeActivity home = openCourse(STUDENT, STUDENT_PASSWORD, 101);
        // An attempt on exam 701 is started with an empty password and completed at once through
        // the service clients with nothing answered, so the gradebook later shows 0 of 12.
        ExamAttemptResponse started = injector(home).getInstance(IExamAttemptsClient.class)
                .startAttempt(101, 701, new ExamAttemptPassword()).getResponse();
        ExamPostToken token = new ExamPostToken();
        token.setExamToken(started.getAttempt().getExamToken());
        injector(home).getInstance(IExamsClient.class).completeExam(101, 701, started.getAttempt().getId(), token);

        // Page 1 is the Week 1 unit, whose quiz cell opens the quiz summary.
        CourseHomeTest.page(home, 1).getView().findViewById(R.id.quiz).performClick();
        QuizActivity quiz = follow(home, QuizActivity.class);
        waitFor(() -> quiz.findViewById(R.id.quizGradebookButton) != null);
        GradebookActivity gradebook = openGradebook(quiz.findViewById(R.id.quizGradebookButton));

        // Opening the gradebook from the summary also closes the quiz screen.
        assertTrue(quiz.isFinishing());
        assertEquals("0/12", text(grade(gradebook, "Week 1 Quiz"), R.id.gradePoints));
    }
}
