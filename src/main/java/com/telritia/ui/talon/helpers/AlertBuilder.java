package com.telritia.ui.talon.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.google.inject.Inject;

/**
 * Wraps one AlertDialog. After a button is tapped the dialog is dismissed and rebuilt, so the same
 * instance can show another alert.
 */
public class AlertBuilder implements IAlertBuilder {

	private AlertDialog alert;
	private Activity activity;
	private AlertDialog.Builder builder;
	private String title;
    private Boolean hasCustomButton;

	@Inject
    public AlertBuilder(Activity activity) {
		this.activity = activity;
		this.resetAlertDialog();
	}

	private void resetAlertDialog() {
		this.alert = null;
		this.builder = new AlertDialog.Builder(this.activity);
		this.builder.setIcon(0);
		// The dialog exists from the start, so the Set* calls change it directly.
		this.alert = this.builder.create();
        this.hasCustomButton = false;
	}

	/**
	 * Set the title on the alert.
	 */
	public void SetTitle(String title) {
		// The title is kept so that setItems, which rebuilds the dialog, can apply it again.
		this.title = title;

		this.alert.setTitle(title);
	}

	/**
	 * Set the message on the alert.
	 */
	public void SetMessage(String message) {
		this.alert.setMessage(message);
	}

	/**
	 * Set a button onto the alert.
	 */
	public void SetButton(final AlertBuilderButton button) {
        this.hasCustomButton = true;

		this.alert.setButton(button.getTitle(), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    		handleButtonSelected(button.getHandler(), button.getMessageId());
	    	}
	  	});
	}


	/**
	 * Set a two buttons onto the alert.
	 */
	public void SetButtons(final AlertBuilderButton button1, final AlertBuilderButton button2) {
		this.hasCustomButton = true;

		this.alert.setButton(button1.getTitle(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handleButtonSelected(button1.getHandler(), button1.getMessageId());
			}
		});
		this.alert.setButton2(button2.getTitle(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handleButtonSelected(button2.getHandler(), button2.getMessageId());
			}
		});
	}


    @Override
	public void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
		builder.setItems(items, listener);
		// This replaces the dialog. Message, buttons and back action set earlier are lost, so call
		// setItems before them.
		alert = builder.create();
        // Counts as a custom button, so ShowModal adds no default Ok.
        hasCustomButton = true;

		// If a title was set prior to adding listeners, restore it...
		if (this.title != null) {
			this.alert.setTitle(this.title);
		}
	}
	
	/**
	 * Set the back button action.
	 */
	public void SetBackAction(final Handler backHandler, final int messageId){
		// Cancelling with back does not reset the dialog, unlike a button tap.
		this.alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (backHandler != null) {
					backHandler.sendEmptyMessage(messageId);
				}
			}
		});
	}

	/**
	 * Show the alert as a modal dialog.
	 */
	public void ShowModal() {
        if (!this.hasCustomButton) {
            // The default Ok has no handler, so it only dismisses and resets.
            this.SetButton(new AlertBuilderButton("Ok"));
        }

        // Skips showing a dialog for an activity that is finishing.
        if(!this.activity.isFinishing()) {
        	this.alert.show();
        }
	}

	/**
	 * Dismiss the alert dialog and call the handler attached to the button.
	 */
	private void handleButtonSelected(Handler handler, int messageId) {
		this.alert.dismiss();
		// Reset happens before the handler is notified, so the handler can set up a new alert.
		this.resetAlertDialog();

		if (handler != null) {
			handler.sendEmptyMessage(messageId);
		}

	}
    
}
