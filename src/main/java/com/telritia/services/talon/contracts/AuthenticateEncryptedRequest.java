/*
 * Serializes two strings for a request body. The @JsonProperty annotations sit on the getters, so
 * Jackson writes the values under "AuthorizationCredentials" and "CampusName". equals and hashCode
 * compare both fields by value and treat two nulls as equal, so requests with matching values also
 * match in hash-based collections.
 */
package com.telritia.services.talon.contracts;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AuthenticateEncryptedRequest implements Serializable {

	private static final long serialVersionUID = 4249304130545745852L;

	private String authorizationCredentials;
	private String campusName;

	@JsonProperty("AuthorizationCredentials")
	public String getAuthorizationCredentials() {
		return authorizationCredentials;
	}

	public void setAuthorizationCredentials(String authorizationCredentials) {
		this.authorizationCredentials = authorizationCredentials;
	}

	@JsonProperty("CampusName")
	public String getCampusName() {
		return campusName;
	}

	public void setCampusName(String campusName) {
		this.campusName = campusName;
	}

	@Override
	public int hashCode() {
		// Uses the 31-multiplier combination: starting from 1, each field folds in as result*31
		// plus its hash, with 0 for a null field. With both fields null, the result is
		// 31*(31*1+0)+0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((campusName == null) ? 0 : campusName.hashCode());
		result = prime * result + ((authorizationCredentials == null) ? 0 : authorizationCredentials.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AuthenticateEncryptedRequest other = (AuthenticateEncryptedRequest) obj;
		if (campusName == null) {
			if (other.campusName != null) {
				return false;
			}
		} else if (!campusName.equals(other.campusName)) {
			return false;
		}
		if (authorizationCredentials == null) {
			if (other.authorizationCredentials != null) {
				return false;
			}
		} else if (!authorizationCredentials.equals(other.authorizationCredentials)) {
			return false;
		}
		return true;
	}
}
