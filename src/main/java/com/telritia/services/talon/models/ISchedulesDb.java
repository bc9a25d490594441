/*
 * Declares storage for schedules, each of which can be fetched and deleted by a topic, exam or
 * assignment id.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Schedule;

public interface ISchedulesDb {

	long addSchedule(Schedule schedule);

	Schedule fetchPerTopicId(long topicId);

	Schedule fetchPerExamId(long examId);

	Schedule fetchPerAssignmentId(long assignmentId);

	void deletePerTopicId(long topicId);

	void deletePerExamId(long examId);

	void deletePerAssignmentId(long assignmentId);

}
