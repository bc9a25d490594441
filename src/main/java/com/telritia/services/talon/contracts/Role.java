/*
 * Wraps one role string read from the JSON "Role" field. The two constants hold the expected role
 * names, but setRole stores any string unchanged, including null or other casing.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Represents the role of a user of the talon system.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Role implements Serializable {
	private static final long serialVersionUID = -8824011355966888738L;
	public static final String ROLE_FACULTY = "faculty";
	public static final String ROLE_STUDENT = "student";

	private String role;

	@JsonProperty("Role")
	public void setRole(String value) {
		role = value;
	}

	public String getRole() {
		return role;
	}
}
