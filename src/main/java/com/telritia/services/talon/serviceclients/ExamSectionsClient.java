package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ExamSectionsResponse;
import com.google.inject.Inject;

/**
 * Contains methods that interact with CourseService REST API for exam sections
 */
public class ExamSectionsClient implements IExamSectionsClient
{
	@Inject
	protected IServicesClient servicesClient;

	/* (non-Javadoc)
	 * @see com.telritia.services.talon.serviceclients.IExamSectionsClient#fetchSections(long, long)
	 */
	@Override
	public ServiceResponse<ExamSectionsResponse> fetchSections(long course, long exam)
	{
		// A plain GET, not cached or stored; each call hits the server for the course and exam
		// given.
		String endpoint = "CourseService.svc/" + course + "/Exams/" + exam + "/Sections";
		return this.servicesClient.requestGet(endpoint, ExamSectionsResponse.class);
	}
}
