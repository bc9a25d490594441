/*
 * Posts a faculty password reset request to the authenticate service, expecting no response body,
 * and returns the outcome without touching local storage.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ResetFacultyPasswordRequest;
import com.google.inject.Inject;

public class ResetFacultyPasswordClient implements IResetFacultyPasswordClient
{
    @Inject
    protected IServicesClient servicesClient;

    @Override
    public ServiceResponse<Void> post(ResetFacultyPasswordRequest request)
    {
        return servicesClient.requestPost("AuthenticateService.svc/ResetFacultyPassword", ResetFacultyPasswordRequest.class, request, Void.class);
    }
}
