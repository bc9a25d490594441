/*
 * Replaces every stored contact with the student's contacts from a caching GET when the server
 * reports a change.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Contact;
import com.telritia.services.talon.models.IContactsDb;
import com.google.inject.Inject;

public class ContactsClient implements IContactsClient {

	@Inject
	protected IContactsDb contactsDb;

	@Inject
	protected IServicesClient servicesClient;

	@Override
	public ServiceResponse<Contact[]> FetchAndPersist() {

		String request = "StudentService.svc/Contact";
		ServiceResponse<Contact[]> response = servicesClient.requestCachingGet(request, Contact[].class);
		
		if (response.isModified()) {
			// Clearing before inserting means that a modified response with no data leaves the
			// contact store empty.
			contactsDb.clear();
			if (response.hasData()) {
				Contact[] contacts = response.getResponse();
				
				for(Contact contact: contacts){
					// Every contact fetched here is stored under the "advisor" category.
					contact.setCategory("advisor");
					contactsDb.addContact(contact);
				}
			}
		}
		return response;
	}
}
