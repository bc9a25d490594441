/*
 * Holds a matching exam answer as an array of premise and choice id pairs, tagged Matching at
 * construction and written under MatchingAnswer; the array is stored by reference and is null
 * until set.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ExamAnswerMatching extends ExamAnswerBase implements Serializable {
    private static final long serialVersionUID = 9110084773894961704L;
    private ExamAnswerMatchingAnswer[] matchingAnswer;

    public ExamAnswerMatching() {
        this.type = "Matching";
    }

    @JsonProperty("MatchingAnswer")
    public ExamAnswerMatchingAnswer[] getMatchingAnswer() {
        return this.matchingAnswer;
    }

    public void setMatchingAnswer(ExamAnswerMatchingAnswer[] matchingAnswer) {
        this.matchingAnswer = matchingAnswer;
    }
}
