/*
 * Declares loading a course's syllabus data into local storage.
 */
package com.telritia.services.talon.serviceclients;

public interface ISyllabusClient
{    
    ServiceResponse<?> FetchAndPersist(long courseId);
}
