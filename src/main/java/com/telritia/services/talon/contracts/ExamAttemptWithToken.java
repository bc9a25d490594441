/*
 * Extends an exam attempt with an exam token, which Jackson reads from the ExamToken key.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAttemptWithToken extends ExamAttempt implements Serializable {
    private static final long serialVersionUID = 8089284455460201771L;
    private String examToken;

    /**
     * Overwrites the exam id, attempt id, start, end and completed flag with the given attempt's
     * values and leaves examToken unchanged, so a token that is already set survives; a null
     * attempt throws NullPointerException.
     */
    public void copy(ExamAttempt attempt) {

        this.examId = attempt.getExamId();
        this.id = attempt.getId();
        this.start = attempt.getStart();
        this.end = attempt.getEnd();
        this.isCompleted = attempt.isCompleted();
    }

    public String getExamToken() {
        return this.examToken;
    }

    @JsonProperty("ExamToken")
    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }
}
