/*
 * Carries an id, a status string and an hour count, which Jackson writes as Id, Status and
 * NextAttemptHours, the names on the getters.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Updates the status of a {@link Notification}, e.g. "DELAY" to be reminded later.
 */
public class NotificationRequest implements Serializable {
    private static final long serialVersionUID = 2973303856112833687L;

    private long id;
    /**
     * This is sent as given; nothing here limits it to known values.
     */
    private String status;
    /**
     * This is a primitive, so it is written as 0 when it was never set.
     */
    private long nextAttemptHours;

    @JsonProperty("Id")
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @JsonProperty("Status")
    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("NextAttemptHours")
    public long getNextAttemptHours() {
        return this.nextAttemptHours;
    }

    public void setNextAttemptHours(long nextAttemptHours) {
        this.nextAttemptHours = nextAttemptHours;
    }
}
