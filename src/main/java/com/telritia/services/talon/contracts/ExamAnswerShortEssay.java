/*
 * Holds the text of a short written exam answer, tagged Short at construction; Jackson writes the
 * text under the ShortAnswer key, and it is null until set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerShortEssay extends ExamAnswerBase implements Serializable {
    private static final long serialVersionUID = -3218214522020315030L;
    private String shortAnswer;

    public ExamAnswerShortEssay() {
        this.type = "Short";
    }

    @JsonProperty("ShortAnswer")
    public String getShortAnswer() {
        return this.shortAnswer;
    }

    public void setShortAnswer(String shortAnswer) {
        this.shortAnswer = shortAnswer;
    }
}
