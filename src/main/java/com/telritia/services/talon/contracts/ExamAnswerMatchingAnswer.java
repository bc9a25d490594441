/*
 * Holds one premise-to-choice link inside a matching answer, which Jackson writes as PremiseId and
 * ChoiceId from the annotated getters; both ids stay 0 when never set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerMatchingAnswer implements Serializable {
    private static final long serialVersionUID = -2367230786386359366L;
    private long premiseId;
    private long choiceId;

    @JsonProperty("PremiseId")
    public long getPremiseId() {
        return this.premiseId;
    }

    public void setPremiseId(long premiseId) {
        this.premiseId = premiseId;
    }

    @JsonProperty("ChoiceId")
    public long getChoiceId() {
        return this.choiceId;
    }

    public void setChoiceId(long choiceId) {
        this.choiceId = choiceId;
    }
}
