/*
 * Declares fetching a notification and PUTting a notification request, with both results wrapped
 * in service responses.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Notification;
import com.telritia.services.talon.contracts.NotificationRequest;

public interface INotificationClient
{
	ServiceResponse<Notification> Fetch();
	ServiceResponse<?> Put(NotificationRequest request);
}
