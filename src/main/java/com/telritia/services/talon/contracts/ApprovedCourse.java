/*
 * Holds one approved course read from JSON. Jackson binds each value by the capitalized name on
 * its setter and skips unknown properties. The getters hand the values on.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A course a faculty member is approved to teach, as listed in {@link Authenticate}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApprovedCourse implements Serializable {
    private static final long serialVersionUID = 3499615698569317014L;

    /**
     * This stays 0 when the JSON has no Id, since the field is a primitive long.
     */
    private long id;
    private String code;
    private String name;
    /**
     * This is null when the JSON lacks Description; the other string fields behave the same way.
     */
    private String description;

    public long getId() {
        return this.id;
    }

    @JsonProperty("Id")
    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return this.code;
    }

    @JsonProperty("Code")
    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    @JsonProperty("Description")
    public void setDescription(String description) {
        this.description = description;
    }
}
