/*
 * Carries the device, version and campus name, which Jackson writes as Device, Version and
 * CampusName, the names on the getters. The setters fill them first.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Identifies the app to the status service, which answers with any {@link Status} commands.
 */
public class StatusRequest implements Serializable {
    private static final long serialVersionUID = 5335755683087942644L;

    private String device;
    /**
     * This is sent as the caller sets it, and nothing here checks its format. A field that was
     * never set is written as null.
     */
    private String version;
    private String campusName;

    @JsonProperty("Device")
    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    @JsonProperty("Version")
    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @JsonProperty("CampusName")
    public String getCampusName() {
        return this.campusName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }
}
