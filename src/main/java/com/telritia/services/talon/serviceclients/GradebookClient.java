/*
 * Fetches a course's gradebook with the caching GET and, when the response is modified, deletes
 * the stored gradebook for that course. If data came back, it stamps the course id on the
 * gradebook and on each grade before storing it.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Grade;
import com.telritia.services.talon.contracts.Gradebook;
import com.telritia.services.talon.models.IGradebookDb;
import com.google.inject.Inject;

public class GradebookClient implements IGradebookClient
{
	@Inject
	protected IServicesClient servicesClient;
	@Inject
	protected IGradebookDb gradebookStorage;
	
	@Override
	public ServiceResponse<Gradebook> FetchAndPersist(long course)
	{
		String endpoint = "CourseService.svc/" + course + "/Gradebook";
		ServiceResponse<Gradebook> response = this.servicesClient.requestCachingGet(endpoint, Gradebook.class);
		if (response.isModified())
		{
			this.gradebookStorage.deletePerCourse(course);
			if (response.hasData())
			{
				Gradebook gradebook = response.getResponse();
				Grade[] grades = gradebook.getGrades();
				// Each grade gets the course id, not just the gradebook that contains it.
				for (Grade grade : grades)
				{
					grade.setCourseId(course);
				}
				gradebook.setCourseId(course);
				this.gradebookStorage.addGradebook(gradebook);
			}
		}
		return response;
	}
}
