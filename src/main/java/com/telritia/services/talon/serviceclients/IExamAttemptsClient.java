/*
 * Implemented by ExamAttemptsClient: start an attempt with a password, or get the attempts for an
 * exam.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ExamAttemptPassword;
import com.telritia.services.talon.contracts.ExamAttemptResponse;

public interface IExamAttemptsClient
{
	ServiceResponse<ExamAttemptResponse> startAttempt(long course, long exam, ExamAttemptPassword password);
	ServiceResponse<ExamAttemptResponse> fetchAttempts(long course, long exam);
}
