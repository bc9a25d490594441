/*
 * Declares steps to fill in an alert (title, message, one or two buttons or an item list, and a
 * back action) before ShowModal displays it.
 */
package com.telritia.ui.talon.helpers;

import android.content.DialogInterface;
import android.os.Handler;

public interface IAlertBuilder {
	void SetTitle(String title);

	void SetMessage(String message);

	void SetButton(AlertBuilderButton button);

	void SetButtons(AlertBuilderButton button1, AlertBuilderButton button2);

    void setItems(CharSequence[] items, DialogInterface.OnClickListener listener);

	void SetBackAction(Handler backHandler, int messageId);

	void ShowModal();
}
