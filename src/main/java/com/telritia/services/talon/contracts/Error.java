/*
 * Holds the Message text of a service error response and skips any other properties in the body.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The body of an error response. Inside this package it hides java.lang.Error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Error implements Serializable {
    private static final long serialVersionUID = 7794212475391726058L;

    /**
     * This is null when the body has no Message property or the property is null.
     */
    private String message;

    public String getMessage() {
        return this.message;
    }

    @JsonProperty("Message")
    public void setMessage(String message) {
        this.message = message;
    }
}
