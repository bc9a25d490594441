/*
 * Declares fetching and storing a course's unit hierarchy, returning it in the service response.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Hierarchy;

public interface IHierarchyClient
{
	ServiceResponse<Hierarchy> FetchAndPersist(long course);
}
