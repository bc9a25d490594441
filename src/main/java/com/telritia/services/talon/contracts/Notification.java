/*
 * Holds one notification read from JSON: an id, a message, a link and an hour count. Unknown
 * properties are skipped, and each value is bound by the name on its setter.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A notice for the student, such as a survey invitation, with the page it links to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Notification implements Serializable {
    private static final long serialVersionUID = -741017420314717752L;

    private long id;
    /**
     * This is read from NextAttemptHours, the same JSON name that NotificationRequest uses; a
     * missing value leaves 0.
     */
    private long nextAttemptHours;
    private String message;
    /**
     * This is kept as the raw string from Url; nothing here checks it.
     */
    private String url;

    public long getId() {
        return this.id;
    }

    @JsonProperty("Id")
    public void setId(long id) {
        this.id = id;
    }

    public long getNextAttemptHours() {
        return this.nextAttemptHours;
    }

    @JsonProperty("NextAttemptHours")
    public void setNextAttemptHours(long nextAttemptHours) {
        this.nextAttemptHours = nextAttemptHours;
    }

    public String getMessage() {
        return this.message;
    }

    @JsonProperty("Message")
    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return this.url;
    }

    @JsonProperty("Url")
    public void setUrl(String url) {
        this.url = url;
    }
}
