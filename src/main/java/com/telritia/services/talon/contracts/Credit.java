/*
 * Holds three float credit totals that Jackson fills from the Completed, Scheduled and Required
 * keys; unknown keys are ignored, and a missing key leaves its total at 0.0.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Credit implements Serializable {
    private static final long serialVersionUID = -4852476413515579886L;
    /**
     * Stored as float, so fractional credits such as 1.5 are kept as they arrive.
     */
    private float completed;
    private float scheduled;
    private float required;

    public float getCompleted() {
        return completed;
    }

    @JsonProperty("Completed")
    public void setCompleted(float completed) {
        this.completed = completed;
    }

    public float getScheduled() {
        return scheduled;
    }

    @JsonProperty("Scheduled")
    public void setScheduled(float scheduled) {
        this.scheduled = scheduled;
    }

    public float getRequired() {
        return required;
    }

    @JsonProperty("Required")
    public void setRequired(float required) {
        this.required = required;
    }

}
