/*
 * Pairs a many-choice answer with its exam token, which Jackson writes as ExamToken and Answer
 * with the answer nested along with its choice id array; either field stays null until its setter
 * is called.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerManyMultipleChoicePut implements Serializable {
    private static final long serialVersionUID = -8370175184363695163L;
    private String examToken;
    private ExamAnswerManyMultipleChoice answer;

    @JsonProperty("ExamToken")
    public String getExamToken() {
        return this.examToken;
    }

    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }

    @JsonProperty("Answer")
    public ExamAnswerManyMultipleChoice getAnswer() {
        return this.answer;
    }

    public void setAnswer(ExamAnswerManyMultipleChoice answer) {
        this.answer = answer;
    }
}
