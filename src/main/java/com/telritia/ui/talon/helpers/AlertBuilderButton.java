/*
 * Bundles a button label with an optional Handler and message id, all fixed at construction and
 * read back through getters.
 */
package com.telritia.ui.talon.helpers;

import android.os.Handler;

/**
 * One button of an alert: its label, and the message sent to the handler when it is tapped. A
 * button without a handler only closes the alert.
 */
public class AlertBuilderButton {

	private final String title;
	private final Handler handler;
	/**
	 * This is 0 when the button is built with the title-only constructor.
	 */
	private final int messageId;

	public AlertBuilderButton(String title) {
		// Delegates with a null handler and message id 0.
		this(title, null, 0);
	}

	public AlertBuilderButton(String title, Handler handler, int messageId) {
		this.title = title;
		this.handler = handler;
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public Handler getHandler() {
		return handler;
	}

	public int getMessageId() {
		return messageId;
	}
}
