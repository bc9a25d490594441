/*
 * Carries a new course announcement as JSON, which Jackson writes under the capitalized names on
 * the getters: CourseId, Title and Body. The setters fill the object before it is sent.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A new announcement for a course. The course id also selects the URL. The body is an HTML
 * fragment.
 */
public class AnnouncementRequest implements Serializable {
    private static final long serialVersionUID = 2454766054447184922L;

    /**
     * This is a primitive, so a course id that was never set is sent as 0.
     */
    private long courseId;
    private String title;
    private String body;

    @JsonProperty("CourseId")
    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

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
