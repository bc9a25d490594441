/*
 * Pairs a short written answer with its exam token so Jackson writes them as ExamToken and Answer,
 * with the answer nested along with its own type tag and text; fields that are never set stay
 * null.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerShortEssayPut implements Serializable {
    private static final long serialVersionUID = -785943384005562783L;
    private String examToken;
    private ExamAnswerShortEssay answer;

    @JsonProperty("ExamToken")
    public String getExamToken() {
        return this.examToken;
    }

    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }

    @JsonProperty("Answer")
    public ExamAnswerShortEssay getAnswer() {
        return this.answer;
    }

    public void setAnswer(ExamAnswerShortEssay answer) {
        this.answer = answer;
    }
}
