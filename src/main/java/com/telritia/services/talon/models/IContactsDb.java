/*
 * Declares storage for contacts with add, lookup by id, fetch-all and clear, plus a category
 * string constant for advisors.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.Contact;

import java.util.List;

public interface IContactsDb {
	
	public static final String CONTACT_CATEGORY_ADVISOR = "advisor";
	
	long addContact(Contact contact);
	
	Contact fetchContact(long contactId);
	List<Contact> fetchAll();
	
	void clear();
}
