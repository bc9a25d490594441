/*
 * Wraps a fill-in-the-blank answer with the exam token it belongs to, which Jackson writes as an
 * object with ExamToken and Answer; the answer itself is written by its own getters, and either
 * field stays null until set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerFillInTheBlankPut implements Serializable {
    private static final long serialVersionUID = -3625163904892308233L;
    private String examToken;
    private ExamAnswerFillInTheBlank answer;

    @JsonProperty("ExamToken")
    public String getExamToken() {
        return this.examToken;
    }

    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }

    @JsonProperty("Answer")
    public ExamAnswerFillInTheBlank getAnswer() {
        return this.answer;
    }

    public void setAnswer(ExamAnswerFillInTheBlank answer) {
        this.answer = answer;
    }

}
