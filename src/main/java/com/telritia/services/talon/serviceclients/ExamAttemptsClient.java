/*
 * Builds the Attempts endpoint for a course and exam and forwards the call to the shared services
 * client: startAttempt POSTs the password object, fetchAttempts GETs, and both return the result
 * typed as ExamAttemptResponse.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ExamAttemptPassword;
import com.telritia.services.talon.contracts.ExamAttemptResponse;
import com.google.inject.Inject;

/**
 * Contains methods that interact with CourseService REST API for exam attempts
 */
public class ExamAttemptsClient implements IExamAttemptsClient
{
	@Inject
	protected IServicesClient servicesClient;

	/* (non-Javadoc)
	 * @see com.telritia.services.talon.serviceclients.IExamAttemptsClient#startAttempt(long, long, com.telritia.services.talon.contracts.ExamAttemptPassword)
	 */
	@Override
	public ServiceResponse<ExamAttemptResponse> startAttempt(long course, long exam, ExamAttemptPassword password)
	{
		// Same path as fetchAttempts; only the HTTP method and the request body differ.
		String endpoint = "CourseService.svc/" + course + "/Exams/" + exam + "/Attempts";
		return this.servicesClient.requestPost(endpoint, ExamAttemptPassword.class, password, ExamAttemptResponse.class);
	}
	
	/* (non-Javadoc)
	 * @see com.telritia.services.talon.serviceclients.IExamAttemptsClient#fetchAttempts(long, long)
	 */
	@Override
	public ServiceResponse<ExamAttemptResponse> fetchAttempts(long course, long exam)
	{
		String endpoint = "CourseService.svc/" + course + "/Exams/" + exam + "/Attempts";
		// Uses requestGet rather than requestCachingGet, and nothing is written to local storage.
		return this.servicesClient.requestGet(endpoint, ExamAttemptResponse.class);
	}
}
