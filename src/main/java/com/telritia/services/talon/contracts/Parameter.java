/*
 * Holds one string pair read from a JSON object whose "Key" and "Value" fields feed the two
 * setters. Other JSON fields are skipped because of ignoreUnknown, and either value may stay null.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents a single key-value pair.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Parameter implements Serializable {
	private static final long serialVersionUID = 2116524898965361710L;

	private String key;
	private String value;

	@JsonProperty("Key")
	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	@JsonProperty("Value")
	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
