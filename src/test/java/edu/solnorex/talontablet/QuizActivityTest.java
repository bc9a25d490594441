/*
 * Drives the quiz screen end to end through the base class helpers. openQuiz signs in once per
 * test, stores the schedule, starts the course home, taps a quiz's cell, then follows the started
 * QuizActivity and waits out its loader. The row helpers (show, choose, write, match) select a
 * question in questionList and answer it in the detail view, then wait until the list row shows as
 * answered, so the next step sees the saved answer. tap and submit use the one footer button and
 * assert its label before each click, which checks which state the screen is in.
 */
package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.Exam;
import com.telritia.services.talon.contracts.ExamAttempt;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.services.talon.serviceclients.ICoursesClient;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The quizzes of HIST201 (course 101) from their cells on the course home: "Week 1 Quiz" (701, untimed, retakeable,
 * one question of each of the seven types in two sections) and "Week 2 Timed Quiz" (702, 30 minutes, one attempt,
 * which jdoe started in October and never finished). Rows of 701's question list: 0 instructions, 1 "Part 1",
 * 2 multiple choice, 3 true/false, 4 many multiple choice, 5 matching, 6 "Part 2", 7 short essay, 8 fill in the
 * blank, 9 long essay.
 */
public class QuizActivityTest extends TalonTestCase {

    /**
     * Set by the first openQuiz call in a test and reused by later calls, so a second open taps
     * the same course home without signing in again; JUnit makes a new instance per test, so it
     * starts null each time.
     */
    private CourseHomeActivity home;

    /** Signs in, stores the schedule as the landing screen does, opens HIST201's course home and taps the quiz's cell. */
    private QuizActivity openQuiz(String title) {
        if (home == null) {
            LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
            // Waits until sign-in has started its next screen, which shows the sign-in request has
            // finished, before the schedule is fetched with that session.
            waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
            // Stores the schedule in the local database, as the landing screen would, so that
            // fetchCourseByLmsId below finds course 101.
            injector(login).getInstance(ICoursesClient.class).FetchAndPersist();
            Course course = injector(login).getInstance(ICoursesDb.class).fetchCourseByLmsId(101);
            // The course home takes the course and a course list as extras; a one-element list
            // holding the same course is enough here.
            home = start(CourseHomeActivity.class, new Intent().putExtra("course", course)
                    .putExtra("courselist", new ArrayList<Course>(Collections.singletonList(course))));
        }
        // The quiz cells appear only after the course home's own load, so the title is waited for;
        // the click then goes to the title's parent, the clickable cell, not the text view.
        waitFor(() -> find(home.getWindow().getDecorView(), title) != null);
        ((View) find(home.getWindow().getDecorView(), title).getParent()).performClick();
        // follow asserts that the course home started QuizActivity and builds it from that intent.
        QuizActivity quiz = follow(home, QuizActivity.class);
        // The quiz loads its exam behind a progress dialog; waiting for the dialog to close lets
        // callers read the loaded rows.
        waitForLoader();
        return quiz;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string; null when none
     * matches, which the waitFor callers treat as not yet loaded.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof test in the loop condition makes the loop run zero times for a leaf view.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(QuizActivity quiz, int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /** Taps the list footer's Start/Submit/Retake button, then waits while the loader shows. */
    private static void tap(QuizActivity quiz, int label) {
        // The same button serves Start, Submit and Retake, so asserting its label first checks the
        // screen's state before the click.
        assertEquals(quiz.getString(label), text(quiz, R.id.quizSubmitButton));
        quiz.findViewById(R.id.quizSubmitButton).performClick();
        waitForLoader();
    }

    private static void waitForLoader() {
        // Passes once the latest dialog is not a showing ProgressDialog; if no dialog was ever
        // shown, getLatestDialog gives null, instanceof is false and the wait ends at once.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        // The dialog can close before its task's callbacks have run, so settle drains the rest.
        settle();
    }

    private static void show(QuizActivity quiz, int row) {
        ((ListView) quiz.findViewById(R.id.questionList)).performItemClick(null, row, 0);
        settle();
    }

    private static boolean answered(QuizActivity quiz, int row) {
        ListView list = quiz.findViewById(R.id.questionList);
        // Asks the adapter for a fresh row view rather than reading an on-screen child, so the
        // check works whichever rows are laid out; the questionAnswered marker shows only after
        // the answer is saved.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.questionAnswered).getVisibility() == View.VISIBLE;
    }

    /** Taps the choices (list positions; 0 is the question) and waits until the row shows as answered. */
    private static void choose(QuizActivity quiz, int row, int... choices) {
        show(quiz, row);
        // Position and id are both the choice's position; position 0 is the question, so the first
        // choice is 1, and choose(quiz, 4, 1, 3) picks the first and third choices of the
        // many-choice question.
        for (int choice : choices) {
            ((ListView) quiz.findViewById(R.id.multipleChoiceListView)).performItemClick(null, choice, choice);
        }
        // Answers save in the background, so the wait is on the row's marker rather than a single
        // settle.
        waitFor(() -> answered(quiz, row));
    }

    private static void write(QuizActivity quiz, int row, String text) {
        show(quiz, row);
        ((EditText) quiz.findViewById(R.id.essayEditText)).setText(text);
        // Text answers take effect only through the save button, unlike choices, which save on
        // tap.
        saveAndWait(quiz, row);
    }

    private static void saveAndWait(QuizActivity quiz, int row) {
        // Saves the answer shown in the detail view, then waits until its row shows as answered.
        quiz.findViewById(R.id.quizSubmitAnswerBtn).performClick();
        waitFor(() -> answered(quiz, row));
    }

    /** Types in each choice's row (William Penn, Cecil Calvert, Roger Williams) the number of its premise. */
    private static void match(QuizActivity quiz, String... premises) {
        // Row 5 is the matching question.
        show(quiz, 5);
        for (int i = 0; i < premises.length; i++) {
            // premises[i] is the premise number for choice i; match(quiz, "3", "1", "2") puts
            // premise 3 on the first choice and premise 1 on the second.
            matchingField(quiz, i).setText(premises[i]);
        }
        saveAndWait(quiz, 5);
    }

    private static EditText matchingField(QuizActivity quiz, int choice) {
        // The child index is the choice plus one, so choice 0 reads child 1; the field is that
        // child's quizAnswer EditText.
        return ((ViewGroup) quiz.findViewById(R.id.matchingListView)).getChildAt(choice + 1).findViewById(R.id.quizAnswer);
    }

    /** Submit asks first while a question is unanswered, and Yes goes on; it completes the attempt and shows the summary. */
    private static void submit(QuizActivity quiz, boolean allAnswered) {
        tap(quiz, R.string.quizSubmit);
        // With a question left blank the screen asks for confirmation first; pressing Yes submits,
        // and another loader follows.
        if (!allAnswered) {
            assertEquals(quiz.getString(R.string.quizSubmitCheck), alertMessage());
            press(alert(), AlertDialog.BUTTON_POSITIVE);
            waitForLoader();
        }
        // A non-null summary view is the test's proof that the attempt completed.
        assertNotNull(quiz.findViewById(R.id.quizSummaryMessage));
    }

    @Test
    public void takingTheQuizWithEveryQuestionTypeAnsweredShowsItsScoreInTheGradebook() {
        // Answers every row with a question: the first choice for rows 2 and 3, choices 1 and 3
        // for row 4, each choice matched to its own premise number for row 5, and text for rows 7
        // to 9.
        QuizActivity quiz = openQuiz("Week 1 Quiz");
        tap(quiz, R.string.quizStart);
        choose(quiz, 2, 1);
        choose(quiz, 3, 1);
        choose(quiz, 4, 1, 3);
        match(quiz, "1", "2", "3");
        write(quiz, 7, "Mayflower");
        write(quiz, 8, "James");
        write(quiz, 9, "Tobacco");
        submit(quiz, true);

        // An untimed quiz finished within the test's few seconds reports zero minutes and any
        // number of seconds.
        assertTrue(text(quiz, R.id.quizTimeSpent).matches("0 mins, \\d+ secs"));
        assertEquals(quiz.getString(R.string.quizRetake), text(quiz, R.id.quizSubmitButton));
        quiz.findViewById(R.id.quizGradebookButton).performClick();
        assertTrue(quiz.isFinishing());
        GradebookActivity gradebook = follow(quiz, GradebookActivity.class);
        waitFor(() -> find(gradebook.getWindow().getDecorView(), "Week 1 Quiz") != null);
        // The score is searched only inside the quiz's own gradebook row, the parent of its title,
        // so a 12/12 on another row cannot match.
        View grade = (View) find(gradebook.getWindow().getDecorView(), "Week 1 Quiz").getParent();
        assertNotNull(find(grade, "12/12"));
    }

    @Test
    public void retakeStartsANewAttempt() {
        QuizActivity quiz = openQuiz("Week 1 Quiz");
        tap(quiz, R.string.quizStart);
        choose(quiz, 2, 2);
        // Only row 2 is answered, so submit goes through the confirmation.
        submit(quiz, false);

        tap(quiz, R.string.quizRetake);
        // Retake starts a new attempt, so the earlier answer to row 2 must not carry over.
        assertFalse(answered(quiz, 2));
        choose(quiz, 2, 1);
        submit(quiz, false);
        assertEquals(quiz.getString(R.string.quizRetake), text(quiz, R.id.quizSubmitButton));
    }

    @Test
    public void leavingAnOpenQuizAndComingBackResumesItsAttempt() {
        QuizActivity quiz = openQuiz("Week 1 Quiz");
        tap(quiz, R.string.quizStart);
        choose(quiz, 2, 1);
        match(quiz, "3", "1", "2");
        // The modal header click leaves the open attempt without submitting it and finishes the
        // screen.
        quiz.findViewById(R.id.fullscreen_modal_header).performClick();
        assertTrue(quiz.isFinishing());

        // Reuses the course home kept in home, so there is no second sign-in.
        QuizActivity again = openQuiz("Week 1 Quiz");
        // Start on an open attempt resumes it: rows 2 and 5 keep their answers and row 3 stays
        // blank.
        tap(again, R.string.quizStart);
        assertTrue(answered(again, 2) && answered(again, 5) && !answered(again, 3));
        show(again, 5);
        assertEquals("3", matchingField(again, 0).getText().toString());
        assertEquals("1", matchingField(again, 1).getText().toString());
        assertEquals("2", matchingField(again, 2).getText().toString());
    }

    @Test
    public void aMatchingAnswerThatIsNotANumberIsOutOfRange() {
        QuizActivity quiz = openQuiz("Week 1 Quiz");
        tap(quiz, R.string.quizStart);
        show(quiz, 5);
        // Only the first choice gets a non-number; the others are valid premise numbers.
        matchingField(quiz, 0).setText("x");
        matchingField(quiz, 1).setText("2");
        matchingField(quiz, 2).setText("3");
        quiz.findViewById(R.id.quizSubmitAnswerBtn).performClick();
        // settle rather than saveAndWait, because the row never shows as answered after a refused
        // save.
        settle();

        assertEquals(quiz.getString(R.string.quizAnswerNotInRange), alertMessage());
        assertFalse(answered(quiz, 5));
    }

    @Test
    public void aQuizWithoutSectionsCannotStart() throws Exception {
        // Edits the server's live data before the quiz loads it: the exam with Id 701 gets an
        // empty Sections array, so starting it finds no sections.
        for (JsonNode exam : serverData().findParents("Sections")) {
            if (exam.path("Id").asLong() == 701) {
                ((ObjectNode) exam).putArray("Sections");
            }
        }
        QuizActivity quiz = openQuiz("Week 1 Quiz");
        tap(quiz, R.string.quizStart);

        assertEquals(quiz.getString(R.string.quizStartedProblemMessage), alertMessage());
    }

    @Test
    public void settingALaterAttemptKeepsTheEarlierOnes() {
        Exam exam = new Exam();
        ExamAttempt first = new ExamAttempt();
        // Setting index 2 on an exam that holds one attempt must grow the array to index plus one,
        // three, and keep the object at index 0.
        exam.setAttempt(0, first);
        exam.setAttempt(2, new ExamAttempt());

        assertSame(first, exam.getAttempt(0));
        assertEquals(3, exam.getAttempts().length);
    }

    @Test
    public void anExpiredAttemptOfAQuizThatCantBeRetakenShowsExpired() {
        // No Start tap here: the screen opens straight to the expired state, with the footer
        // button gone.
        QuizActivity quiz = openQuiz("Week 2 Timed Quiz");

        assertEquals(quiz.getString(R.string.quizExpired), text(quiz, R.id.quizTimeSpent));
        assertEquals(View.GONE, quiz.findViewById(R.id.quizSubmitButton).getVisibility());
    }

    @Test
    public void startingASecondAttemptWhileOneIsOpenShowsTheAlert() {
        QuizActivity first = openQuiz("Week 1 Quiz");
        // Both screens open the same quiz before either starts it; the second starts first, so the
        // first screen's Start meets an attempt already open, and the alert adds the server's 400
        // as a code.
        QuizActivity second = openQuiz("Week 1 Quiz");
        tap(second, R.string.quizStart);

        tap(first, R.string.quizStart);
        assertEquals(first.getString(R.string.quizProblemMessage) + " (code 400)", alertMessage());
    }

    @Test
    public void backIsIgnoredWhileTheQuizIsOpen() {
        QuizActivity quiz = openQuiz("Week 1 Quiz");
        tap(quiz, R.string.quizStart);

        // Called directly on the open quiz; the activity must not finish.
        quiz.onBackPressed();
        assertFalse(quiz.isFinishing());
    }
}
