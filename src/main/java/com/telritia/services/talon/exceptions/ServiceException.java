/*
 * Carries an HTTP status code alongside the message; both are fixed at construction.
 */
package com.telritia.services.talon.exceptions;

/**
 * An error response from the services, with its HTTP status code. Unchecked, so that it passes
 * through RestTemplate unwrapped.
 */
public class ServiceException extends RuntimeException {
	private static final long serialVersionUID = 3744344804673109305L;

	/**
	 * This is final, so the code passed in is the one callers read back.
	 */
	private final int statusCode;

	public ServiceException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
