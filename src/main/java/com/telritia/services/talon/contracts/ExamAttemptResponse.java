/*
 * Receives an exam attempt with its token together with a date string, which Jackson reads from
 * the Attempt and LmsDate keys while skipping unknown keys.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamAttemptResponse implements Serializable {
    private static final long serialVersionUID = -7393037286305140931L;
    private ExamAttemptWithToken attempt;
    /**
     * Kept as the raw string from the JSON; nothing in this class parses it.
     */
    private String lmsDate;

    public ExamAttemptWithToken getAttempt() {
        return this.attempt;
    }

    @JsonProperty("Attempt")
    public void setAttempt(ExamAttemptWithToken attempt) {
        this.attempt = attempt;
    }

    public String getLmsDate() {
        return this.lmsDate;
    }

    @JsonProperty("LmsDate")
    public void setLmsDate(String lmsDate) {
        this.lmsDate = lmsDate;
    }
}
