/*
 * Replaces a course's stored announcements with a fresh caching GET when the server reports a
 * change. It also posts new announcements, adding each one the server returns straight to the
 * local store without fetching the list again.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Announcement;
import com.telritia.services.talon.contracts.AnnouncementRequest;
import com.telritia.services.talon.models.IAnnouncementsDb;
import com.google.inject.Inject;

public class AnnouncementsClient implements IAnnouncementsClient {
	
	@Inject
	protected IServicesClient servicesClient;
	
	@Inject
	protected IAnnouncementsDb announcementDb;
	
	@Override
	public ServiceResponse<Announcement[]> FetchAndPersist(long courseId) {
		
		String request = "CourseService.svc/" + courseId + "/Announcements";
		ServiceResponse<Announcement[]> response = servicesClient.requestCachingGet(request, Announcement[].class, "html");
		
		if (response.isModified()) {
			// Deleting before inserting means that a modified response with no data leaves the
			// course with no announcements.
			announcementDb.deletePerCourse(courseId);
			if (response.hasData()) {
				for(Announcement announcement: response.getResponse()) {
					// The course id is set from the argument on each announcement so that
					// deletePerCourse finds these rows on the next refresh.
					announcement.setCourseId(courseId);
					announcementDb.addAnnouncement(announcement);
				}
			}
		}
		return response;
	}

	@Override
	public ServiceResponse<Announcement> Post(AnnouncementRequest announcementRequest) {
		
		String request = "CourseService.svc/" + announcementRequest.getCourseId() + "/Announcements";
		ServiceResponse<Announcement> response = servicesClient.requestPost(request, AnnouncementRequest.class, announcementRequest, Announcement.class);
		
		if (response.hasData()) {
			Announcement announcement = response.getResponse();
			// The course id is copied from the request onto the returned announcement before it is
			// stored, the same way the fetch does it.
			announcement.setCourseId(announcementRequest.getCourseId());
			this.announcementDb.addAnnouncement(announcement);
		}
		
		return response;
	}
}
