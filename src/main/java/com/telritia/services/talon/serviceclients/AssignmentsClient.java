/*
 * Replaces a course's stored assignments when the caching GET reports a change. Each assignment's
 * schedule is stored separately, linked to the assignment by its id.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Assignment;
import com.telritia.services.talon.contracts.Schedule;
import com.telritia.services.talon.models.IAssignmentsDb;
import com.telritia.services.talon.models.ISchedulesDb;
import com.google.inject.Inject;

public class AssignmentsClient implements IAssignmentsClient {

	@Inject
	protected IAssignmentsDb assignmentsStorage;
	
	@Inject
	protected ISchedulesDb schedulesStorage;

	@Inject
	protected IServicesClient servicesClient;

	@Override
	public ServiceResponse<?> FetchAndPersist(long courseId) {
		
		String request = "CourseService.svc/" + courseId + "/Assignments";
		ServiceResponse<Assignment[]> response = servicesClient.requestCachingGet(request, Assignment[].class);
		
		if (response.isModified()) {		
			// If the response is modified but has no data, the course is left with no stored
			// assignments.
			assignmentsStorage.deletePerCourse(courseId);
			if (response.hasData()) {
				for(Assignment assignment : response.getResponse()) {
					
					//Course assignments are stored without a unit id
					assignment.setUnitId(-1);
					assignment.setCourseId(courseId);
					assignmentsStorage.addAssignment(assignment);
					Schedule schedule = assignment.getSchedule();
					// Assignments without a schedule are stored alone. A schedule is saved only
					// after its assignment id has been set on it.
					if (schedule != null) {
						schedule.setAssignmentId(assignment.getId());
						schedulesStorage.addSchedule(schedule);
					}
				}
			}
		}
		return response;
	}
}
