/*
 * Turns HTML into plain text by handing the work to StringExtensions.purgeHtml.
 */
package com.telritia.services.talon.helpers;

import com.telritia.services.talon.extensions.StringExtensions;

public class StringHelper {

    /**
     * Removes comments and tags from an HTML fragment, giving plain text. Null gives null.
     */
    public static String stripHtml(String html) {
        return StringExtensions.purgeHtml(html);
    }
}
