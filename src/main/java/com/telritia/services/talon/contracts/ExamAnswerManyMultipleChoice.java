/*
 * Holds the ids of every choice picked for a many-choice exam answer, tagged ManyMultipleChoice at
 * construction and written under ManyMultipleChoiceAnswer.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerManyMultipleChoice extends ExamAnswerBase implements Serializable {
    private static final long serialVersionUID = 8475879455782392683L;
    /**
     * The caller's array is kept as is rather than copied, and it stays null until set.
     */
    private long[] manyMultipleChoiceAnswer;

    public ExamAnswerManyMultipleChoice() {
        this.type = "ManyMultipleChoice";
    }

    @JsonProperty("ManyMultipleChoiceAnswer")
    public long[] getManyMultipleChoiceAnswer() {
        return this.manyMultipleChoiceAnswer;
    }

    public void setManyMultipleChoiceAnswer(long[] manyMultipleChoiceAnswer) {
        this.manyMultipleChoiceAnswer = manyMultipleChoiceAnswer;
    }
}
