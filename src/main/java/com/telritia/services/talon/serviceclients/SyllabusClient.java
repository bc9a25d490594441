/*
 * Fetches one course's syllabus with an uncached GET, stores its content under the course id and
 * returns the response to the caller.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ContentResponse;
import com.telritia.services.talon.models.ICoursesDb;
import com.google.inject.Inject;

public class SyllabusClient implements ISyllabusClient {

	@Inject protected ICoursesDb coursesDb;
	@Inject protected IServicesClient servicesClient;

	public ServiceResponse<?> FetchAndPersist(long courseId) {
		String relativePath = "CourseService.svc/" + courseId + "/Syllabus";
		ServiceResponse<ContentResponse> serviceResponse = servicesClient.requestGet(relativePath, ContentResponse.class);
		// A 204, an error or a null payload leaves the stored syllabus untouched.
		if (serviceResponse.isModified() && serviceResponse.hasData()) {
			coursesDb.updateSyllabus(courseId, serviceResponse.getResponse().getContent());
		}
		return serviceResponse;
	}

}
