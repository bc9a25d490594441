/*
 * Declares storage for exams, added singly and fetched or deleted by course and unit id.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Exam;

import java.util.List;

public interface IExamsDb {

	long addExam(Exam exam);

	List<Exam> fetchPerCourseUnit(long courseId, long unitId);

	void deletePerCourseUnit(long courseId, long unitId);

}
