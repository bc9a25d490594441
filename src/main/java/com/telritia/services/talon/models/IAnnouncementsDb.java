package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Announcement;

import java.util.List;

/**
 * Course ids are long everywhere else here, but fetchAnnouncementEntriesByDate takes a boxed Long,
 * so a null course id compiles there. The day is passed as a string.
 */
public interface IAnnouncementsDb {

    /**
     * Adds an announcement item to the database
     * @param announcement
     * @return Respective id of the announcement row
     */
    long addAnnouncement(Announcement announcement);

    /**
     * Fetches the announcement items of specified course id
     * @param courseId Id of the course to fetch Announcement items.
     * @return Respective announcement items
     */
    List<Announcement> fetchPerCourse(long courseId);

    /**
     * Deletes the Announcement items corresponding to the specified course id
     * @param courseId - Id of the course to delete the announcement items
     */
    void deletePerCourse(long courseId);

    /**
     * Searches the announcement entries on a specific day and course
     * @param announcementDate
     * @param courseId
     */
	List<Announcement> fetchAnnouncementEntriesByDate(String announcementDate, Long courseId);
}
