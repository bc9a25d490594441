/*
 * Keeps login state in key-value preferences. Credentials are stored only as the encrypted Base64
 * string under AUTHORIZATION_CREDENTIALS_KEY. putSession writes the profile from an Authenticate
 * response under fixed keys, and getProfile reads those keys back with defaults. The presence of
 * the Token key is what counts as being logged in. Every write path ends with commit, because the
 * preferences wrapper only stages edits until then.
 */
package com.telritia.services.talon.helpers;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.AuthenticateEncryptedRequest;
import com.telritia.services.talon.contracts.AuthorizationCredentials;
import com.telritia.services.talon.contracts.Credit;
import com.telritia.services.talon.contracts.ThirdPartyTokens;
import com.telritia.services.talon.extensions.DateExtensions;
import com.google.inject.Inject;

import java.util.Date;
import java.util.Locale;

public class SessionHandler implements ISessionHandler {

	private ISharedPreferencesWrapper preferences;
	private IConfig config;
	private IEncryption encryption;

	/**
	 * The same key is read by hasStoredCredentials and getStoredCredentials, written by
	 * putStoredCredentials and cleared by removeSession.
	 */
	private static final String AUTHORIZATION_CREDENTIALS_KEY = "AuthorizationCredentials";

	//region Constructor
	@Inject
	public SessionHandler(ISharedPreferencesWrapper preferences,
						  IConfig config,
						  IEncryption encryption) {
		this.preferences = preferences;
		this.config = config;
		this.encryption = encryption;
	}
	//endregion

	//region Public Methods
	public Boolean hasStoredCredentials() {
		// The null default separates a missing key from a stored value, so any stored string
		// counts as stored credentials.
		if(preferences.getString(AUTHORIZATION_CREDENTIALS_KEY, null) == null) {
			return false;
		}

		return true;
	}

	public Boolean isLoggedIn() {
		if(preferences.getString("Token", null) == null) {
			return false;
		}

		return true;
	}

	public AuthenticateEncryptedRequest getStoredCredentials() {
		AuthenticateEncryptedRequest request = new AuthenticateEncryptedRequest();
		// An empty default means the request always carries a string, so callers should check
		// hasStoredCredentials first.
		request.setAuthorizationCredentials(preferences.getString(AUTHORIZATION_CREDENTIALS_KEY, ""));
		request.setCampusName(this.config.getCampusName());

		return request;
	}

	public AuthenticateEncryptedRequest getAuthenticateEncryptedRequest(String userId, String password) {
		AuthorizationCredentials authorizationCredentials = new AuthorizationCredentials();
		authorizationCredentials.setUserId(userId);
		authorizationCredentials.setPassword(password);
		// Stamps the moment the credentials were built, formatted by
		// DateExtensions.convertToIso8601, inside the encrypted payload.
		authorizationCredentials.setCreationTime(DateExtensions.convertToIso8601(new Date()));

		// encryptAuthorizationCredentials returns an empty string on any failure, and that empty
		// string is what the request then carries.
		String encryptedCredentials = this.encryption.encryptAuthorizationCredentials(authorizationCredentials);

		AuthenticateEncryptedRequest request = new AuthenticateEncryptedRequest();
		request.setAuthorizationCredentials(encryptedCredentials);
		request.setCampusName(this.config.getCampusName());

		return request;
	}

	/**
	 * commit is required here, because the wrapper only stages the putString call.
	 */
	public void putStoredCredentials(String authorizationCredentials) {
		preferences.putString(AUTHORIZATION_CREDENTIALS_KEY, authorizationCredentials);
		preferences.commit();
	}

	/**
	 * Only the encrypted Base64 result is stored, and the plain password is not written to
	 * preferences.
	 */
	public void putStoredCredentials(String userId, String password) {
		AuthenticateEncryptedRequest request = this.getAuthenticateEncryptedRequest(userId, password);
		this.putStoredCredentials(request.getAuthorizationCredentials());
	}

	public void putSession(Authenticate authenticate) {
		// The username from the response is stored under the key UserId, and getProfile reads it
		// back into setUsername.
		this.preferences.putString("UserId", authenticate.getUsername());
		this.preferences.putString("FirstName", authenticate.getFirstName());
		this.preferences.putString("LastName", authenticate.getLastName());
		this.preferences.putString("Role", authenticate.getRole());
		this.preferences.putString("Token", authenticate.getToken());
		this.preferences.putLong("Id", authenticate.getId());
		this.preferences.putLong("LmsId", authenticate.getLmsId());
		this.preferences.putString("Program", authenticate.getProgram());
		this.preferences.putString("Major", authenticate.getMajor());
		this.preferences.putString("GradePointAverage", authenticate.getGradePointAverage());
		this.preferences.putString("GraduationDate", authenticate.getGraduationDate());
		this.preferences.putString("EmailAddress", authenticate.getEmailAddress());
		this.preferences.putString("Biography", authenticate.getBiography());

		// stored with a dot decimal separator so Float.parseFloat can read it back
		Credit credits = authenticate.getCredits();
		if(credits != null) {
			// %f writes six decimals, so 120.5 becomes "120.500000", which Float.parseFloat in
			// getProfile reads back as 120.5. When credits are null, these keys are left untouched
			// and earlier values remain.
			this.preferences.putString("CreditsRequired", String.format(Locale.US, "%f", credits.getRequired()));
			this.preferences.putString("CreditsScheduled", String.format(Locale.US, "%f", credits.getScheduled()));
			this.preferences.putString("CreditsCompleted", String.format(Locale.US, "%f", credits.getCompleted()));
		}

		ThirdPartyTokens thirdPartyTokens = authenticate.getThirdPartyTokens();
		if(thirdPartyTokens != null) {
			this.preferences.putString("LibraryUrl", thirdPartyTokens.getLibraryUrl());
		} else {
			// The key is removed when no third-party tokens arrive, so an earlier library URL is
			// not carried into the new session.
			this.preferences.remove("LibraryUrl");
		}

		// A single commit writes every profile change staged above.
		this.preferences.commit();
	}

	/**
	 * Missing keys fall back to empty strings, 0 for the ids and "0" for the credits. The returned
	 * profile always has non-null Credit and ThirdPartyTokens objects, even when nothing was
	 * stored.
	 */
	public Authenticate getProfile() {
		Authenticate profile = new Authenticate();

		profile.setUsername(this.preferences.getString("UserId", ""));
		profile.setFirstName(this.preferences.getString("FirstName", ""));
		profile.setLastName(this.preferences.getString("LastName", ""));
		profile.setRole(this.preferences.getString("Role", ""));
		profile.setToken(this.preferences.getString("Token", ""));
		profile.setId(this.preferences.getLong("Id", 0L));
		profile.setLmsId(this.preferences.getLong("LmsId", 0L));
		profile.setProgram(this.preferences.getString("Program", ""));
		profile.setMajor(this.preferences.getString("Major", ""));
		profile.setGradePointAverage(this.preferences.getString("GradePointAverage", ""));
		profile.setGraduationDate(this.preferences.getString("GraduationDate", ""));
		profile.setEmailAddress(this.preferences.getString("EmailAddress", ""));
		profile.setBiography(this.preferences.getString("Biography", ""));

		Credit credit = new Credit();
		credit.setRequired(Float.parseFloat(this.preferences.getString("CreditsRequired", "0")));
		credit.setScheduled(Float.parseFloat(this.preferences.getString("CreditsScheduled", "0")));
		credit.setCompleted(Float.parseFloat(this.preferences.getString("CreditsCompleted", "0")));
		profile.setCredits(credit);

		ThirdPartyTokens thirdPartyToken = new ThirdPartyTokens();
		thirdPartyToken.setLibraryUrl(this.preferences.getString("LibraryUrl", ""));
		profile.setThirdPartyTokens(thirdPartyToken);

		return profile;
	}

	/**
	 * Clears the credentials, token, user id and role, so isLoggedIn and hasStoredCredentials both
	 * become false. Names, credits and other profile keys stay until the next putSession
	 * overwrites them.
	 */
	public void removeSession() {
		this.preferences.remove("UserId");
		this.preferences.remove("Password");
		this.preferences.remove(AUTHORIZATION_CREDENTIALS_KEY);
		this.preferences.remove("Token");
		this.preferences.remove("Role");
		this.preferences.commit();
	}
	//endregion
}
