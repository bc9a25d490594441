package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ExamAttemptResponse;
import com.telritia.services.talon.contracts.ExamPostToken;
import com.telritia.services.talon.contracts.ExamResponse;

/**
 * Interface for client that interacts with CourseService REST API for exams
 */
public interface IExamsClient
{
	/**
	 * Fetches exams from CourseService REST API
	 * @param course
	 * @return
	 */
	public ServiceResponse<ExamResponse> fetchExams(long course);
	
	/**
	 * Submits token that completes exam
	 * @param course
	 * @return
	 */
	public ServiceResponse<ExamAttemptResponse> completeExam(long course, long exam, long attempt, ExamPostToken postToken);
}
