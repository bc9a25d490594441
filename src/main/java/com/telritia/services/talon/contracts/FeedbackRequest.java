/*
 * Wraps one feedback string, fixed at construction, which Jackson writes as Feedback.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Free-text feedback from the user.
 */
public class FeedbackRequest implements Serializable {
    private static final long serialVersionUID = 2886988207953207696L;

    private String feedback;

    /**
     * This is the only constructor, and there is no setter, so the text cannot change afterwards.
     */
    public FeedbackRequest(String feedback) {
        this.feedback = feedback;
    }

    @JsonProperty("Feedback")
    public String getFeedback() {
        return this.feedback;
    }
}
