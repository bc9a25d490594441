/*
 * Holds one course enrollee's id, names and role read from JSON, with unknown properties skipped.
 * The course id is stored by the caller, since no JSON name binds it.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A person enrolled in a course. The id matches {@link Post#getAuthorId()}. courseId is set by
 * the client.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Enrollee implements Serializable {
    private static final long serialVersionUID = 6320997086023985978L;

    /**
     * This is bound from Id and is 0 when the JSON lacks it.
     */
    private long id;
    /**
     * No JsonProperty name is bound here, so this keeps 0 until setCourseId is called.
     */
    private long courseId;
    private String firstName;
    private String lastName;
    /**
     * This is taken as the raw Role string; nothing here checks its value.
     */
    private String role;

    public long getId() {
        return this.id;
    }

    @JsonProperty("Id")
    public void setId(long id) {
        this.id = id;
    }

    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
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

    public String getRole() {
        return this.role;
    }

    @JsonProperty("Role")
    public void setRole(String role) {
        this.role = role;
    }
}
