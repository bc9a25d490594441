/*
 * Covers the menu dialogs reached from the landing screen for student and faculty accounts:
 * contacts, the profile, the ID photo, the help center, feedback, privacy and the easter egg, plus
 * the course screen's Home actions. Helpers click a menu item and return the root view of the
 * dialog fragment found by its tag. Nested adapter rows are read by building their views directly.
 * Picked photos are fed back as activity results. Feedback is checked against what the server
 * stored through serverData(), and failures are forced by stopping the server or handing back an
 * extra that is not a bitmap.
 */
package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import com.fasterxml.jackson.databind.JsonNode;
import com.telritia.ui.talon.helpers.BitmapRotationHandler;
import com.telritia.ui.talon.helpers.IBitmapRotationHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

/** Issue 10: contacts, profiles, the student ID photo, the help center, feedback, privacy, the easter egg and Home. */
public class ProfileAndSupportTest extends TalonTestCase {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the item on the activity's shadow and returns the view of the dialog fragment that
     * the click registered under the tag.
     */
    private static View menu(FragmentActivity activity, int item, String tag) {
        shadowOf(activity).clickMenuItem(item);
        settle();
        return shown(activity, tag);
    }

    /**
     * Settles before the lookup so the fragment is there. With no fragment under the tag, the cast
     * yields null and getView() throws a NullPointerException.
     */
    private static View shown(FragmentActivity activity, String tag) {
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getView();
    }

    /**
     * Returns the root it was given, so a caller can click several buttons on the same dialog
     * view.
     */
    private static View click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
        return root;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The rows of a nested list, by the text of a view in them. */
    private static String rows(AdapterView<?> list, int id) {
        // Each row is built from the adapter with no recycled view, rather than read from laid-out
        // children, so nested lists that are never measured still give every row. Texts are joined
        // by "|": rows A and B give "A|B", and an empty adapter gives "".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(out.length() > 0 ? "|" : "").append(text(list.getAdapter().getView(i, null, list), id));
        }
        return out.toString();
    }

    /** Signs in as faculty, past the survey that the stand-in holds for them ("Remind Me Later"). */
    private static LandingPageActivity facultyLanding() {
        // Faculty sign-in raises an alert before landing; its positive button is pressed so that
        // follow can reach LandingPageActivity.
        LoginActivity login = signIn(FACULTY, FACULTY_PASSWORD);
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        return follow(login, LandingPageActivity.class);
    }

    @Test
    public void studentContactsListInstructorsAndAdvisorsWithPhonesAndMailThroughAChooser() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        ListView types = (ListView) menu(landing, R.id.menu_contacts, "ContactsFragment")
                .findViewById(R.id.student_contacts_list);

        View instructors = types.getAdapter().getView(0, null, types);
        assertEquals("Instructors", text(instructors, R.id.contactType));
        // The expected names are ordered by first name, so the contact list is expected to come
        // back sorted.
        assertEquals("Helen Brooks|Priya Patel|Robert Smith",
                rows((AdapterView<?>) instructors.findViewById(R.id.student_contacts_by_type), R.id.instructorName));
        AdapterView<?> advisors = (AdapterView<?>) types.getAdapter().getView(1, null, types)
                .findViewById(R.id.student_contacts_by_type);
        assertEquals("Carlos Mendez|Linda Nguyen", rows(advisors, R.id.advisorName));
        // The phone text always ends in the extension label, followed by the extension when there
        // is one.
        assertEquals("800-555-0151  ext:|800-555-0150  ext:12", rows(advisors, R.id.advisorPhone));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(5)); // taps within 3 s of the clock's start are ignored
        // Tapping the second advisor's e-mail must start a chooser that wraps a mail intent; the
        // recipient is the first entry of EXTRA_EMAIL.
        advisors.getAdapter().getView(1, null, advisors).findViewById(R.id.advisorEmail).performClick();
        Intent chooser = next(landing);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("lnguyen@example.edu", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void facultyContactsListTheCoInstructorsOfTheCurrentCourses() {
        LandingPageActivity landing = facultyLanding();
        ListView courses = (ListView) menu(landing, R.id.menu_contacts, "ContactsFacultyFragment")
                .findViewById(R.id.contacts_faculty_course_list);

        // The faculty account lists one current course, and its nested list holds the
        // co-instructor of that course.
        assertEquals(1, courses.getAdapter().getCount());
        View history = courses.getAdapter().getView(0, null, courses);
        assertEquals("HIST201", text(history, R.id.course_code));
        AdapterView<?> faculty = (AdapterView<?>) history.findViewById(R.id.contacts_faculty_list_by_course);
        assertEquals("Priya Patel", rows(faculty, R.id.facultyName));
        assertEquals("800-555-0124 ext:", rows(faculty, R.id.facultyPhone));
    }

    @Test
    public void studentProfileShowsTheRecordAndOpensTheLedgerAndTheId() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        View profile = menu(landing, R.id.menu_profile, "UserProfileFragment");

        assertEquals("3.52", text(profile, R.id.profileGPA));
        // Credits are shown as decimals and the graduation date in a month-day-year form.
        assertEquals("45.0", text(profile, R.id.profileCompletedCredits));
        assertEquals("120.0", text(profile, R.id.profileRequiredCredits));
        assertEquals("Jun 2, 2028", text(profile, R.id.profileGradDate));
        assertEquals("jdoe@student.example.edu", text(profile, R.id.profileEmail));
        // The ledger button opens a web page, while the student ID button shows ProfileFragment
        // with the name in capitals.
        click(profile, R.id.ledgerCardButton);
        assertEquals("http://www.example.edu/ledger", next(landing).getDataString());
        click(profile, R.id.studentIdButton);
        assertEquals("JANE DOE", text(shown(landing, "ProfileFragment"), R.id.profiledialogName));
    }

    /** A JPEG, left half red and right half blue, with the given EXIF orientation. */
    private static Uri picture(int exifOrientation) throws Exception {
        // The default picture is 40 by 20, wider than tall, so a quarter turn changes its shape.
        return picture(40, 20, exifOrientation);
    }

    private static Uri picture(int width, int height, int exifOrientation) throws Exception {
        // The bitmap is filled red, then a second canvas clipped to x from width/2 onward paints
        // blue. For 40 wide, columns 20 to 39 are blue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Canvas right = new Canvas(bitmap);
        right.clipRect(width / 2, 0, width, height);
        right.drawColor(Color.BLUE);
        // Every call writes the same cache file, so each picture replaces the previous one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation is written into the JPEG's EXIF after compression, so the app can only
        // learn the rotation by reading that tag.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    private static View openId(LandingPageActivity landing) {
        landing.findViewById(R.id.profileImage).performClick();
        return shown(landing, "ProfileFragment");
    }

    /** Taps the ID photo, picks the given item and, if it asked for a picture, hands the result back to what it started. */
    private static Intent choosePhoto(LandingPageActivity landing, int item, Intent result) {
        // Opens the ID dialog, taps its photo and picks a row of the alert list: 0 album, 1
        // camera, 2 clear in these tests. With a null result nothing is expected to start.
        // Otherwise the started-for-result intent is popped and answered with RESULT_OK, so the
        // activity receives the result under the request code it used.
        click(openId(landing), R.id.profileImage);
        shadowOf((AlertDialog) alert()).clickOnItem(item);
        settle();
        if (result == null) {
            return null;
        }
        Intent asked = shadowOf(landing).getNextStartedActivityForResult().intent;
        shadowOf(landing).receiveResult(asked, Activity.RESULT_OK, result);
        settle();
        return asked;
    }

    private static Bitmap photo(View id) {
        // Assumes the ImageView holds a BitmapDrawable; the placeholder must be one too for the
        // final pixel check.
        return ((BitmapDrawable) ((ImageView) id.findViewById(R.id.profileImage)).getDrawable()).getBitmap();
    }

    /**
     * Native graphics mode is needed because the checks decode the JPEG and read real pixel
     * colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIdPhotoComesFromTheAlbumOrTheCameraTurnedStoredShownAgainAndCleared() throws Exception {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);

        // Row 0 must start a chooser whose inner intent points at the external images content URI.
        Intent chooser = choosePhoto(landing, 0, new Intent().setData(picture(ExifInterface.ORIENTATION_ROTATE_90)));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        // The 40 by 20 picture tagged ROTATE_90, turned clockwise, is 20 by 40 with the red half
        // on top, and it comes back 20 by 20. JPEG blurs the colour edge, so pixels are sampled
        // near the corners and compared with thresholds, not exact colours.
        Bitmap album = photo(openId(landing));
        assertEquals(20, album.getWidth());
        assertEquals(20, album.getHeight());
        int top = album.getPixel(18, 1);
        int bottom = album.getPixel(1, 18);
        assertTrue("turned a quarter: red on top", Color.red(top) > 200 && Color.blue(top) < 50);
        assertTrue("and blue below", Color.blue(bottom) > 200 && Color.red(bottom) < 50);

        // The camera row needs the camera feature. A 30 by 12 thumbnail in the "data" extra comes
        // back 12 wide, both on screen and in profilePictureStorage under the student's id.
        shadowOf(landing.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        choosePhoto(landing, 1, new Intent().putExtra("data", Bitmap.createBitmap(30, 12, Bitmap.Config.ARGB_8888)));
        assertEquals(12, photo(openId(landing)).getWidth());
        assertEquals(12, landing.profilePictureStorage.getBitmap(STUDENT).getWidth());

        // The assertion expects halving of the 1000-pixel picture to stop at the last step that
        // stays at or above 100: 1000, 500, 250, 125, where a further halving to 62 would be too
        // small.
        Bitmap small = injector(landing).getInstance(IBitmapRotationHandler.class)
                .getScaledBitmap(picture(1000, 1000, ExifInterface.ORIENTATION_NORMAL), BitmapRotationHandler.IMAGE_SIZE_SMALL);
        assertEquals("the largest halving that keeps 100 pixels", 125, small.getWidth());

        // Row 2 starts nothing; it removes the stored picture and brings back the grey
        // placeholder.
        choosePhoto(landing, 2, null);
        assertNull(landing.profilePictureStorage.getBitmap(STUDENT));
        assertEquals("the placeholder again", landing.getResources().getColor(R.color.secondary_grey),
                photo(openId(landing)).getPixel(0, 0));
    }

    @Test
    public void facultyProfileListsTheApprovedCoursesStoredAtSignInAndOpensOne() {
        LandingPageActivity landing = facultyLanding();
        View profile = menu(landing, R.id.menu_profile, "UserProfileFragment");

        assertEquals("ROBERT SMITH", text(profile, R.id.profileName));
        ListView courses = (ListView) profile.findViewById(R.id.profileCoursesList);
        assertEquals(2, courses.getAdapter().getCount());
        // A null view is passed with position 1, since only the position reaches the listener, so
        // the row need not be laid out.
        courses.performItemClick(null, 1, 1);
        View course = shown(landing, "ApprovedCourseFragment");
        assertEquals("The American Revolution", text(course, R.id.approvedCourseName));
        assertEquals("HIST305", text(course, R.id.approvedCourseCode));
    }

    @Test
    public void theHelpCenterShowsVersionAndCopyrightAndOpensTheDialerFaqAndTutorial() {
        // Before sign-in the help center opens from the login screen with the feedback button
        // hidden, and its FAQ points at the student page; after faculty sign-in the FAQ link
        // differs.
        LoginActivity login = login();
        login.faqSubmitButton.performClick();
        View beforeSignIn = shown(login, "SupportFragment");
        assertEquals(View.GONE, beforeSignIn.findViewById(R.id.feedbackButton).getVisibility());
        click(beforeSignIn, R.id.faqButton);
        assertEquals("http://www.example.edu/faq/student", next(login).getDataString());

        LandingPageActivity landing = facultyLanding();
        View help = menu(landing, R.id.menu_helpcenter, "SupportFragment");
        assertEquals("2.6.07", text(help, R.id.applicationVersion));
        assertTrue(text(help, R.id.applicationCopyright).contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        click(help, R.id.callSupportButton);
        assertEquals("tel:+18005550100", next(landing).getDataString());
        click(help, R.id.faqButton);
        assertEquals("http://www.example.edu/faq/faculty", next(landing).getDataString());
        click(help, R.id.tutorialButton);
        assertEquals("http://www.example.edu/tutorial", next(landing).getDataString());
    }

    /**
     * After the feedback button is clicked, the fragment under the "SupportFragment" tag is the
     * feedback dialog, which takes over the same tag.
     */
    private DialogFragment feedback(LandingPageActivity landing) {
        click(menu(landing, R.id.menu_helpcenter, "SupportFragment"), R.id.feedbackButton);
        settle();
        return (DialogFragment) landing.getSupportFragmentManager().findFragmentByTag("SupportFragment");
    }

    private static void send(DialogFragment feedback, String text) {
        ((TextView) feedback.getView().findViewById(R.id.feedbackEditText)).setText(text);
        click(feedback.getView(), R.id.sendButton);
    }

    /** What the stand-in has stored under Feedback. */
    private JsonNode storedFeedback() throws Exception {
        // path never returns null: if nothing was stored it gives a missing node whose size() is
        // 0.
        return serverData().path("Feedback");
    }

    @Test
    public void feedbackIsPostedAndStoredAndAnEmptyTextIsRefused() throws Exception {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        DialogFragment feedback = feedback(landing);
        assertTrue(feedback instanceof UserFeedbackDialogFragment);

        // Empty text raises the no-content alert and posts nothing, so the stored list stays empty
        // until OK is pressed and a real message is sent.
        send(feedback, "");
        assertEquals(landing.getString(R.string.feedbackNoContent), alertMessage());
        assertEquals(0, storedFeedback().size());
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        send(feedback, "The journal tile is great.");

        // A successful send dismisses the dialog. The stored entry carries the numeric user id,
        // and the text followed by a blank line and a device line.
        assertFalse(feedback.isAdded());
        assertEquals(1001, storedFeedback().get(0).path("UserId").asLong());
        assertTrue(storedFeedback().get(0).path("Feedback").asText().startsWith("The journal tile is great.\n\nDevice: "));

        // Closed while it is sent, the dialog is gone when the reply comes.
        feedback = feedback(landing);
        ((TextView) feedback.getView().findViewById(R.id.feedbackEditText)).setText("Sent as it closed.");
        feedback.getView().findViewById(R.id.sendButton).performClick();
        // dismiss() comes before settle(), so the reply arrives after the dialog is gone. A count
        // of 2 shows the post was still stored and the late reply did not break the test.
        feedback.dismiss();
        settle();
        assertEquals(2, storedFeedback().size());
    }

    @Test
    public void privacyPolicyShowsItsPage() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        click(menu(landing, R.id.menu_helpcenter, "SupportFragment"), R.id.privacyButton);
        View privacy = shown(landing, "SupportFragment");

        // The privacy page reuses the support dialog's tag, with its title set and the page loaded
        // from the raw HTML resource.
        assertEquals(landing.getString(R.string.privacyPolicyTitle), text(privacy, R.id.modal_title));
        assertEquals("file:///android_res/raw/privacy.htm", ((WebView) privacy.findViewById(R.id.webview)).getUrl());
    }

    @Test
    public void theEasterEggShowsAndHomeReturnsToLanding() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        click(menu(landing, R.id.menu_helpcenter, "SupportFragment"), R.id.easterEgg);
        View egg = shown(landing, "EasterEggFragment");
        // The view tagged "0" shows at once; after the main looper advances 3 seconds, the view
        // tagged "1" is visible as well.
        assertEquals(View.VISIBLE, egg.findViewWithTag("0").getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, egg.findViewWithTag("1").getVisibility());

        // The adapter order is not fixed, so the HIST201 position is looked up before the row is
        // clicked.
        int history = landing.currentCourseAdapter.getItem(0).getCode().equals("HIST201") ? 0 : 1;
        landing.currentCoursesList.performItemClick(landing.currentCoursesList.getChildAt(history), history, history);
        CourseHomeActivity home = follow(landing, CourseHomeActivity.class);
        // Both the Home menu item and the up button must start LandingPageActivity; each next call
        // pops one of the two launches.
        shadowOf(home).clickMenuItem(R.id.menu_home);
        assertEquals(LandingPageActivity.class.getName(), next(home).getComponent().getClassName());
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals(LandingPageActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void withoutContactsBothListsShowTheirLabel() {
        LandingPageActivity landing = signInToLanding("newuser", "talon-new");
        ListView types = (ListView) menu(landing, R.id.menu_contacts, "ContactsFragment")
                .findViewById(R.id.student_contacts_list);

        // Rows 0 and 1 are the two contact types. For an account with no contacts, each shows its
        // label and hides its nested list.
        for (int i = 0; i < 2; i++) {
            View type = types.getAdapter().getView(i, null, types);
            assertEquals(View.VISIBLE, type.findViewById(R.id.noContactsText).getVisibility());
            assertEquals(View.GONE, type.findViewById(R.id.student_contacts_by_type).getVisibility());
        }
    }

    @Test
    public void aFailedFeedbackPostAndAnUnreadablePhotoShowTheirErrors() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        shadowOf(landing.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The "data" extra is a String, not a Bitmap, so the camera result cannot be used and the
        // photo error alert appears; OK dismisses it.
        choosePhoto(landing, 1, new Intent().putExtra("data", "not a picture"));
        assertEquals("There is an error with the photo, please try again.", alertMessage());
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        DialogFragment feedback = feedback(landing);
        // The server stops only after the dialog is open, so only the post fails. The error alert
        // appears and the dialog stays added.
        server.stop();
        send(feedback, "Hello");
        assertEquals(landing.getString(R.string.feedbackError), alertMessage());
        assertTrue(feedback.isAdded());
    }
}
