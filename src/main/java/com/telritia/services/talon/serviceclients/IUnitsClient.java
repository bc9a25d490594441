package com.telritia.services.talon.serviceclients;

public interface IUnitsClient
{
    /**
     * Works on one topic within the course.
     */
    ServiceResponse<?> FetchAndPersist(long courseId, long topicId);
    /**
     * Course-wide form that takes no topic id.
     */
    ServiceResponse<?> FetchCommonAndPersist(long courseId);
}
