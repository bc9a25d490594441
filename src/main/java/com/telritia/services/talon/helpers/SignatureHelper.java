/*
 * Builds a signature block from a user's stored name, title and email, which it fetches through
 * the injected preferences handler. Call setFormats before asking for an HTML signature, because
 * in HTML mode each non-empty field is passed through its own format string. In plain text the raw
 * value is used. A field that is null or empty is skipped, and a non-empty result is prefixed with
 * two line delimiters.
 */
package com.telritia.services.talon.helpers;

import com.google.inject.Inject;

/**
 * Builds signatures for various services.
 */
public class SignatureHelper {

    String nameFormat;
    String titleFormat;
    String emailFormat;

    @Inject
    UserPreferencesHandler prefsHandler;

    public SignatureHelper() {};

    public void setFormats(final String nameFormat, final String titleFormat,
            final String emailFormat) {
        this.nameFormat = nameFormat;
        this.titleFormat = titleFormat;
        this.emailFormat = emailFormat;
    }

    public String getSignature(final String username, final boolean isHtml) {
        UserPreferences.SignaturePreferences prefs = prefsHandler.getSignaturePreferences(username);

        String returnValue = "";
        String lineDelimiter = isHtml ? "<br />" : "\n";
        String name = prefs.getName();
        if (name != null && name.length() > 0) {
            returnValue += (isHtml) ? String.format(nameFormat, name) : name;
            returnValue += lineDelimiter;
        }
        String title = prefs.getTitle();
        if (title != null && title.length() > 0) {
            returnValue += (isHtml) ? String.format(titleFormat, title) : title;
            returnValue += lineDelimiter;
        }
        String email = prefs.getEmail();
        if (email != null && email.length() > 0) {
            returnValue += (isHtml) ? String.format(emailFormat, email) : email;
            returnValue += lineDelimiter;
        }

        // The two leading delimiters put a blank line between the message and the signature. For
        // example, a plain-text signature with only the name "Ann" comes out as "\n\nAnn\n". With
        // no fields set, an empty string is returned with no delimiters.
        if (returnValue.length() > 0) {
            return lineDelimiter + lineDelimiter + returnValue;
        }
        return returnValue;
    }

}
