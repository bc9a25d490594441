/*
 * Checked exception with no state of its own beyond a fixed serialVersionUID.
 */
package com.telritia.services.talon.exceptions;

import java.io.Serializable;

public class NewsReadingException extends Exception implements Serializable {
	private static final long serialVersionUID = -4057605062449761089L;

}
