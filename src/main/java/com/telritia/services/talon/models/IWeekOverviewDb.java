/*
 * Declares storage for week overviews, added singly and fetched or deleted by course and unit id.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.WeekOverview;

import java.util.List;

public interface IWeekOverviewDb {
	long addWeekOverview(WeekOverview weekOverview);

	List<WeekOverview> fetchPerCourseUnit(long courseId, long unitId);

	void deletePerCourseUnit(long courseId, long unitId);

}
