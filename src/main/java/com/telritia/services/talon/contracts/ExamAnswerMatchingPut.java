/*
 * Pairs a matching answer with its exam token so Jackson writes them as ExamToken and Answer, with
 * the answer nested along with its premise and choice pairs; fields that are never set stay null.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerMatchingPut implements Serializable {
    private static final long serialVersionUID = -703110399682593820L;
    private String examToken;
    private ExamAnswerMatching answer;

    @JsonProperty("ExamToken")
    public String getExamToken() {
        return this.examToken;
    }

    public void setExamToken(String examToken) {
        this.examToken = examToken;
    }

    @JsonProperty("Answer")
    public ExamAnswerMatching getAnswer() {
        return this.answer;
    }

    public void setAnswer(ExamAnswerMatching answer) {
        this.answer = answer;
    }
}
