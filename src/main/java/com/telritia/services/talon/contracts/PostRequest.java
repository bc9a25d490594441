/*
 * Carries a title and body, which Jackson writes as Title and Body, the names on the getters. The
 * setters fill them before sending.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A new post or reply. The body is an HTML fragment.
 */
public class PostRequest implements Serializable {
    private static final long serialVersionUID = 2340138871370112731L;

    private String title;
    /**
     * This is null when never set; nothing here checks the markup.
     */
    private String body;

    @JsonProperty("Title")
    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("Body")
    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
