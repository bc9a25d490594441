/*
 * Carries a library URL read from the JSON "LibraryUrl" field and rewrites one host name as it is
 * set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a ThirdPartyTokens
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdPartyTokens implements Serializable {
    private static final long serialVersionUID = -1025056912548862026L;

    private String libraryUrl;

    public String getLibraryUrl() {
        return libraryUrl;
    }

    @JsonProperty("LibraryUrl")
    public void setLibraryUrl(String url) {

        // replaceFirst treats its first argument as a regular expression and changes only the
        // first match; a null url throws NullPointerException.
        libraryUrl = url.replaceFirst("old-university.example", "new-university.example");

    }
}
