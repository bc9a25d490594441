/*
 * Declares posting one announcement request, which returns the created announcement, and fetching
 * and storing a course's announcements.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Announcement;
import com.telritia.services.talon.contracts.AnnouncementRequest;

public interface IAnnouncementsClient
{
	ServiceResponse<Announcement> Post(AnnouncementRequest announcement);
	ServiceResponse<Announcement[]> FetchAndPersist(long course);
}
