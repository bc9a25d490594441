package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Contact;

/**
 * Contacts client interface
 */
public interface IContactsClient
{
	/**
	 * Returns contact response from server and updates database for user and course contacts
	 */
	public ServiceResponse<Contact[]> FetchAndPersist();
}
