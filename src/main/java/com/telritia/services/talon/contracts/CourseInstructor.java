/*
 * Holds one instructor or teaching assistant entry that Jackson reads from JSON, with most key
 * names set on the setters and plain getters for reading back. Keys with no matching property are
 * skipped instead of failing the read. A field whose key is absent keeps its Java default: 0 for
 * the ids and null for the strings.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseInstructor implements Serializable {

    /**
     * Type labels that callers can compare with getType(); nothing in this class checks the stored
     * type against them.
     */
    public static final String TYPE_INSTRUCTOR = "Instructor";
    public static final String TYPE_TEACHING_ASSISTANT = "Teaching Assistant";

    private static final long serialVersionUID = 6745081662005340526L;
    private long id;
    private long sectionId;
    private String type;
    private String firstName;
    private String lastName;
    private String emailAddress;
    private String phoneNumber;
    private String phoneExtension;

    @JsonProperty("Id")
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    /**
     * Carries no JsonProperty name, so Jackson matches this setter under its default property
     * name, sectionId.
     */
    public void setSectionId(long value) {
        this.sectionId = value;
    }

    public long getSectionId() {
        return this.sectionId;
    }

    @JsonProperty("Type")
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    @JsonProperty("FirstName")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return this.firstName;
    }

    @JsonProperty("LastName")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getFullName() {
        // Joins the two names with one space and does no null check, so a null part shows up as
        // the text null; first name A with a null last name gives "A null".
        return (getFirstName() + " " + getLastName());
    }

    @JsonProperty("EmailAddress")
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    @JsonProperty("PhoneNumber")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    @JsonProperty("PhoneExtension")
    public void setPhoneExtension(String phoneExtension) {
        this.phoneExtension = phoneExtension;
    }

    public String getPhoneExtension() {
        return this.phoneExtension;
    }

}
