/*
 * Wraps a feedback string in a FeedbackRequest and POSTs it to the StudentService Feedback
 * endpoint, returning the response with Void as its data type.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.FeedbackRequest;
import com.google.inject.Inject;

public class FeedbackClient implements IFeedbackClient
{
	@Inject
	protected IServicesClient servicesClient;
	
	@Override
	public ServiceResponse<Void> postFeedback(String feedback)
	{
		String endpoint = "StudentService.svc/Feedback";
		FeedbackRequest feedbackRequest = new FeedbackRequest(feedback);
		return this.servicesClient.requestPost(endpoint, FeedbackRequest.class, feedbackRequest, Void.class);
	}
}
