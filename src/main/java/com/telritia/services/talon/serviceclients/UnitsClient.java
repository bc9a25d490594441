/*
 * Fetches one unit, or a course's common units, through the caching GET and mirrors the result
 * into local storage. For each content kind the rows stored for the course and unit are deleted,
 * then the response's items are stamped with both ids and inserted, and schedules attached to
 * assignments and exams are added with the owning item's id. Nothing is changed unless the
 * response is modified and carries a payload.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Assignment;
import com.telritia.services.talon.contracts.Discussion;
import com.telritia.services.talon.contracts.Exam;
import com.telritia.services.talon.contracts.InstructorGuidance;
import com.telritia.services.talon.contracts.Schedule;
import com.telritia.services.talon.contracts.Unit;
import com.telritia.services.talon.contracts.WeekOverview;
import com.telritia.services.talon.models.IAssignmentsDb;
import com.telritia.services.talon.models.IDiscussionsDb;
import com.telritia.services.talon.models.IExamsDb;
import com.telritia.services.talon.models.IInstructorGuidanceDb;
import com.telritia.services.talon.models.ISchedulesDb;
import com.telritia.services.talon.models.IWeekOverviewDb;
import com.google.inject.Inject;

public class UnitsClient implements IUnitsClient {
	
	@Inject protected IServicesClient servicesClient;
	@Inject protected IDiscussionsClient discussionsClient;
	@Inject protected IAssignmentsDb assignmentsStorage;
	@Inject protected ISchedulesDb schedulesStorage;
	@Inject protected IDiscussionsDb discussionsStorage;
	@Inject protected IInstructorGuidanceDb instructorGuidanceStorage;
	@Inject protected IWeekOverviewDb weekOverviewStorage;
	@Inject protected IExamsDb examsStorage;

	public ServiceResponse<?> FetchCommonAndPersist(long courseId) {
		String relativePath = "CourseService.svc/" + courseId + "/CommonUnits";
		// Common units are stored under unit id 0; on this path the caching GET leaves the stored
		// capabilities value in X-Modifiers instead of HTML.
		ServiceResponse<Unit> serviceResponse = servicesClient.requestCachingGet(relativePath, Unit.class);
		processUnits(serviceResponse, courseId, 0);
		return serviceResponse;
	}

	public ServiceResponse<?> FetchAndPersist(long courseId, long unitId) {
		String relativePath = "CourseService.svc/" + courseId + "/Unit/" + unitId;
		ServiceResponse<Unit> serviceResponse = servicesClient.requestCachingGet(relativePath, Unit.class);
		processUnits(serviceResponse, courseId, unitId);
		return serviceResponse;
	}
	
	private void processUnits(ServiceResponse<Unit> serviceResponse, long courseId, long unitId) {
		// A throttled or server 304 and any error make isModified false, so the stored rows stay
		// until a fresh payload arrives.
		if (serviceResponse.isModified() && serviceResponse.hasData()) {
			Unit responseUnit = serviceResponse.getResponse();
			// Each kind is deleted before its array is checked for null, so a unit that omits
			// assignments ends up with none stored.
			assignmentsStorage.deletePerCourseUnit(courseId, unitId);
			
			if (responseUnit.getAssignments() != null) {
				for (Assignment assignment: responseUnit.getAssignments()){
					assignment.setCourseId(courseId);
					assignment.setUnitId(unitId);
					assignmentsStorage.addAssignment(assignment);
					Schedule schedule = assignment.getSchedule();
					if (schedule != null) {
						// The schedule takes the id the assignment carries once it has been added.
						schedule.setAssignmentId(assignment.getId());
						schedulesStorage.addSchedule(schedule);
					}
				}
			}
			
			discussionsStorage.deletePerCourseUnit(courseId, unitId);
			if (responseUnit.getDiscussions() != null) {
				Discussion[] discussions = responseUnit.getDiscussions();
				// Discussions are stamped in place and passed to discussionsClient.Persist in one
				// batch rather than added one by one here.
				for(int i=0; i< discussions.length; ++i){
					discussions[i].setCourseId(courseId);
					discussions[i].setUnitId(unitId);
				}
				
				discussionsClient.Persist(discussions);
		
			}
			
			instructorGuidanceStorage.deletePerCourseUnit(courseId, unitId);
			if (responseUnit.getInstructorGuidances() != null) {
				for (InstructorGuidance guidance: responseUnit.getInstructorGuidances()){
					guidance.setCourseId(courseId);
					guidance.setUnitId(unitId);
					instructorGuidanceStorage.addInstructorGuidance(guidance);
				}
			}

			weekOverviewStorage.deletePerCourseUnit(courseId, unitId);
			// A null or empty overview stores no WeekOverview row, so the unit has none after the
			// delete.
			if (responseUnit.getWeekOverview() != null && !responseUnit.getWeekOverview().equals("")) {
				WeekOverview weekOverview = new WeekOverview();
				weekOverview.setText(responseUnit.getWeekOverview());
				weekOverview.setCourseId(courseId);
				weekOverview.setUnitId(unitId);
				weekOverviewStorage.addWeekOverview(weekOverview);
			}

			examsStorage.deletePerCourseUnit(courseId, unitId);
			if (responseUnit.getExams() != null) {
				for (Exam exam: responseUnit.getExams()){
					exam.setCourseId(courseId);
					exam.setUnitId(unitId);
					examsStorage.addExam(exam);
					Schedule schedule = exam.getSchedule();
					if (schedule != null) {
						// Exam schedules are linked through setExamId, while assignment schedules
						// use setAssignmentId.
						schedule.setExamId(exam.getId());
						schedulesStorage.addSchedule(schedule);
					}
				}
			}
		}
	}

}
