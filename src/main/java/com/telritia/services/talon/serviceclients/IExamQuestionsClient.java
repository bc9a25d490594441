/*
 * Implemented by ExamQuestionsClient: fetch a section's questions with a POSTed token, or PUT a
 * single answer; Put returns null for an answer type it does not handle.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ExamAnswerBase;
import com.telritia.services.talon.contracts.ExamPostToken;
import com.telritia.services.talon.contracts.ExamQuestionsResponse;

public interface IExamQuestionsClient
{
	ServiceResponse<ExamQuestionsResponse> fetch(long course, long exam, long attempt, long section, ExamPostToken postToken);
	ServiceResponse<Void> Put(long course, long exam, long attempt, long questionId, String examToken, ExamAnswerBase answer);
}
