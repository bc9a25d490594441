/*
 * Holds a true or false exam answer as a long id under TrueFalseAnswer, tagged TrueFalse at
 * construction.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerTrueFalse extends ExamAnswerBase implements Serializable {
    private static final long serialVersionUID = -4041661164582380935L;
    private long trueFalseAnswer;

    public ExamAnswerTrueFalse() {
        this.type = "TrueFalse";
        // Starts at -1 instead of 0, so an answer with no choice set is written as -1.
        this.trueFalseAnswer = -1;
    }

    @JsonProperty("TrueFalseAnswer")
    public long getTrueFalseAnswer() {
        return this.trueFalseAnswer;
    }

    public void setTrueFalseAnswer(long trueFalseAnswer) {
        this.trueFalseAnswer = trueFalseAnswer;
    }
}
