package com.telritia.services.talon.serviceclients;

public interface IUnitsClient
{
    /**
     * Works on one unit within the course.
     */
    ServiceResponse<?> FetchAndPersist(long courseId, long unitId);
    /**
     * Course-wide form that takes no unit id.
     */
    ServiceResponse<?> FetchCommonAndPersist(long courseId);
}
