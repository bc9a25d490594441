/*
 * Holds a unit's id and name as read from JSON, with unknown properties skipped, together with the
 * owning course's id.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One unit (page) of a course's hierarchy. courseId is not part of the JSON and is set by the
 * client after the fetch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseHierarchyUnit implements Serializable {
    private static final long serialVersionUID = -1462282059390461178L;

    private long id;
    /**
     * No JsonProperty name is bound here, unlike id and name, so a CourseId property in the JSON
     * does not reach this field. It stays 0 until setCourseId is called.
     */
    private long courseId;
    private String name;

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

    public String getName() {
        return this.name;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }
}
