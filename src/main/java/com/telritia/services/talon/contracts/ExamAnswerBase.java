/*
 * Gives every exam answer a Type property in its JSON. Only subclasses can set the value, since
 * the field is protected and has no setter.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Base of the answers sent for exam questions. Each subclass sets type to its question group
 * name, such as "MultipleChoice".
 */
public abstract class ExamAnswerBase implements Serializable {
    private static final long serialVersionUID = -3845892712574403523L;

    protected String type;

    @JsonProperty("Type")
    public String getType() {
        return this.type;
    }
}
