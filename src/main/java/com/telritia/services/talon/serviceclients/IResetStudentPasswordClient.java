/*
 * Declares sending a student password reset request, with no response body expected.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.ResetStudentPasswordRequest;

public interface IResetStudentPasswordClient
{
    ServiceResponse<Void> post(ResetStudentPasswordRequest request);
}
