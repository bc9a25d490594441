/*
 * Declares fetching and storing journals; the journals are returned directly, and the call may
 * throw any Exception.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Journal;

public interface IJPOCClient
{
	Journal[] FetchAndPersist() throws Exception;
}
