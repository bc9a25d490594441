/*
 * Contract for turning login credentials into an encrypted string.
 */
package com.telritia.services.talon.helpers;

import com.telritia.services.talon.contracts.AuthorizationCredentials;

public interface IEncryption {
	String encryptAuthorizationCredentials(AuthorizationCredentials authorizationCredentials);
}
