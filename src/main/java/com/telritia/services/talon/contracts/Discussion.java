/*
 * Holds a discussion read from JSON, with its title and topic array and with unknown properties
 * skipped. It also holds the course and unit ids, which are stored on it after the read.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A discussion of a unit, holding its {@link Topic}s. courseId and unitId are set by the clients.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Discussion implements Serializable {
    private static final long serialVersionUID = 8183883795624711661L;

    private long id;
    /**
     * No capitalized JSON name is bound to this field, so it stays 0 until setCourseId is called;
     * the same holds for unitId.
     */
    private long courseId;
    private long unitId;
    private String title;
    /**
     * Never null: callers iterate it without a check.
     */
    private Topic[] topics = new Topic[0];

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

    public long getUnitId() {
        return this.unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public String getTitle() {
        return this.title;
    }

    @JsonProperty("Title")
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Hands out the held array, not a copy.
     */
    public Topic[] getTopics() {
        return this.topics;
    }

    @JsonProperty("Topics")
    public void setTopics(Topic[] topics) {
        // A JSON null becomes a new zero-length array; a missing Topics property leaves the
        // initial empty one.
        this.topics = topics != null ? topics : new Topic[0];
    }
}
