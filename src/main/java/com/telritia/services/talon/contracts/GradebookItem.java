/*
 * Pairs a title with a course id and has no JSON mapping; both values are filled through the
 * setters.
 */
package com.telritia.services.talon.contracts;

import java.io.Serializable;

/**
 * A gradebook row: the grades of one course grouped under one parent item title. Built from the
 * stored grades, not from JSON.
 */
public class GradebookItem implements Serializable {
    private static final long serialVersionUID = -8030328762162679214L;

    private String title;
    /**
     * This stays 0 until setCourseId is called, and title stays null until setTitle is called.
     */
    private long courseId;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCourseId() {
        return this.courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }
}
