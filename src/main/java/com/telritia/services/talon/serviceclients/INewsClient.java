package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.exceptions.NewsReadingException;

/**
 * News client interface
 */
public interface INewsClient
{
	/**
	 * Fetches news from the server and stores it
	 */
	void FetchAndPersist() throws NewsReadingException;
}
