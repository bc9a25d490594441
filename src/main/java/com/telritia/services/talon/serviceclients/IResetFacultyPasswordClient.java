/*
 * Declares sending a faculty password reset request, with no response body expected.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ResetFacultyPasswordRequest;

public interface IResetFacultyPasswordClient
{
    ServiceResponse<Void> post(ResetFacultyPasswordRequest request);
}
