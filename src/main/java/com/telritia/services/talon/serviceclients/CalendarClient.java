/*
 * Replaces every stored calendar item with the student's calendar when the caching GET reports a
 * change.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.CalendarItem;
import com.telritia.services.talon.models.ICalendarItemsDb;
import com.google.inject.Inject;

public class CalendarClient implements ICalendarClient {

	@Inject
	private IServicesClient servicesClient;
	@Inject
	private ICalendarItemsDb calendarItemsStorage;
	
	@Override
	public ServiceResponse<CalendarItem[]> FetchAndPersist() {
		
		String request = "StudentService.svc/Calendar";
		ServiceResponse<CalendarItem[]> response = servicesClient.requestCachingGet(request, CalendarItem[].class);
		
		if (response.isModified()) {		
			// The whole calendar store is emptied first, so a modified response with no data
			// leaves no items. The items are stored exactly as received.
			calendarItemsStorage.delete();
			if (response.hasData()) {
				for(CalendarItem calendarItem: response.getResponse()){
					calendarItemsStorage.addCalendarItem(calendarItem);
				}
			}
		}
		
		return response;
	}

}
