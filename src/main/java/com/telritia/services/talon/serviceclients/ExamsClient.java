/*
 * Calls the CourseService exam endpoints through the injected services client: fetchExams GETs a
 * course's exam list, and completeExam POSTs the exam token to an attempt's Complete path. Neither
 * method writes to local storage.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ExamAttemptResponse;
import com.telritia.services.talon.contracts.ExamPostToken;
import com.telritia.services.talon.contracts.ExamResponse;
import com.google.inject.Inject;

/**
 * Contains methods that interact with CourseService REST API for exams
 */
public class ExamsClient implements IExamsClient
{
	@Inject
	protected IServicesClient servicesClient;

	/* (non-Javadoc)
	 * @see com.telritia.services.talon.serviceclients.IExamsClient#fetchExams(long)
	 */
	@Override
	public ServiceResponse<ExamResponse> fetchExams(long course)
	{
		String endpoint = "CourseService.svc/" + course + "/Exams";
		// Uses requestGet rather than the requestCachingGet used by the FetchAndPersist clients.
		return this.servicesClient.requestGet(endpoint, ExamResponse.class);
	}

	/* (non-Javadoc)
	 * @see com.telritia.services.talon.serviceclients.IExamsClient#completeExam(long, long, long, com.telritia.services.talon.contracts.ExamPostToken)
	 */
	@Override
	public ServiceResponse<ExamAttemptResponse> completeExam(long course, long exam, long attempt, ExamPostToken postToken)
	{
		// For example, course 12, exam 3 and attempt 7 give
		// CourseService.svc/12/Exams/3/Attempts/7/Complete.
		String endpoint = "CourseService.svc/" + course + "/Exams/" + exam + "/Attempts/" + attempt + "/Complete";
		return this.servicesClient.requestPost(endpoint, ExamPostToken.class, postToken, ExamAttemptResponse.class);
	}
}
