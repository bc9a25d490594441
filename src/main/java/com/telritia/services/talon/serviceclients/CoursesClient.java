/*
 * Rebuilds the local course and course-instructor stores from the student's schedule when the
 * caching GET reports a change. Each course is stored, and its instructors are stored with the
 * course's section id so they can be linked back to it.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Course;
import com.telritia.services.talon.contracts.CourseInstructor;
import com.telritia.services.talon.models.ICourseInstructorsDb;
import com.telritia.services.talon.models.ICoursesDb;
import com.google.inject.Inject;

public class CoursesClient implements ICoursesClient {

	@Inject
	protected ICoursesDb coursesDb;
	
	@Inject
	protected ICourseInstructorsDb courseInstructorsDb;

	@Inject
	protected IServicesClient servicesClient;

	@Override
	public ServiceResponse<Course[]> FetchAndPersist() {
		String request = "StudentService.svc/Schedule";
		ServiceResponse<Course[]> response = servicesClient.requestCachingGet(request, Course[].class);
		
		if (response.isModified()) {
			// Both stores are cleared together, so a modified response with no data leaves no
			// courses and no instructors.
			coursesDb.clear();
			courseInstructorsDb.clear();			
			if (response.hasData()) {
				Course[] courses = response.getResponse();
				
				if(courses.length > 0){
					for (Course course : courses) {
						// Courses of the Canvas LMS type have their description replaced with a
						// fixed message before they are stored.
						if(course.getLmsTypeId() == Course.LmsTypesEnum.Canvas)
							course.setDescription("This course will open in the Canvas app. Use your Student ID and password.");
						coursesDb.addCourse(course);
						CourseInstructor[] courseInstructors = course.getCourseInstructors();
						// A course whose instructor list is null or empty is stored without any
						// instructor rows.
						if (courseInstructors != null && courseInstructors.length > 0) {
							for(CourseInstructor courseInstructor: courseInstructors){
								// The section id is copied from the course onto each instructor
								// before it is stored, because that id is what ties the two
								// records together.
								courseInstructor.setSectionId(course.getSectionId());
								courseInstructorsDb.addCourseInstructor(courseInstructor);
							}
						}
					}
				}
			}
		}
		
		return response;
	}
}
