/*
 * Declares fetching and storing a course's gradebook, returning it in the service response.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Gradebook;

public interface IGradebookClient
{
	ServiceResponse<Gradebook> FetchAndPersist(long course);
}
