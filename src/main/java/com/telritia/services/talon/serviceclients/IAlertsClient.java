/*
 * Declares fetching and storing alerts, and acknowledging a single alert by its id.
 */
package com.telritia.services.talon.serviceclients;

public interface IAlertsClient
{
	ServiceResponse<?> FetchAndPersist();
	
	ServiceResponse<?> Acknowledge(long id);
}
