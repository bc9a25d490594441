/*
 * Contract for login state: checking for stored credentials or a session, building and storing
 * encrypted credential requests, saving and reading profile data, and clearing the session.
 */
package com.telritia.services.talon.helpers;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.AuthenticateEncryptedRequest;

public interface ISessionHandler {
	Boolean hasStoredCredentials();
	Boolean isLoggedIn();
	AuthenticateEncryptedRequest getStoredCredentials();
	AuthenticateEncryptedRequest getAuthenticateEncryptedRequest(String userId, String password);
	void putStoredCredentials(String authorizationCredentials);
	void putStoredCredentials(String userId, String password);
	void putSession(Authenticate authenticate);
	Authenticate getProfile();
	void removeSession();
}
