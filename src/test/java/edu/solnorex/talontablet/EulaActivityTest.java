/*
 * Drives the license screen through Robolectric in three cases: accepting, declining, and starting
 * when a version has already been accepted. Each test builds the activity from a start intent and
 * idles the main looper so the dialog is up. It then checks the latest alert dialog, the next
 * started activity and the "eula" value in the "Talon" shared preferences.
 */
package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper
     * afterwards runs anything those steps posted, so the license dialog exists before a test asks
     * for the latest alert dialog.
     */
    private ActivityController<EulaActivity> start(Intent intent) {
        ActivityController<EulaActivity> controller = Robolectric.buildActivity(EulaActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void acceptStoresTheVersionAndOpensLoginWithTheExtras() {
        // The "UserId" extra lets the test check that accepting forwards the incoming extras to
        // the login screen.
        Intent handOver = new Intent().putExtra("UserId", "jstudent");
        EulaActivity activity = start(handOver).get();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(eula.isShowing());

        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled again so that work posted by the button's handler runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("jstudent", next.getStringExtra("UserId"));
        assertTrue(activity.isFinishing());
        // getLong falls back to 0, so this check only passes if accepting actually wrote 1 under
        // "eula".
        assertEquals(1L, RuntimeEnvironment.getApplication()
                .getSharedPreferences("Talon", Context.MODE_PRIVATE).getLong("eula", 0));
    }

    @Test
    public void declineFinishesWithoutLogin() {
        EulaActivity activity = start(new Intent()).get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAcceptedVersionSkipsTheDialog() {
        // commit() writes synchronously, so the stored version is in place before the activity is
        // created and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Talon", Context.MODE_PRIVATE)
                .edit().putLong("eula", 1L).commit();
        EulaActivity activity = start(new Intent()).get();

        // No button is pressed here: with "eula" already at 1, starting the activity is enough to
        // launch login.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
