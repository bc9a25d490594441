/*
 * Holds a premise id and choice id pair that Jackson reads from PremiseId and ChoiceId, skipping
 * unknown keys and leaving absent ids at 0. It has the same two fields as
 * ExamAnswerMatchingAnswer, but its key names are set on the setters, and it also ignores unknown
 * keys.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExamIdIdPair implements Serializable {
    private static final long serialVersionUID = 6484849179007179900L;
    private long premiseId;
    private long choiceId;

    public long getPremiseId() {
        return this.premiseId;
    }

    @JsonProperty("PremiseId")
    public void setPremiseId(long premiseId) {
        this.premiseId = premiseId;
    }

    public long getChoiceId() {
        return this.choiceId;
    }

    @JsonProperty("ChoiceId")
    public void setChoiceId(long choiceId) {
        this.choiceId = choiceId;
    }

}
