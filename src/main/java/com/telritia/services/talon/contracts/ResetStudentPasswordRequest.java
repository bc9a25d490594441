/*
 * Holds a student password reset request of five strings: campus, username, last four social
 * security digits, date of birth and new password. They are serialized under the capitalized names
 * on the getters. No format is checked here, so the date and digits stay exactly as set. Equality
 * and hashing use all five fields, so two requests match only when each field matches.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ResetStudentPasswordRequest implements Serializable {

	private static final long serialVersionUID = 5555055903017433755L;

	private String campusName;
	private String username;
	private String socialSecurityNumberLastFour;
	private String dateOfBirth;
	private String newPassword;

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

	@JsonProperty("SocialSecurityNumberLastFour")
	public String getSocialSecurityNumberLastFour() {
		return socialSecurityNumberLastFour;
	}

	public void setSocialSecurityNumberLastFour(String socialSecurityNumberLastFour) {
		this.socialSecurityNumberLastFour = socialSecurityNumberLastFour;
	}

	@JsonProperty("DateOfBirth")
	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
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
		// With every field null the fold gives 1, 31, 961, 29791, 923521 and finally 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((campusName == null) ? 0 : campusName.hashCode());
		result = prime * result + ((dateOfBirth == null) ? 0 : dateOfBirth.hashCode());
		result = prime * result + ((newPassword == null) ? 0 : newPassword.hashCode());
		result = prime * result + ((socialSecurityNumberLastFour == null) ? 0 : socialSecurityNumberLastFour.hashCode());
		result = prime * result + ((username == null) ? 0 : username.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Another type or a subclass never equals this class, because the runtime classes must
		// match exactly.
		if (getClass() != obj.getClass())
			return false;
		ResetStudentPasswordRequest other = (ResetStudentPasswordRequest) obj;
		// A null field equals only a null field in the other request, and a non-null field uses
		// String.equals, which is case-sensitive, so "Main" and "main" count as different
		// campuses.
		if (campusName == null) {
			if (other.campusName != null)
				return false;
		} else if (!campusName.equals(other.campusName))
			return false;
		if (dateOfBirth == null) {
			if (other.dateOfBirth != null)
				return false;
		} else if (!dateOfBirth.equals(other.dateOfBirth))
			return false;
		if (newPassword == null) {
			if (other.newPassword != null)
				return false;
		} else if (!newPassword.equals(other.newPassword))
			return false;
		if (socialSecurityNumberLastFour == null) {
			if (other.socialSecurityNumberLastFour != null)
				return false;
		} else if (!socialSecurityNumberLastFour.equals(other.socialSecurityNumberLastFour))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		// Reached only when all five fields matched.
		return true;
	}

}
