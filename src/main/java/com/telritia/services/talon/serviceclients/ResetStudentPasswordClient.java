/*
 * Posts a student password reset request to the authenticate service, expecting no response body,
 * and returns the outcome without touching local storage.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ResetStudentPasswordRequest;
import com.google.inject.Inject;

public class ResetStudentPasswordClient implements IResetStudentPasswordClient
{
    @Inject
    protected IServicesClient servicesClient;

    @Override
    public ServiceResponse<Void> post(ResetStudentPasswordRequest request)
    {
        return servicesClient.requestPost("AuthenticateService.svc/ResetStudentPassword", ResetStudentPasswordRequest.class, request, Void.class);
    }
}
