/*
 * Holds one exam attempt read from JSON: the ids, the raw start and end strings, and the
 * completion and expiry flags. Unknown properties are skipped.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One attempt at an {@link Exam}. start and end are raw date strings; a null end means the attempt
 * is still open. The fields are protected because {@link ExamAttemptWithToken#copy} sets them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamAttempt implements Serializable {
    private static final long serialVersionUID = -540990536051539171L;

    /**
     * This is 0 when the JSON lacks ExamId.
     */
    protected long examId;
    protected long id;
    protected String start;
    /**
     * This stays a raw string and nothing here parses it, so comparing or formatting it is left to
     * the reader.
     */
    protected String end;
    /**
     * Jackson names this property "completed" from isCompleted and setCompleted, and the setter's
     * JsonProperty gives it the JSON name IsCompleted.
     */
    protected boolean isCompleted;
    /**
     * Set by the server when the attempt's time ran out. Not one of the fields copy() copies.
     */
    protected boolean isExpired;

    public long getExamId() {
        return this.examId;
    }

    @JsonProperty("ExamId")
    public void setExamId(long examId) {
        this.examId = examId;
    }

    public long getId() {
        return this.id;
    }

    @JsonProperty("Id")
    public void setId(long id) {
        this.id = id;
    }

    public String getStart() {
        return this.start;
    }

    @JsonProperty("Start")
    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return this.end;
    }

    @JsonProperty("End")
    public void setEnd(String end) {
        this.end = end;
    }

    public boolean isCompleted() {
        return this.isCompleted;
    }

    @JsonProperty("IsCompleted")
    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public boolean isExpired() {
        return this.isExpired;
    }

    /**
     * Like every setter here, this is bound to a capitalized JSON name; an absent IsExpired leaves
     * false.
     */
    @JsonProperty("IsExpired")
    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }
}
