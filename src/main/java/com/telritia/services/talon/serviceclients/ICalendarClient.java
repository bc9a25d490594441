/*
 * Declares fetching and storing calendar items, with no course argument, returning the fetched
 * items.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.CalendarItem;

public interface ICalendarClient
{
	ServiceResponse<CalendarItem[]> FetchAndPersist();
}
