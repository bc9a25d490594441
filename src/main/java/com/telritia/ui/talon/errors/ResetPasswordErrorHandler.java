/*
 * Handles password-reset responses. Status codes 404, 400 and 403 are all reported as "user not
 * found", and every other status goes to the base ErrorHandler. displayError maps each
 * ResetPasswordError to its message under the shared reset-password title. Only USER_NOT_FOUND
 * also passes a code. Every case shows a plain alert, with no logout.
 */
package com.telritia.ui.talon.errors;

import android.content.Context;

import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.Strings;
import com.telritia.ui.talon.helpers.IAlertBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.apache.http.HttpStatus;

public class ResetPasswordErrorHandler extends ErrorHandler  {

    @Inject
    public ResetPasswordErrorHandler(Provider<Context> contextProvider, IAlertBuilder alertBuilder) {
        super(contextProvider, alertBuilder);
    }

    @Override
    public void handleResponse(ServiceResponse<?> serviceResponse) {
        int statusCode = serviceResponse.getStatusCode();
        // Handled before the base logic, so these statuses skip the connectivity check and the
        // logout alert. For example, a 403 while offline still shows the user-not-found alert.
        if (statusCode == HttpStatus.SC_NOT_FOUND ||
            statusCode == HttpStatus.SC_BAD_REQUEST ||
            statusCode == HttpStatus.SC_FORBIDDEN){
            displayError(ResetPasswordError.USER_NOT_FOUND);
        }
        else{
            super.handleResponse(serviceResponse);
        }
    }

    /**
     * A null error throws a NullPointerException from the switch. All eleven enum constants have a
     * case.
     */
    public void displayError(ResetPasswordError error)
    {
        switch(error)
        {
            case USER_NOT_FOUND:
                // The only case that uses the three-argument overload with a code.
                displayAlert(Strings.resetPasswordUserNotFoundMessage, Strings.resetPasswordInvalidInformationTitle, Strings.resetPasswordUserNotFoundCode);
                break;

            case PASSWORDS_DONT_MATCH:
                // The remaining cases use the two-argument overload, so the code is null.
                displayAlert(Strings.resetPasswordInvalidPasswordPasswordsDontMatchMessage, Strings.resetPasswordInvalidInformationTitle);
                break;

            case PASSWORD_CANNOT_CONTAIN_USER_ID:
                displayAlert(Strings.resetPasswordInvalidPasswordPasswordCannotContainUserId, Strings.resetPasswordInvalidInformationTitle);
                break;

            case PASSWORD_REQUIRES_LOWER_CASE:
                displayAlert(Strings.resetPasswordInvalidPasswordLowerCaseRequiredMessage, Strings.resetPasswordInvalidInformationTitle);
                break;

            case PASSWORD_REQUIRES_UPPER_CASE:
                displayAlert(Strings.resetPasswordInvalidPasswordUpperCaseRequiredMessage, Strings.resetPasswordInvalidInformationTitle);
                break;

            case PASSWORD_REQUIRES_DIGIT:
                displayAlert(Strings.resetPasswordInvalidPasswordDigitRequiredMessage, Strings.resetPasswordInvalidInformationTitle);
                break;

            case INVALID_PASSWORD_LENGTH:
                displayAlert(Strings.resetPasswordInvalidPasswordLengthMessage, Strings.resetPasswordInvalidInformationTitle);
                break;

            case INVALID_PASSWORD_CHARACTERS:
                displayAlert(Strings.resetPasswordInvalidCharactersMessage, Strings.resetPasswordInvalidInformationTitle);
                break;

            case INVALID_SECONDARY_EMAIL:
                displayAlert(Strings.resetPasswordInvalidSecondaryEmailMessage, Strings.resetPasswordInvalidInformationTitle);
                break;

            case INVALID_DATE_OF_BIRTH:
                displayAlert(Strings.resetPasswordInvalidDateOfBirthMessage, Strings.resetPasswordInvalidInformationTitle);
                break;

            case INVALID_SOCIAL_SECURITY:
                displayAlert(Strings.resetPasswordInvalidSocialSecurityMessage, Strings.resetPasswordInvalidInformationTitle);
                break;


            // Reached only if a constant is added without a matching case, which would then show
            // nothing.
            default:
                break;
        }
    }

    /**
     * Declaration order has no effect on the switch mapping.
     */
    public enum ResetPasswordError
    {
        USER_NOT_FOUND,
        INVALID_SOCIAL_SECURITY,
        INVALID_DATE_OF_BIRTH,
        INVALID_SECONDARY_EMAIL,
        INVALID_PASSWORD_LENGTH,
        PASSWORDS_DONT_MATCH,
        PASSWORD_CANNOT_CONTAIN_USER_ID,
        PASSWORD_REQUIRES_UPPER_CASE,
        PASSWORD_REQUIRES_LOWER_CASE,
        PASSWORD_REQUIRES_DIGIT,
        INVALID_PASSWORD_CHARACTERS
    }
}
