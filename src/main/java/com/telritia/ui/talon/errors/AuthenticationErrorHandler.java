/*
 * Handles login responses. A 403 becomes a plain alert, either for an expired account or for
 * invalid credentials, chosen from the server's message. Every other response goes to the base
 * ErrorHandler. displayError maps each AuthenticationError to its title and message, and callers
 * can use it directly for local input checks.
 */
package com.telritia.ui.talon.errors;

import android.content.Context;

import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.Strings;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.apache.http.HttpStatus;

public class AuthenticationErrorHandler extends ErrorHandler {

    @Inject
    public AuthenticationErrorHandler(Provider<Context> contextProvider, IAlertBuilder alertBuilder) {
        super(contextProvider, alertBuilder);
    }

    @Override
    public void handleResponse(ServiceResponse<?> serviceResponse) {

        // Checked before delegating, so a 403 never reaches the base handler's alert-then-logout
        // path.
        if (serviceResponse.getStatusCode() == HttpStatus.SC_FORBIDDEN)
        {
            // The constant is the receiver of equals, so a null server message falls through to
            // INVALID_CREDENTIALS instead of throwing.
            if (Strings.accountExpiredServerMessage.equals(serviceResponse.getErrorMessage()))
                displayError(AuthenticationError.ACCOUNT_EXPIRED);
            else
                displayError(AuthenticationError.INVALID_CREDENTIALS);
        }
        else
            super.handleResponse(serviceResponse);

    }

    /**
     * Uses the two-argument displayAlert, so no code is passed. A null error throws a
     * NullPointerException from the switch.
     */
    public void displayError(AuthenticationError error)
    {
        switch(error)
        {
            case INVALID_USERID:
                displayAlert(Strings.loginInvalidUseridMessage, Strings.loginInvalidUseridTitle);
                break;

            case INVALID_PASSWORD:
                displayAlert(Strings.loginInvalidPasswordMessage, Strings.loginInvalidPasswordTitle);
                break;

            case INVALID_CREDENTIALS:
                displayAlert(Strings.loginInvalidCredentialsMessage, Strings.loginInvalidCredentialsTitle);
                break;

            case ACCOUNT_EXPIRED:
                displayAlert(Strings.loginAccountExpiredMessage, Strings.loginAccountExpiredTitle);
                break;

            // All four constants have cases, so this only matters if the enum gains a constant.
            default:
                break;
        }
    }

    public enum AuthenticationError
    {
        INVALID_USERID,
        INVALID_PASSWORD,
        INVALID_CREDENTIALS,
        ACCOUNT_EXPIRED,
    }
}
