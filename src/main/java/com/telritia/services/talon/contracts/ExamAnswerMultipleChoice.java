/*
 * Holds the one choice id picked for a multiple-choice exam answer, tagged MultipleChoice and
 * written under MultipleChoiceAnswer.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerMultipleChoice extends ExamAnswerBase implements Serializable {
    private static final long serialVersionUID = 6501730236153507817L;
    private long multipleChoiceAnswer;

    public ExamAnswerMultipleChoice() {
        this.type = "MultipleChoice";
        // Starts at -1 instead of the long default 0, so an answer that was never given a choice
        // is written as -1.
        this.multipleChoiceAnswer = -1;
    }

    @JsonProperty("MultipleChoiceAnswer")
    public long getMultipleChoiceAnswer() {
        return this.multipleChoiceAnswer;
    }

    public void setMultipleChoiceAnswer(long multipleChoiceAnswer) {

        this.multipleChoiceAnswer = multipleChoiceAnswer;
    }

}
