/*
 * Declares looking up the Role for a given username.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Role;

public interface IRoleClient
{
    ServiceResponse<Role> fetch(String username);
}
