/*
 * Fetches the author of one post through the caching get and records that author as an enrollee of
 * the course. The author's id and names are copied onto a new Enrollee whose role is always set to
 * Student, and the enrollee is then upserted. A modified reply with no data changes nothing
 * locally, unlike the read-status and count clients, which delete in that case.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Author;
import com.telritia.services.talon.contracts.Enrollee;
import com.telritia.services.talon.models.IEnrolleesDb;
import com.google.inject.Inject;

public class PostAuthorClient implements IPostAuthorClient
{
    @Inject
    protected IServicesClient servicesClient;

    @Inject
    protected IEnrolleesDb enrolleesDb;

    @Override
    public ServiceResponse<?> FetchAndPersist(long courseId, long threadId, long topicId, long postId)
    {
        String url = "CourseService.svc/" + courseId + "/Thread/" + threadId + "/Topic/" + topicId + "/Post/" + postId + "/Author";
        ServiceResponse<Author> response = servicesClient.requestCachingGet(url, Author.class);
        if (response.isModified())
        {            
            if (response.hasData())
            {
                Author author = response.getResponse();

                Enrollee enrollee = new Enrollee();
                enrollee.setId(author.getAuthorId());
                enrollee.setFirstName(author.getFirstName());
                enrollee.setLastName(author.getLastName());
                enrollee.setCourseId(courseId);
                enrollee.setRole("Student");
                enrolleesDb.addOrUpdateEnrollee(enrollee);
            }
        }

        return response;
    }
}
