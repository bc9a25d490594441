/*
 * Holds an exam section's id and title read from JSON, with unknown properties skipped. It also
 * holds the exam id, which the caller stores with setExamId.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A section of an {@link Exam}. examId is not part of the JSON and is set by the caller.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamSection implements Serializable {
    private static final long serialVersionUID = 5792231143927907314L;

    private long id;
    /**
     * No capitalized JSON name is bound to this field, so an ExamId in the JSON does not reach it;
     * it stays 0 until it is set.
     */
    private long examId;
    private String title;

    public long getId() {
        return this.id;
    }

    @JsonProperty("Id")
    public void setId(long id) {
        this.id = id;
    }

    public long getExamId() {
        return this.examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }

    public String getTitle() {
        return this.title;
    }

    @JsonProperty("Title")
    public void setTitle(String title) {
        this.title = title;
    }
}
