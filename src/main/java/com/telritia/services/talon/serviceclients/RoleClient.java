/*
 * Looks up a user's role by placing the URL-encoded username in the authenticate service path and
 * issuing a plain, uncached get.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Role;
import com.google.inject.Inject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RoleClient implements IRoleClient
{
    @Inject
    protected IServicesClient servicesClient;

    @Override
    public ServiceResponse<Role> fetch(String username)
    {
        String encodedUsername = "";
        try
        {
            // UTF-8 form encoding turns spaces into + and reserved characters into escapes, so a
            // b@c becomes a+b%40c.
            encodedUsername = URLEncoder.encode(username, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        String url = "AuthenticateService.svc/Role/" + encodedUsername;

        return servicesClient.requestGet(url, Role.class);
    }
}
