/*
 * Holds a user id, password and creation time. Jackson turns them into JSON named UserId, Password
 * and CreationTime through the getter annotations, after the setters have filled them.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The sign-in credentials, written as JSON and then encrypted. The encrypted JSON must fit in one
 * RSA block, so keep it to these three properties.
 */
public class AuthorizationCredentials implements Serializable {
    private static final long serialVersionUID = 1036650342514594561L;

    private String userId;
    private String password;
    /**
     * This is kept as a string, so its format is whatever the caller puts in, and it is sent
     * exactly as given.
     */
    private String creationTime;

    @JsonProperty("UserId")
    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JsonProperty("Password")
    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @JsonProperty("CreationTime")
    public String getCreationTime() {
        return this.creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }
}
