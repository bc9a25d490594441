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
		
		// The course's stored announcements are replaced only on a modified response. Each one
		// gets the course id from the request before it is stored.
		if (response.isModified()) {
			announcementDb.deletePerCourse(courseId);
			if (response.hasData()) {
				for(Announcement a: response.getResponse()) {
					a.setCourseId(courseId);
					announcementDb.addAnnouncement(a);
				}
			}
		}
		return response;
	}

	@Override
	public ServiceResponse<Announcement> Post(AnnouncementRequest an) {
		
		String request = "CourseService.svc/" + an.getCourseId() + "/Announcements";
		ServiceResponse<Announcement> response = servicesClient.requestPost(request, AnnouncementRequest.class, an, Announcement.class);
		
		// A posted announcement is added locally right away, and the course's existing rows are
		// kept.
		if (response.hasData()) {
			Announcement a = response.getResponse();
			a.setCourseId(an.getCourseId());
			this.announcementDb.addAnnouncement(a);
		}
		
		return response;
	}
}
