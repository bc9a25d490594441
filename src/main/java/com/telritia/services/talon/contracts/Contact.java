/*
 * Holds one contact read from JSON, with the names bound on the setters and unknown properties
 * skipped. The category has no JSON name and is filled in afterwards. The phone-number setter
 * swaps a null for an empty array, matching the field's default.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A person the student can contact, such as an advisor. The category is set by the client.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contact implements Serializable {
    private static final long serialVersionUID = 8351471476978504966L;

    private long id;
    private String firstName;
    private String lastName;
    private String emailAddress;
    /**
     * This is taken as given from the JSON Type value; nothing here checks it.
     */
    private String type;
    private String category;
    /**
     * Never null: callers iterate it without a check.
     */
    private PhoneNumber[] phoneNumbers = new PhoneNumber[0];

    public long getId() {
        return this.id;
    }

    @JsonProperty("Id")
    public void setId(long id) {
        this.id = id;
    }

    public String getFirstName() {
        return this.firstName;
    }

    @JsonProperty("FirstName")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    @JsonProperty("LastName")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    @JsonProperty("EmailAddress")
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getType() {
        return this.type;
    }

    @JsonProperty("Type")
    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the held array itself, not a copy, so writing to its elements changes this contact.
     */
    public PhoneNumber[] getPhoneNumbers() {
        return this.phoneNumbers;
    }

    @JsonProperty("PhoneNumbers")
    public void setPhoneNumbers(PhoneNumber[] phoneNumbers) {
        // A JSON "PhoneNumbers": null arrives here as null and becomes a zero-length array. An
        // absent property never calls the setter, so the initial empty array stays.
        this.phoneNumbers = phoneNumbers != null ? phoneNumbers : new PhoneNumber[0];
    }
}
