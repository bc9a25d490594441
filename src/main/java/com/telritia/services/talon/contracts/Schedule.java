/*
 * Holds the due, start and end dates read from JSON as DueDate, StartDateTime and EndDateTime,
 * with unknown properties skipped. It also holds one owner id for each of the three kinds of
 * owner, filled through their setters.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The dates of a {@link Topic}, {@link Assignment} or {@link Exam}. The dates are kept as the raw
 * strings. The owner ids are not part of the JSON and are set by the clients before storing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schedule implements Serializable {
    private static final long serialVersionUID = -5100147015461004219L;

    /**
     * This is null when DueDate is missing, like the other two dates; parsing and time zones are
     * left to whoever reads them.
     */
    private String dueDate;
    private String startDateTime;
    private String endDateTime;
    /**
     * No capitalized JSON name is bound to the three owner ids, so they stay 0 until their setters
     * run.
     */
    private long assignmentId;
    private long topicId;
    private long examId;

    public String getDueDate() {
        return this.dueDate;
    }

    @JsonProperty("DueDate")
    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getStartDateTime() {
        return this.startDateTime;
    }

    @JsonProperty("StartDateTime")
    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return this.endDateTime;
    }

    @JsonProperty("EndDateTime")
    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public long getAssignmentId() {
        return this.assignmentId;
    }

    public void setAssignmentId(long assignmentId) {
        this.assignmentId = assignmentId;
    }

    public long getTopicId() {
        return this.topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getExamId() {
        return this.examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }
}
