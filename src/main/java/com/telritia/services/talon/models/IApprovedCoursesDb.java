package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.ApprovedCourse;

import java.util.List;

/**
 * Interface that defines the database dependency for approved courses.
 */
public interface IApprovedCoursesDb {
	/**
	 * Adds a series of approved courses to the database.
	 * @param approvedCourses An array of approved courses to add.
	 */
	void addApprovedCourses(ApprovedCourse[] approvedCourses);
	
	/**
	 * Fetches the approved courses from the database.
	 * @return Returns a list of the approved courses that are stored in the database.
	 */
	List<ApprovedCourse> fetchAll();
	
	/**
	 * Deletes all approved courses from the database.
	 */
	void clear();
}
