/*
 * Holds the four string fields of a faculty password reset request and writes them to JSON under
 * the capitalized names on the getters. Two requests are equal when every field matches, with null
 * matching only null. hashCode folds the same fields, so equal requests share a hash.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ResetFacultyPasswordRequest implements Serializable {

	private static final long serialVersionUID = 1354082235271204510L;

	private String alternateEmailAddress;
	private String campusName;
	private String newPassword;
	private String username;

	@JsonProperty("Username")
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@JsonProperty("CampusName")
	public String getCampusName() {
		return campusName;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	@JsonProperty("AlternateEmailAddress")
	public String getAlternateEmailAddress() {
		return alternateEmailAddress;
	}

	public void setAlternateEmailAddress(String alternateEmailAddress) {
		this.alternateEmailAddress = alternateEmailAddress;
	}

	@JsonProperty("NewPassword")
	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 31 and adds the field's hash, or 0 for null; with all four
		// fields null the result runs 1, 31, 961, 29791, 923521.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((alternateEmailAddress == null) ? 0 : alternateEmailAddress.hashCode());
		result = prime * result + ((campusName == null) ? 0 : campusName.hashCode());
		result = prime * result + ((newPassword == null) ? 0 : newPassword.hashCode());
		result = prime * result + ((username == null) ? 0 : username.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means a subclass instance never equals a
		// plain request, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		ResetFacultyPasswordRequest other = (ResetFacultyPasswordRequest) obj;
		// Fields are checked in turn and the first mismatch returns false without looking at the
		// rest.
		if (alternateEmailAddress == null) {
			if (other.alternateEmailAddress != null)
				return false;
		} else if (!alternateEmailAddress.equals(other.alternateEmailAddress))
			return false;
		if (campusName == null) {
			if (other.campusName != null)
				return false;
		} else if (!campusName.equals(other.campusName))
			return false;
		if (newPassword == null) {
			if (other.newPassword != null)
				return false;
		} else if (!newPassword.equals(other.newPassword))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}
}
