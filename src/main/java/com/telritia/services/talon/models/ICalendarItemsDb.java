/*
 * Declares storage for calendar items: add one, fetch them by month, single date, date range or
 * course, and a delete that takes no filter.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.CalendarItem;

import java.util.Date;
import java.util.List;

public interface ICalendarItemsDb {
	long addCalendarItem(CalendarItem item);
	
	List<CalendarItem> fetchForMonth(int year, int month);
	List<CalendarItem> fetchForDate(Date date);
	List<CalendarItem> fetchBetweenDates(Date startDate, Date endDate);
	List<CalendarItem> fetchPerCourse(long courseId);
	
	void delete();
}
