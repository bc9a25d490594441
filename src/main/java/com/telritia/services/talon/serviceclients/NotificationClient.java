/*
 * Reads the notification resource of the student service with a plain, uncached get. It writes an
 * updated notification back with a put whose URL ends in the request's id, so Put needs a request
 * with its id set.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Notification;
import com.telritia.services.talon.contracts.NotificationRequest;
import com.google.inject.Inject;

public class NotificationClient implements INotificationClient
{
    @Inject
    protected IServicesClient servicesClient;

    @Override
    public ServiceResponse<Notification> Fetch()
    {
        return servicesClient.requestGet("StudentService.svc/Notification", Notification.class);
    }

    @Override
    public ServiceResponse<?> Put(NotificationRequest request)
    {
        String url = "StudentService.svc/Notification/" + request.getId();

        return servicesClient.requestPut(url, NotificationRequest.class, request, Void.class);
    }
}
