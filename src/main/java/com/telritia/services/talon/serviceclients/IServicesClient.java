/*
 * Generic request layer that the other clients in this package build on: each method takes a
 * service-relative URI and the class of the expected reply, and returns the reply wrapped in a
 * ServiceResponse. The clients shown pair the caching gets with isModified checks before touching
 * local storage, and put and post also take the message class and body.
 */
package com.telritia.services.talon.serviceclients;

public interface IServicesClient
{
    <T> ServiceResponse<T> requestGet(String requestUri, Class<T> responseType);

    <T> ServiceResponse<T> requestGet(String requestUri, Class<T> responseType, String capabilities);

    <T> ServiceResponse<T> requestCachingGet(String requestUri, Class<T> responseType);

    <T> ServiceResponse<T> requestCachingGet(String requestUri, Class<T> responseType, String capabilities);

    <T> ServiceResponse<T> requestCachingGet(String requestUri, Class<T> responseType, int minutes);

    <T> ServiceResponse<T> requestCachingGet(String requestUri, Class<T> responseType, int minutes, String capabilities);

    <T, U> ServiceResponse<T> requestPost(String requestUri, Class<U> messageType, U message, Class<T> responseType);

    <T, U> ServiceResponse<T> requestPut(String requestUri, Class<U> messageType, U message, Class<T> responseType);
}
