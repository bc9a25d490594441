/*
 * Declares posting a free-text feedback string and returning a service response that carries no
 * data.
 */
package com.telritia.services.talon.serviceclients;

public interface IFeedbackClient
{
	ServiceResponse<Void> postFeedback(String feedback);
}
