/*
 * Turns a failed ServiceResponse into a modal alert through IAlertBuilder. handleResponse first
 * gets a message/title/code triple from getErrorStrings, then picks how to show it. Authentication
 * errors get an Ok button that posts LOGOUT_USER to the handler. Server errors with "Lms
 * unavailable" get the classroom alert, and everything else gets a plain alert. Responses that are
 * not errors show nothing. The Context is taken once at construction, and subclasses override
 * handleResponse while reusing the displayAlert helpers.
 */
package com.telritia.ui.talon.errors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.Strings;
import com.telritia.ui.talon.helpers.AlertBuilderButton;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;

public class ErrorHandler
{
    /**
     * Passed together with the handler to the Ok button of the logout alert.
     */
    public static final int LOGOUT_USER = 1; // Message code sent to the handler to log the user out

    /**
     * An android.os.Handler created this way binds to the constructing thread's Looper, so
     * construction must happen on a thread that has one. setHandler can replace it.
     */
    Handler handler = new Handler();

    protected IAlertBuilder alertBuilder;
    protected Context context;

    @Inject
    public ErrorHandler(Provider<Context> contextProvider, IAlertBuilder alertBuilder)
    {
        // Resolved once and kept for getString and isConnectionError.
        this.context = contextProvider.get();
        this.alertBuilder = alertBuilder;
    }

    public void handleResponse(ServiceResponse<?> serviceResponse)
    {
        final String errorMessage = serviceResponse.getErrorMessage();

        // The triple is computed before branching, so connectivity wins even here. For example, an
        // authentication error with no network still shows the connection-unavailable text, inside
        // the logout alert.
        String[] results = getErrorStrings(serviceResponse);

        if (serviceResponse.isError())
        {
            // getErrorStrings has already chosen the expired or invalid-credentials text. Either
            // way, pressing Ok sends LOGOUT_USER.
            if (serviceResponse.isAuthenticationError()) {
                if (Strings.accountExpiredServerMessage.equals(serviceResponse.getErrorMessage())) {
                    displayAlertThenLogout(results[0], results[1], results[2]);
                }
                else {
                    displayAlertThenLogout(results[0], results[1], results[2]);
                }
            }
            else if (serviceResponse.isServerError() && errorMessage != null && errorMessage.equals("Lms unavailable"))
                displayLmsUnavailableAlert();
            else
                displayAlert(results[0], results[1], results[2]);
        }
    }

    /**
     * Returns {message, title, code}, and the first matching check wins. The order is: no
     * connected network, then authentication error, then server error, then client error, then
     * anything else. For example, a client error with "Attempt already in progress" and
     * getStatusCode() 409 yields code "409".
     */
    public String[] getErrorStrings(ServiceResponse<?> serviceResponse)
    {
        String message = "";
        String title = "";
        String code = "";
        // Reassigning the locals below does not change this array, which is why the three slots
        // are written back at the end. A response that is not an error returns three empty
        // strings.
        String[] results = {message, title, code};
        String errorMessage = serviceResponse.getErrorMessage();

        if (serviceResponse.isError())
        {
            // Connectivity is tested before the response's own category, so being offline
            // overrides whatever the server reported.
            if (isConnectionError())
            {
                message = Strings.connectionUnavailableMessage;
                title = Strings.connectionUnavailableTitle;
                code = Strings.connectionUnavailableCode;
            }
            else if (serviceResponse.isAuthenticationError())
            {
                if (Strings.accountExpiredServerMessage.equals(serviceResponse.getErrorMessage()))
                {
                    message = Strings.loginAccountExpiredMessage;
                    title = Strings.loginAccountExpiredTitle;
                    code = Strings.loginAccountExpiredCode;
                }
                else
                {
                    message = Strings.loginInvalidCredentialsMessage;
                    title = Strings.loginInvalidCredentialsTitle;
                    code = Strings.loginInvalidCredentialsCode;
                }
            }
            else if (serviceResponse.isServerError())
            {
                if (errorMessage != null && errorMessage.equals("Lms unavailable"))
                {
                    message = Strings.classRoomCommunicationErrorMessage;
                    title = Strings.classRoomCommunicationErrorTitle;
                    code = Strings.classRoomCommunicationErrorCode;
                }
                else
                {
                    message = Strings.serviceUnavailableMessage;
                    title = Strings.serviceUnavailableTitle;
                    code = Strings.serviceUnavailableCode;
                }
            }
            else if (serviceResponse.isClientError())
            {
                if (errorMessage != null && errorMessage.equals("Attempt already in progress"))
                {
                    message = Strings.quizAttemptInProgressMessage;
                    title = Strings.quizAttemptInProgressTitle;
                    // The status code is turned into its decimal digits with String.valueOf.
                    code = String.valueOf(serviceResponse.getStatusCode()); // Display the status code for the exam issue
                }
                else
                {
                    message = Strings.unknownErrorMessage;
                    title = Strings.unknownErrorTitle;
                    code = Strings.unknownErrorCode;
                }
            }
            else
            {
                message = Strings.unknownErrorMessage;
                title = Strings.unknownErrorTitle;
                code = Strings.unknownErrorCode;
            }
        }

        results[0] = message;
        results[1] = title;
        results[2] = code;

        return results;
    }

    public void displayLmsUnavailableAlert()
    {
        displayAlert(Strings.classRoomCommunicationErrorMessage, Strings.classRoomCommunicationErrorTitle, Strings.classRoomCommunicationErrorCode);
    }


    /**
     * These int overloads resolve string resource IDs through the Context captured at
     * construction.
     */
    protected void displayAlert(int messageId)
    {
        displayAlert(messageId, null, null);
    }

    protected void displayAlert(int messageId, int titleId)
    {
        displayAlert(messageId, titleId, null);
    }

    /**
     * A null titleId gives a null title, so the final displayAlert leaves the builder's title
     * untouched.
     */
    protected void displayAlert(int messageId, Integer titleId, Integer codeId)
    {
        String message = getString(messageId);
        String title = titleId != null ? getString(titleId) : null;
        String code = "";
        displayAlert(message, title, code);
    }

    protected void displayAlert(String message, String title)
    {
        displayAlert(message, title, null);
    }

    /**
     * The button is built from the handler field at call time, so a setHandler call made before
     * this one takes effect.
     */
    protected void displayAlertThenLogout(String message, String title, String code){
        if (title != null)
            alertBuilder.SetTitle(title);

        alertBuilder.SetMessage(message);

        AlertBuilderButton button = new AlertBuilderButton("Ok", handler, LOGOUT_USER);

        alertBuilder.SetButton(button);
        alertBuilder.ShowModal();
    }

    protected void displayAlert(String message, String title, String code)
    {
        // A null title skips SetTitle rather than passing null to the builder.
        if (title != null)
            alertBuilder.SetTitle(title);

        alertBuilder.SetMessage(message);

        alertBuilder.ShowModal();
    }

    protected String getString(int id)
    {
        return context.getResources().getString(id);
    }

    /**
     * Returns true when there is no active network or the active one is not connected.
     */
    private Boolean isConnectionError() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected())
            return false;
        return true;
    }

    /**
     * Replaces the target for LOGOUT_USER messages in alerts built after this call.
     */
    public void setHandler(Handler handler){
        this.handler = handler;
    }
}
