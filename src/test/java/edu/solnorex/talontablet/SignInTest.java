package edu.solnorex.talontablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.services.talon.serviceclients.IServicesClient;
import com.telritia.ui.talon.Strings;

import org.apache.http.HttpStatus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        ServiceResponse<Course[]> response = injector(login).getInstance(IServicesClient.class)
                .requestGet("StudentService.svc/Schedule", Course[].class);

        assertEquals(HttpStatus.SC_UNAUTHORIZED, response.getStatusCode());
    }

    @Test
    public void servicesClientReauthenticatesSilentlyOnAStaleToken() {
        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
        prefs().edit().putString("Token", "stale").commit();

        ServiceResponse<Course[]> response = injector(login).getInstance(IServicesClient.class)
                .requestGet("StudentService.svc/Schedule", Course[].class);

        assertEquals(HttpStatus.SC_OK, response.getStatusCode());
        assertTrue(response.getResponse().length > 0);
        assertNotEquals("stale", prefs().getString("Token", null));
    }

    @Test
    public void cachingGetSendsTheEtagBackAndKeepsLocalRowsOn304() {
        LoginActivity login = signIn(STUDENT, STUDENT_PASSWORD);
        IServicesClient client = injector(login).getInstance(IServicesClient.class);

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
