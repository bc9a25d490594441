/*
 * Checks sign-in and the services client against the local TalonServer: the session left in the
 * Talon preferences after a right or wrong password, the client's handling of a missing or stale
 * token, its single retry after signing in again, the progress dialog builder and ETag caching.
 * The client and the dialog builder come from the login screen's RoboGuice injector, so they share
 * the preferences and session the screens use.
 */
package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.services.talon.serviceclients.IServicesClient;
import com.telritia.ui.talon.Strings;
import com.telritia.ui.talon.helpers.IProgressDialogBuilder;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.apache.http.HttpStatus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import talon.stub.TalonServer;

public class SignInTest extends TalonTestCase {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Talon", Context.MODE_PRIVATE);
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensLanding() {
        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);

        assertEquals(LandingPageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(STUDENT, prefs().getString("UserId", null));
        // Only a non-empty token is checked; its value comes from the server.
        assertTrue(prefs().getString("Token", "").length() > 0);
    }

    @Test
    public void wrongPasswordShowsInvalidCredentials() {
        LoginActivity login = signIn(STUDENT, "wrong");

        assertEquals(Strings.loginInvalidCredentialsMessage, alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs().getString("Token", null));
    }

    @Test
    public void servicesClientSendsNoTokenWithoutSessionAndGets401() {
        LoginActivity login = login();
        // Nothing is signed in, so no token is stored and the server's 401 comes back as the
        // response status.
        ServiceResponse<Course[]> response = injector(login).getInstance(IServicesClient.class)
                .requestGet("StudentService.svc/Schedule", Course[].class);

        assertEquals(HttpStatus.SC_UNAUTHORIZED, response.getStatusCode());
    }

    @Test
    public void servicesClientReauthenticatesSilentlyOnAStaleToken() {
        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
        // Overwrites the token; the client's first request gets 401, it signs in again with the
        // stored credentials, retries, and stores the new token.
        prefs().edit().putString("Token", "stale").commit();

        ServiceResponse<Course[]> response = injector(login).getInstance(IServicesClient.class)
                .requestGet("StudentService.svc/Schedule", Course[].class);

        assertEquals(HttpStatus.SC_OK, response.getStatusCode());
        assertTrue(response.getResponse().length > 0);
        assertNotEquals("stale", prefs().getString("Token", null));
    }

    @Test
    public void a401AfterReauthenticationIsReturnedNotRetriedAgain() throws Exception {
        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
        // The TalonServer is stopped and a plain HttpServer takes the same port, so the client's
        // address is unchanged.
        server.stop();
        // In the stand-in's place: sign-in succeeds, every other call is refused.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", TalonServer.DEFAULT_PORT), 0);
        refusing.createContext("/", exchange -> {
            // Only paths ending in AuthenticateEncrypted succeed, giving the token fresh; every
            // other path gets 401.
            boolean signIn = exchange.getRequestURI().getPath().endsWith("AuthenticateEncrypted");
            byte[] body = (signIn ? "{\"Token\":\"fresh\",\"ApprovedCourses\":[]}" : "{\"Message\":\"Authorization required\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(signIn ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            ServiceResponse<Course[]> response = injector(login).getInstance(IServicesClient.class)
                    .requestGet("StudentService.svc/Schedule", Course[].class);

            // The client signed in once after the first 401, stored fresh, retried once and
            // returned the second 401 instead of signing in again.
            assertEquals(HttpStatus.SC_UNAUTHORIZED, response.getStatusCode());
            assertEquals("fresh", prefs().getString("Token", null));
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            refusing.stop(0);
        }
    }

    @Test
    public void aSecondLoaderReplacesTheFirstSoOneHideClearsTheScreen() {
        IProgressDialogBuilder loader = injector(login()).getInstance(IProgressDialogBuilder.class);
        // Two shows and one hide must leave no ProgressDialog showing: the second show replaces
        // the first instead of stacking on it.
        loader.loadershow();
        loader.loadershow();
        loader.loaderhide();

        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void cachingGetSendsTheEtagBackAndKeepsLocalRowsOn304() {
        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
        IServicesClient client = injector(login).getInstance(IServicesClient.class);

        // The first call gets 200 with rows; the second sends the stored ETag back and gets 304
        // with no data, so the local rows stand; a call with last argument 1 also reports 304.
        ServiceResponse<Course[]> first = client.requestCachingGet("StudentService.svc/Schedule", Course[].class, 0);
        ServiceResponse<Course[]> second = client.requestCachingGet("StudentService.svc/Schedule", Course[].class, 0);
        ServiceResponse<Course[]> throttled = client.requestCachingGet("StudentService.svc/Schedule", Course[].class, 1);

        assertEquals(HttpStatus.SC_OK, first.getStatusCode());
        assertTrue(first.hasData());
        assertEquals(HttpStatus.SC_NOT_MODIFIED, second.getStatusCode());
        assertFalse(second.hasData());
        assertEquals(HttpStatus.SC_NOT_MODIFIED, throttled.getStatusCode());
    }
}
