/*
 * Exercises the session jobs from their screens: the status check before sign-in, sign-in error
 * alerts, sign-in with stored credentials, hand-over from another app, the post-login survey,
 * forgotten and reset passwords, sign-out, forced sign-out and in-app updates. Each test starts
 * screens with the base class helpers, answers alerts with press and checks the next started
 * activity, the Talon preferences file and the local course database. Server replies are changed
 * through server.put before the screen that reads them starts.
 */
package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.models.ICoursesDb;
import com.telritia.ui.talon.Strings;

import java.util.Calendar;

import net.hockeyapp.android.CrashManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in and session jobs, each from its screen (the EULA is in EulaActivityTest, the right and wrong password in
 * SignInTest).
 */
public class SessionJobsTest extends TalonTestCase {

    private static SharedPreferences prefs() {
        // The preferences file that the app keeps UserId and Token in; tests read it to see what
        // sign-in and sign-out left.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Talon", Context.MODE_PRIVATE);
    }

    /** Keeps the stand-ins at their defaults. */
    @Before
    public void resetStandIns() {
        // Both factories hold static state (the update flag, the last app identifier) that would
        // leak between tests, so it is reset before each one.
        AppUpdateManagerFactory.reset();
        CrashManager.reset();
    }

    private static void assertStarted(Class<?> expected, Activity from) {
        // Takes the most recent started intent; a missing one compares as null, so the failure
        // names the expected class.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Signs in, so that the credentials are stored, and forgets the landing screen it started. */
    private static void signedIn() {
        signIn(STUDENT, STUDENT_PASSWORD);
        // Empties the started-activity queue, so later assertStarted calls see only what the next
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    // 2. Status check

    @Test
    public void statusInformationThenOptionalUpdateOpensTheStoreAndSignInGoesOn() throws Exception {
        // Stored credentials make the next login screen sign in by itself once the status alerts
        // are answered.
        signedIn();
        // Two commands, shown in order: an information message, then an optional update carrying a
        // store URL.
        server.put("Status", "[{\"Command\":\"Information\",\"Parameters\":[{\"Key\":\"Message\",\"Value\":\"Classes resume Monday.\"}]},"
                + "{\"Command\":\"Optional Update\",\"Parameters\":[{\"Key\":\"Url\",\"Value\":\"market://details?id=talon\"}]}]");
        LoginActivity login = login();

        assertEquals("Classes resume Monday.", alertMessage());
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("A new version of the app is available. Would you like to update now?", alertMessage());
        // Pressing Yes on the update alert opens the store while sign-in still goes on to the
        // landing screen.
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        // The started activities come back latest first.
        assertStarted(LandingPageActivity.class, login);
        // The second pop gives the earlier intent, the store one.
        assertEquals("market://details?id=talon", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void forceUpdateOpensTheStoreAndQuits() throws Exception {
        // A force update alone; its positive button opens a view intent and finishes the login
        // screen.
        server.put("Status", "[{\"Command\":\"Force Update\"}]");
        LoginActivity login = login();

        press(alert(), AlertDialog.BUTTON_POSITIVE);

        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
        assertTrue(login.isFinishing());
    }

    // 3. Sign in: the error paths

    @Test
    public void emptyFieldsAskForUsernameThenPassword() {
        // An empty user ID is reported first, whatever the password holds.
        LoginActivity login = signIn("", STUDENT_PASSWORD);
        assertEquals(Strings.loginInvalidUseridMessage, alertMessage());
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        // A second login screen with an empty password; no screen was started by either attempt.
        signIn(STUDENT, "");
        assertEquals(Strings.loginInvalidPasswordMessage, alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredAccountShowsTheExpiredAlert() {
        // The sample data holds an expired account with this user and password.
        LoginActivity login = signIn("olduser", "talon-expired");

        assertEquals(Strings.loginAccountExpiredMessage, alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // 4. Sign in again without typing

    @Test
    public void storedCredentialsSignInAfterARestart() {
        signedIn();
        // Clears the crash reporter record left by the first sign-in, so the check below sees only
        // the restarted screen's registration.
        CrashManager.reset();

        // A fresh login screen with stored credentials signs in without typing and registers the
        // configured crash reporter ID.
        LoginActivity restarted = login();

        assertStarted(LandingPageActivity.class, restarted);
        assertEquals(injector(restarted).getInstance(IConfig.class).getCrashReporterId(), CrashManager.getLastAppIdentifier());
    }

    @Test
    public void handOverFromAnotherAppClearsTheOtherUsersDataAndSignsIn() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        ICoursesDb courses = injector(landing).getInstance(ICoursesDb.class);
        // The student's current courses are present before the hand-over, so their removal
        // afterwards can be seen.
        assertFalse(courses.fetchByCategory("current").isEmpty());
        // Builds the encrypted credentials another app would pass, with the session handler's own
        // request encoding.
        String credentials = injector(landing).getInstance(ISessionHandler.class)
                .getAuthenticateEncryptedRequest(FACULTY, FACULTY_PASSWORD).getAuthorizationCredentials();

        // The EULA screen takes the faculty user ID and those credentials as extras; accepting it
        // starts the login screen, which signs in with them.
        EulaActivity eula = start(EulaActivity.class, new Intent()
                .putExtra("UserId", FACULTY).putExtra("AuthorizationCredentials", credentials));
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        LoginActivity login = follow(eula, LoginActivity.class);
        press(alert(), AlertDialog.BUTTON_POSITIVE); // the faculty user's survey: Remind Me Later

        assertStarted(LandingPageActivity.class, login);
        // The faculty user replaces the student in preferences, and the student's current courses
        // are gone from the database.
        assertEquals(FACULTY, prefs().getString("UserId", null));
        assertTrue(courses.fetchByCategory("current").isEmpty());
    }

    // 5. Post-login survey (the sample data holds one for the faculty user)

    private static LoginActivity signInToTheSurvey() {
        LoginActivity login = signIn(FACULTY, FACULTY_PASSWORD);
        // The faculty account carries a survey in the sample data, so its sign-in stops at this
        // alert.
        assertEquals("Tell us how this term went: a five-minute survey.", alertMessage());
        return login;
    }

    @Test
    public void remindMeLaterPutsTheDelayAndSignInGoesOn() {
        LoginActivity login = signInToTheSurvey();
        // The positive button is Remind Me Later.
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        assertStarted(LandingPageActivity.class, login);
        // The server keeps the delay, so signing in again asks no more.
        LoginActivity again = login();
        // alert() returns only a showing alert, so null means no survey prompt appeared.
        assertNull(alert());
        assertStarted(LandingPageActivity.class, again);
    }

    @Test
    public void takeSurveyOpensTheSurveyPage() {
        LoginActivity login = signInToTheSurvey();
        // The negative button is Take Survey; it starts WebViewActivity with url and title extras.
        press(alert(), AlertDialog.BUTTON_NEGATIVE);

        WebViewActivity web = follow(login, WebViewActivity.class);
        assertEquals("http://www.example.edu/survey", web.getIntent().getStringExtra("url"));
        assertEquals("Survey", web.getIntent().getStringExtra("title"));
    }

    // 6. Forgot password

    @Test
    public void forgotPasswordOpensTheBrowser() {
        LoginActivity login = login();
        // The forgot-password button starts a view intent for the configured URL instead of the
        // in-app reset.
        login.resetPasswordSubmitButton.performClick();

        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(injector(login).getInstance(IConfig.class).getForgotPasswordUrl(), browser.getDataString());
    }

    // 8. Sign out

    @Test
    public void signOutFromTheMenuClearsTheSessionAndData() {
        LandingPageActivity landing = signInToLanding(STUDENT, STUDENT_PASSWORD);
        // The sign-out item asks first; Yes clears the token and the course data and starts the
        // login screen.
        shadowOf(landing).clickMenuItem(R.id.menu_signout);
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        assertStarted(LoginActivity.class, landing);
        assertNull(prefs().getString("Token", null));
        assertTrue(injector(landing).getInstance(ICoursesDb.class).fetchByCategory("current").isEmpty());
    }

    // 9. Forced sign-out

    @Test
    public void anAuthenticationErrorOnAScreenSignsTheUserOut() {
        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
        // The password was changed elsewhere: the expired token can't be renewed with the stored credentials.
        prefs().edit().putString("Token", "stale").commit();
        // The stored password no longer matches, so renewing the stale token fails and the landing
        // screen's first service call gets an authentication error.
        injector(login).getInstance(ISessionHandler.class).putStoredCredentials(STUDENT, "wrong");
        LandingPageActivity landing = follow(login, LandingPageActivity.class);

        assertEquals(Strings.loginInvalidCredentialsMessage, alertMessage());
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        Intent next = shadowOf(landing).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The forced sign-out starts the login screen with the flag that skips its status call.
        assertTrue(next.getBooleanExtra(LoginActivity.SKIP_STATUS_CALL_EXTRA, false));
        assertNull(prefs().getString("Token", null));
    }

    // 10. In-app update

    @Test
    public void anImmediateUpdateRunsOnTheLoginAndLandingScreens() {
        // An immediate update is marked available; the login screen runs it and shows the success
        // toast.
        AppUpdateManagerFactory.setUpdateAvailable(AppUpdateType.IMMEDIATE);
        login();
        assertEquals("App successfully updated.", ShadowToast.getTextOfLatestToast());

        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
        ShadowToast.reset();
        // The toast record is cleared and the flag set again before the landing screen starts, so
        // its own update run is checked apart from the login screen's.
        AppUpdateManagerFactory.setUpdateAvailable(AppUpdateType.IMMEDIATE);
        follow(login, LandingPageActivity.class);
        assertEquals("App successfully updated.", ShadowToast.getTextOfLatestToast());
    }

    // 7. Reset a password in the app. Nothing on the login screen shows the reset dialog (its link opens the browser),
    // so these tests show it through the login screen's injected dialog.

    /** Looks the user's role up through the first step and returns the view of the second step it opened. */
    private static View secondStep(LoginActivity login, String user, String tag) {
        // Shows the first step, types the user ID and presses Next; the looked-up role decides
        // whether the student or faculty second step opens under the given tag.
        login.resetPasswordStep1DialogFragment.removePreviousAndShow();
        settle();
        View step1 = login.resetPasswordStep1DialogFragment.getView();
        ((EditText) step1.findViewById(R.id.loginUserIdEdit)).setText(user);
        step1.findViewById(R.id.resetPasswordNextButton).performClick();
        settle();
        return ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void type(View dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    private static void submit(View dialog) {
        dialog.findViewById(R.id.resetPasswordSubmitButton).performClick();
        settle();
    }

    @Test
    public void aStudentResetsThePasswordAndSignsInWithTheNewOne() {
        LoginActivity login = login();
        View dialog = secondStep(login, STUDENT, "ResetPasswordStep2StudentFragment");
        type(dialog, R.id.resetPasswordLastFourSSN, "1234");
        // A touch on the date-of-birth field opens a DatePickerDialog; the date is set on it and
        // confirmed with its positive button.
        dialog.findViewById(R.id.resetPasswordDateOfBirth)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1998, Calendar.APRIL, 15);
        press(picker, AlertDialog.BUTTON_POSITIVE);
        type(dialog, R.id.resetPasswordNewPassword, "talon2026");
        type(dialog, R.id.resetPasswordConfirmPassword, "talon2026");
        submit(dialog);
        // A new password with no uppercase letter is refused with this alert; the same dialog is
        // then retyped.
        assertEquals(Strings.resetPasswordInvalidPasswordUpperCaseRequiredMessage, alertMessage());
        press(alert(), AlertDialog.BUTTON_POSITIVE);

        type(dialog, R.id.resetPasswordNewPassword, "Talon2026");
        type(dialog, R.id.resetPasswordConfirmPassword, "Talon2026");
        submit(dialog);

        // A successful reset starts a new login screen, which signs in with the new password and
        // starts the landing screen.
        LoginActivity again = follow(login, LoginActivity.class);
        assertEquals(LandingPageActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFacultyResetTheServerRefusesShowsUserNotFound() {
        LoginActivity login = login();
        View dialog = secondStep(login, FACULTY, "ResetPasswordStep2FacultyFragment");
        // An address that the server does not hold for this user makes it refuse the reset.
        type(dialog, R.id.resetPasswordSecondary, "someone.else@example.com");
        type(dialog, R.id.resetPasswordNewPassword, "Talon2026");
        type(dialog, R.id.resetPasswordConfirmPassword, "Talon2026");
        submit(dialog);

        assertEquals(Strings.resetPasswordUserNotFoundMessage, alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
