/*
 * Reads an attempt's section questions and submits single answers through the CourseService exam
 * endpoints. fetch POSTs the exam token to the section's Questions path. Put finds the answer's
 * concrete type, wraps the answer and the exam token in the matching Put request object, and sends
 * it as a PUT to the question's Answer path through one private helper per type, each passing its
 * own request class. Every call goes through the injected services client, and nothing is stored
 * locally.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ExamAnswerBase;
import com.telritia.services.talon.contracts.ExamAnswerFillInTheBlank;
import com.telritia.services.talon.contracts.ExamAnswerFillInTheBlankPut;
import com.telritia.services.talon.contracts.ExamAnswerLongEssay;
import com.telritia.services.talon.contracts.ExamAnswerLongEssayPut;
import com.telritia.services.talon.contracts.ExamAnswerManyMultipleChoice;
import com.telritia.services.talon.contracts.ExamAnswerManyMultipleChoicePut;
import com.telritia.services.talon.contracts.ExamAnswerMatching;
import com.telritia.services.talon.contracts.ExamAnswerMatchingPut;
import com.telritia.services.talon.contracts.ExamAnswerMultipleChoice;
import com.telritia.services.talon.contracts.ExamAnswerMultipleChoicePut;
import com.telritia.services.talon.contracts.ExamAnswerShortEssay;
import com.telritia.services.talon.contracts.ExamAnswerShortEssayPut;
import com.telritia.services.talon.contracts.ExamAnswerTrueFalse;
import com.telritia.services.talon.contracts.ExamAnswerTrueFalsePut;
import com.telritia.services.talon.contracts.ExamPostToken;
import com.telritia.services.talon.contracts.ExamQuestionsResponse;
import com.google.inject.Inject;

/**
 * Contains methods that interact with CourseService REST API for exam questions
 */
public class ExamQuestionsClient implements IExamQuestionsClient
{
	@Inject
	protected IServicesClient servicesClient;

	/* (non-Javadoc)
	 * @see com.telritia.services.talon.serviceclients.IExamQuestionsClient#fetch(long, long, long, long, com.telritia.services.talon.contracts.ExamPostToken)
	 */
	@Override
	public ServiceResponse<ExamQuestionsResponse> fetch(long course, long exam, long attempt, long section, ExamPostToken token)
	{
		// Questions are fetched with a POST, not a GET, so the exam token travels in the request
		// body.
		String endpoint = "CourseService.svc/" + course + "/Exams/" + exam + "/Attempts/" + attempt + "/Sections/" + section + "/Questions";
		return this.servicesClient.requestPost(endpoint, ExamPostToken.class, token, ExamQuestionsResponse.class);
	}

	/* (non-Javadoc)
	 * @see com.telritia.services.talon.serviceclients.IExamQuestionsClient#Put(long, long, long, long, java.lang.String, com.telritia.services.talon.contracts.ExamAnswerBase)
	 */
	@Override
	public ServiceResponse<Void> Put(long course, long exam, long attempt, long question, String examToken, ExamAnswerBase answer)
	{
		// The endpoint does not depend on the answer type; every branch below sends its PUT to the
		// same Answer path built from course, exam, attempt and question.
		String endpoint = getURL(course, exam, attempt, question);
		// Stays null, and is returned as null, when the answer is null or is of a type that none
		// of the seven branches tests for.
		ServiceResponse<Void> response = null;
		
		// Branches are tested in order and the first instanceof match wins, so if one answer type
		// extends another, the subtype's branch has to stay ahead of its parent's.
		if (answer instanceof ExamAnswerFillInTheBlank)
		{
			// Each branch follows the same pattern: create the request wrapper, set the cast
			// answer, set the exam token, then call the type-specific PUT helper.
			ExamAnswerFillInTheBlankPut fitbPut = new ExamAnswerFillInTheBlankPut();
			fitbPut.setAnswer((ExamAnswerFillInTheBlank)answer);
			fitbPut.setExamToken(examToken);
			response = PutFillInTheBlank(endpoint, fitbPut);
		}
		else if (answer instanceof ExamAnswerLongEssay)
		{
			ExamAnswerLongEssayPut lePut = new ExamAnswerLongEssayPut();
			lePut.setAnswer((ExamAnswerLongEssay)answer);
			lePut.setExamToken(examToken);
			
			response = PutLongEssay(endpoint, lePut);
		}
		else if (answer instanceof ExamAnswerManyMultipleChoice)
		{
			ExamAnswerManyMultipleChoicePut mmcPut = new ExamAnswerManyMultipleChoicePut();
			mmcPut.setAnswer((ExamAnswerManyMultipleChoice)answer);
			mmcPut.setExamToken(examToken);
			
			response = PutManyMultipleChoice(endpoint, mmcPut);
		}
		else if (answer instanceof ExamAnswerMatching)
		{
			ExamAnswerMatchingPut mPut = new ExamAnswerMatchingPut();
			mPut.setAnswer((ExamAnswerMatching)answer);
			mPut.setExamToken(examToken);
			
			response = PutMatching(endpoint, mPut);
		}
		else if (answer instanceof ExamAnswerMultipleChoice)
		{
			ExamAnswerMultipleChoicePut mcPut = new ExamAnswerMultipleChoicePut();
			mcPut.setAnswer((ExamAnswerMultipleChoice)answer);
			mcPut.setExamToken(examToken);
			
			response = PutMultipleChoice(endpoint, mcPut);
		}
		else if (answer instanceof ExamAnswerShortEssay)
		{
			ExamAnswerShortEssayPut sePut = new ExamAnswerShortEssayPut();
			sePut.setAnswer((ExamAnswerShortEssay)answer);
			sePut.setExamToken(examToken);
			
			response = PutShortEssay(endpoint, sePut);
		}
		else if (answer instanceof ExamAnswerTrueFalse)
		{
			ExamAnswerTrueFalsePut tsfPut = new ExamAnswerTrueFalsePut();
			tsfPut.setAnswer((ExamAnswerTrueFalse)answer);
			tsfPut.setExamToken(examToken);
			
			response = PutTrueFalse(endpoint, tsfPut);
		}
		
		return response;
	}
	
	/**
	 * The helpers differ only in the request class passed to requestPut, which tells the services
	 * client the body's type; each passes Void.class as the response type, matching the
	 * ServiceResponse<Void> that Put returns.
	 */
	private ServiceResponse<Void> PutFillInTheBlank(String endpoint, ExamAnswerFillInTheBlankPut put)
	{
		return this.servicesClient.requestPut(endpoint, ExamAnswerFillInTheBlankPut.class, put, Void.class);
	}
	
	private ServiceResponse<Void> PutLongEssay(String endpoint, ExamAnswerLongEssayPut put)
	{
		return this.servicesClient.requestPut(endpoint, ExamAnswerLongEssayPut.class, put, Void.class);
	}
	
	private ServiceResponse<Void> PutManyMultipleChoice(String endpoint, ExamAnswerManyMultipleChoicePut put)
	{
		return this.servicesClient.requestPut(endpoint, ExamAnswerManyMultipleChoicePut.class, put, Void.class);
	}
	
	private ServiceResponse<Void> PutMatching(String endpoint, ExamAnswerMatchingPut put)
	{
		return this.servicesClient.requestPut(endpoint, ExamAnswerMatchingPut.class, put, Void.class);
	}
	
	private ServiceResponse<Void> PutMultipleChoice(String endpoint, ExamAnswerMultipleChoicePut put)
	{
		return this.servicesClient.requestPut(endpoint, ExamAnswerMultipleChoicePut.class, put, Void.class);
	}
	
	private ServiceResponse<Void> PutShortEssay(String endpoint, ExamAnswerShortEssayPut put)
	{
		return this.servicesClient.requestPut(endpoint, ExamAnswerShortEssayPut.class, put, Void.class);
	}
	
	private ServiceResponse<Void> PutTrueFalse(String endpoint, ExamAnswerTrueFalsePut put)
	{
		return this.servicesClient.requestPut(endpoint, ExamAnswerTrueFalsePut.class, put, Void.class);
	}
	
	/**
	 * For example, course 12, exam 3, attempt 7 and question 40 give
	 * CourseService.svc/12/Exams/3/Attempts/7/Questions/40/Answer; the section id is not part of
	 * this path.
	 */
	private String getURL(long course, long exam, long attempt, long question)
	{
		return "CourseService.svc/" + course + "/Exams/" + exam + "/Attempts/" + attempt + "/Questions/" + question + "/Answer";
	}
}
