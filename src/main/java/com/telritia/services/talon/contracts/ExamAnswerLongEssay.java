/*
 * Holds the text of an essay exam answer; the inherited type field is set to Essay at
 * construction, and Jackson writes the text under the EssayAnswer key.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerLongEssay extends ExamAnswerBase implements Serializable {
    private static final long serialVersionUID = 9223044002897190926L;
    private String essayAnswer;

    public ExamAnswerLongEssay() {
        this.type = "Essay";
    }

    @JsonProperty("EssayAnswer")
    public String getEssayAnswer() {
        return this.essayAnswer;
    }

    public void setEssayAnswer(String essayAnswer) {

        this.essayAnswer = essayAnswer;
    }
}
