/*
 * Pairs a multiple-choice answer with its exam token, which Jackson writes as ExamToken and
 * Answer; the nested answer carries -1 if no choice was set, and either field here stays null
 * until set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerMultipleChoicePut implements Serializable {
    private static final long serialVersionUID = 7821916951545165300L;
    private String examToken;
    private ExamAnswerMultipleChoice answer;

    @JsonProperty("ExamToken")
    public String getExamToken() {
        return this.examToken;
    }

    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }

    @JsonProperty("Answer")
    public ExamAnswerMultipleChoice getAnswer() {
        return this.answer;
    }

    public void setAnswer(ExamAnswerMultipleChoice answer) {
        this.answer = answer;
    }
}
