/*
 * Holds the id and name of a post author read from JSON. The names are bound on the setters, and
 * unknown properties are skipped, so added server fields do not fail the read.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The author of a {@link Post}, fetched when the author is not among the course enrollees.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Author implements Serializable {
    private static final long serialVersionUID = -4736415668658982408L;

    /**
     * This is set from the AuthorId property; an absent value leaves 0.
     */
    private long authorId;
    /**
     * This is null when FirstName is missing or null in the JSON.
     */
    private String firstName;
    private String lastName;

    public long getAuthorId() {
        return this.authorId;
    }

    @JsonProperty("AuthorId")
    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getFirstName() {
        return this.firstName;
    }

    @JsonProperty("FirstName")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    @JsonProperty("LastName")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
