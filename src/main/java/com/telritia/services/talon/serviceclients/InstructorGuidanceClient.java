/*
 * Loads a course's instructor guidance through the caching get and mirrors it into local storage.
 * When the reply is reported modified, the course's stored rows are deleted first, and each
 * returned item is then re-added stamped with the course id. An unmodified reply leaves storage
 * untouched, and the response is returned either way so callers can inspect errors.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.InstructorGuidance;
import com.telritia.services.talon.models.IInstructorGuidanceDb;
import com.google.inject.Inject;

public class InstructorGuidanceClient implements IInstructorGuidanceClient
{
    @Inject
    protected IServicesClient servicesClient;

    @Inject 
    protected IInstructorGuidanceDb instructorGuidanceDb;
    
    @Override
    public ServiceResponse<?> FetchAndPersist(long courseId)
    {
        //Get the course's instructor guidance
        String url = "CourseService.svc/" + courseId + "/InstructorGuidance";
        ServiceResponse<InstructorGuidance[]> response = servicesClient.requestCachingGet(url, InstructorGuidance[].class);
        if (response.isModified())
        {
            instructorGuidanceDb.deletePerCourse(courseId);

            if (response.hasData())
            {
                for (InstructorGuidance instructorGuidance : response.getResponse())
                {
                    instructorGuidance.setCourseId(courseId);
                    instructorGuidanceDb.addInstructorGuidance(instructorGuidance);
                }
            }
        }

        return response;
    }
}
