/*
 * Shared base for the app's Robolectric tests. Before each test it starts a TalonServer on
 * stubs/data at the default port, routes every AsyncTask through a single-thread executor while
 * counting those not yet finished, and clears the models' static insert helpers. settle and
 * waitFor run the main looper until that count and the looper are quiet or a condition holds,
 * failing after 20 seconds. The screen helpers build activities, follow started intents, read and
 * press the latest alert and sign in through the login fields, each settling afterwards so the
 * next step sees finished work.
 */
package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.inject.Injector;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import roboguice.RoboGuice;
import talon.stub.TalonServer;

/**
 * Runs each test against a fresh stand-in server on the sample data of stubs/data, the port that the
 * app's config names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TalonTestCase {

    /**
     * Accounts and passwords from the sample data that the server accepts.
     */
    protected static final String STUDENT = "jdoe";
    protected static final String STUDENT_PASSWORD = "talon-student";
    protected static final String FACULTY = "rsmith";
    protected static final String FACULTY_PASSWORD = "talon-faculty";

    /** AsyncTasks started and not yet finished; they run one after another, as AsyncTask.execute runs them. */
    private static final AtomicInteger pending = new AtomicInteger();
    /**
     * A new single-thread executor per test, so tasks run one at a time in the order they were
     * queued.
     */
    private ExecutorService tasks;

    protected TalonServer server;

    @Before
    public void startServer() throws Exception {
        server = TalonServer.start(Paths.get("stubs/data"), TalonServer.DEFAULT_PORT);
        tasks = Executors.newSingleThreadExecutor();
        // The counter is static, so it is reset here; otherwise a task dropped by an earlier
        // test's shutdownNow would keep settle waiting.
        pending.set(0);
        // The count rises when a task is queued and falls in finally after it runs, so even a task
        // that throws lowers it.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            tasks.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
    }

    /**
     * The models keep their compiled inserts in static fields, made on the database of the first test that inserts;
     * they are dropped so that each test's rows reach its own database.
     */
    @Before
    public void dropStaticInserts() throws Exception {
        // Lists the model sources relative to the working directory, loads each class by its file
        // name and nulls every static field whose type name ends in InsertHelper.
        for (File model : new File("src/main/java/com/telritia/services/talon/models").listFiles()) {
            Class<?> type = Class.forName("com.telritia.services.talon.models." + model.getName().replace(".java", ""));
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType().getSimpleName().endsWith("InsertHelper")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    @After
    public void stopServer() {
        // Lets queued work finish before the executor and the server go down.
        settle();
        tasks.shutdownNow();
        server.stop();
    }

    /** The stand-in's data as it holds it now. */
    protected ObjectNode serverData() throws Exception {
        // Reads the server's private data field and its root node by reflection; the node is the
        // live tree, so edits to it change later replies.
        Field data = TalonServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Object tree = data.get(server);
        Field root = tree.getClass().getDeclaredField("root");
        root.setAccessible(true);
        return (ObjectNode) root.get(tree);
    }

    /** Runs the main looper until no AsyncTask is running or queued and the looper is idle. */
    protected static void settle() {
        // Two quiet passes in a row are needed, because idling the looper can queue new tasks; a
        // pass that sees work pending sets the count back to 0.
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 20000; quiet < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) {
                fail("background work did not settle");
            }
            sleep();
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, and each round idles the main looper and
        // sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); sleep()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup runs the activity through create, start and resume, then settle lets its first
        // loads finish.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    /** Starts the activity that the given one started last, with its intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    protected static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed alert reads as null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String alertMessage() {
        AlertDialog dialog = alert();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    protected static void press(AlertDialog dialog, int button) {
        // The click runs the button's handler, which may start background work, so settle drains
        // it.
        dialog.getButton(button).performClick();
        settle();
    }

    protected static Injector injector(Activity activity) {
        return RoboGuice.getInjector(activity);
    }

    /** The login screen after its status check, with the EULA accepted. */
    protected static LoginActivity login() {
        // Starts with an empty intent, so the screen runs its status check as at app start.
        return start(LoginActivity.class, new Intent());
    }

    /** Signs in through the login screen, as a person would. */
    protected static LoginActivity signIn(String user, String password) {
        LoginActivity login = login();
        login.loginUserIdEdit.setText(user);
        login.loginPasswordEdit.setText(password);
        login.loginSubmitButton.performClick();
        // Sign-in runs in the background, so settle lets it finish and show its alert or start its
        // next screen.
        settle();
        return login;
    }

    /** Signs in and opens the landing screen that sign-in started. */
    protected static LandingPageActivity signInToLanding(String user, String password) {
        return follow(signIn(user, password), LandingPageActivity.class);
    }
}
