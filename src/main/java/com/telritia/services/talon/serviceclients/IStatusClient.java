/*
 * Declares fetching the full array of Status entries.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Status;

public interface IStatusClient
{
    ServiceResponse<Status[]> fetch();
}
