/*
 * Pairs an essay answer with its exam token so Jackson writes them as ExamToken and Answer; the
 * answer object is nested as its own getters write it, and a field that is never set stays null.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerLongEssayPut implements Serializable {
    private static final long serialVersionUID = -4129779356524402551L;
    private String examToken;
    private ExamAnswerLongEssay answer;

    @JsonProperty("ExamToken")
    public String getExamToken() {
        return this.examToken;
    }

    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }

    @JsonProperty("Answer")
    public ExamAnswerLongEssay getAnswer() {
        return this.answer;
    }

    public void setAnswer(ExamAnswerLongEssay answer) {
        this.answer = answer;
    }
}
