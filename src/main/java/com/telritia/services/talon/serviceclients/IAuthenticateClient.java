/*
 * Declares sending an encrypted authentication request and returning the Authenticate result
 * inside a service response.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.AuthenticateEncryptedRequest;

public interface IAuthenticateClient
{
	ServiceResponse<Authenticate> fetch(AuthenticateEncryptedRequest auth);
}
