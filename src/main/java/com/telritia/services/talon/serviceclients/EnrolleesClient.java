/*
 * Fetches a course's enrollees with the caching GET and, only when the response is modified and
 * has data, stamps each enrollee with the course id and adds or updates it in storage.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Enrollee;
import com.telritia.services.talon.models.IEnrolleesDb;
import com.google.inject.Inject;

public class EnrolleesClient implements IEnrolleesClient
{
	@Inject
	protected IServicesClient servicesClient;
	@Inject
	protected IEnrolleesDb enrolleesDb;
	
	@Override
	public ServiceResponse<?> FetchAndPersist(long course)
	{
		String endpoint = "CourseService.svc/" + course + "/Enrollees";
		ServiceResponse<Enrollee[]> response = servicesClient.requestCachingGet(endpoint, Enrollee[].class);
		if (response.isModified())
		{
			// No rows are deleted before this loop, so stored enrollees that are missing from a
			// new response stay in storage.
			if (response.hasData())
			{
				for (Enrollee enrollee : response.getResponse())
				{
					enrollee.setCourseId(course);
					this.enrolleesDb.addOrUpdateEnrollee(enrollee);
				}
			}
		}
		return response;
	}
}
