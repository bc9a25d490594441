/*
 * Posts the encrypted authentication request and, whenever the response has data, replaces the
 * locally stored list of approved courses with the one returned.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.AuthenticateEncryptedRequest;
import com.telritia.services.talon.models.IApprovedCoursesDb;
import com.google.inject.Inject;

public class AuthenticateClient implements IAuthenticateClient {

	@Inject
	protected IApprovedCoursesDb approvedCoursesStorage;
	
	@Inject
	protected IServicesClient servicesClient;
	
	@Override
	public ServiceResponse<Authenticate> fetch(AuthenticateEncryptedRequest authenticateEncryptedRequest) {
		ServiceResponse<Authenticate> response = servicesClient.requestPost(
				"AuthenticateService.svc/AuthenticateEncrypted",
				AuthenticateEncryptedRequest.class, authenticateEncryptedRequest, Authenticate.class);
		if (response.hasData()) {
			// The store is cleared for any response with data. An empty approved-course list
			// therefore leaves the store empty, because the add step runs only for a non-empty
			// list.
			approvedCoursesStorage.clear();
			Authenticate authenticate = response.getResponse();
			if (authenticate.getApprovedCourses().length > 0) {
				approvedCoursesStorage.addApprovedCourses(authenticate.getApprovedCourses());
			}
		}
		return response;
	}
}
