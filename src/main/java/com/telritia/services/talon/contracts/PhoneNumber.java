/*
 * Carries one phone entry read from the JSON "Number", "Extension" and "Type" fields, each kept as
 * a plain string with no parsing or checks. This class has no ignoreUnknown setting, so under
 * Jackson's default settings an unexpected JSON field makes reading fail.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a phone contact which includes both the number and also the type.
 */
public class PhoneNumber implements Serializable {
	private static final long serialVersionUID = -2710423871291587513L;

	private long contactId;
	
	private String number;
	
	private String extension;
	
	private String type;

	@JsonProperty("Number")
	public void setNumber(String value) {
		this.number = value;
	}
	
	public String getNumber() {
		return number;
	}
	
	@JsonProperty("Extension")
    public void setExtension(String value) {
        this.extension = value;
    }
    
    public String getExtension() {
        return extension;
    }

	@JsonProperty("Type") 
	public void setType(String value) {
		this.type = value;
	}
	
	public String getType() {
		return type;
	}

	/**
	 * contactId has no JSON mapping, so it stays 0 after reading until code calls this setter.
	 */
	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public long getContactId() {
		return this.contactId;
	}

	
}
