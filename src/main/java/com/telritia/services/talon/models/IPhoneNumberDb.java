/*
 * Declares storage for phone numbers tied to a contact id, with add, per-contact fetch as an
 * array, a full clear, and phone type string constants.
 */
package com.telritia.services.talon.models;

import com.telritia.services.talon.contracts.PhoneNumber;

public interface IPhoneNumberDb {
	
	public static final String PHONE_TYPE_DIRECT = "Direct";
	public static final String PHONE_TYPE_HUNT = "Hunt";
	public static final String PHONE_TYPE_WORK = "Work";
	
	long addPhoneNumber(PhoneNumber phoneNumber);
	
	PhoneNumber[] fetchPerContactId(long contactId);
	
	void clear();
}
