/*
 * Carries the typed text of a fill-in-the-blank exam answer; the constructor tags the inherited
 * type field as FillInTheBlank, and Jackson writes the text under the FillInTheBlankAnswer key,
 * null until set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerFillInTheBlank extends ExamAnswerBase implements Serializable {
    private static final long serialVersionUID = -5961479051788879831L;
    private String fillInTheBlankAnswer;

    public ExamAnswerFillInTheBlank() {
        this.type = "FillInTheBlank";
    }

    @JsonProperty("FillInTheBlankAnswer")
    public String getFillInTheBlankAnswer() {

        return this.fillInTheBlankAnswer;
    }

    public void setFillInTheBlankAnswer(String fillInTheBlankAnswer) {

        this.fillInTheBlankAnswer = fillInTheBlankAnswer;
    }

}
