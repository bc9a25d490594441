/*
 * Pairs a true or false answer with its exam token, which Jackson writes as ExamToken and Answer;
 * the nested answer carries -1 until a choice is set, and the fields here stay null until set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerTrueFalsePut implements Serializable {
    private static final long serialVersionUID = -4164091871661905501L;
    private String examToken;
    private ExamAnswerTrueFalse answer;

    @JsonProperty("ExamToken")
    public String getExamToken() {
        return this.examToken;
    }

    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }

    @JsonProperty("Answer")
    public ExamAnswerTrueFalse getAnswer() {
        return this.answer;
    }

    public void setAnswer(ExamAnswerTrueFalse answer) {
        this.answer = answer;
    }
}
