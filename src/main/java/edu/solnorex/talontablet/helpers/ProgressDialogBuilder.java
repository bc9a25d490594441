/*
 * Manages a non-cancellable indeterminate progress dialog, one builder per context, replacing the
 * dialog on each show and dismissing it on hide. reshow reuses the current dialog and falls back
 * to building a new one if that throws. The loader-named methods delegate to the same progress
 * dialog, except loaderhide, which also dismisses the separate animated loaderprogress dialog
 * built by loadercreate.
 */
package edu.solnorex.talontablet.helpers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.telritia.ui.talon.helpers.IProgressDialogBuilder;
import com.google.inject.Inject;

import edu.solnorex.talontablet.R;

import roboguice.inject.ContextSingleton;
import roboguice.util.Ln;

@ContextSingleton
public class ProgressDialogBuilder implements IProgressDialogBuilder {

	@Inject
	private Context activity;

	private String defaultMessage;

	private ProgressDialog progress;
	private Dialog loaderprogress;

	@Override
	public void show(String message) {
		String messageToDisplay = defaultMessageIfEmpty(message);

		// Every show builds a new dialog, after dismissing the previous one so it is not left up.
		destroy();
		create();

		progress.setMessage(messageToDisplay);

		progress.show();
	}

	@Override
	public void show() {
		show(null);
	}

	@Override
	public void reshow(String message) {
		String messageToDisplay = defaultMessageIfEmpty(message);

		// If progress is null or showing fails, any exception falls back to show, which builds a
		// fresh dialog with the same message.
		try {
			progress.setMessage(messageToDisplay);
			progress.show();
		} catch (Exception e) {
			show(messageToDisplay);
		}
	}

	@Override
	public void hide() {
		destroy();

	}

	/**
	 * Only null falls back to defaultMessage; an empty string is shown as given.
	 */
	private String defaultMessageIfEmpty(String message) {
		return (message == null ? defaultMessage : message);
	}

	private void create() {
		progress = new ProgressDialog(activity);
		// Not cancellable, so the back key cannot close it; only dismissal through hide or the
		// next show removes it.
		progress.setCancelable(false);
		progress.setIndeterminate(true);
	}

	private void loadercreate() {
		loaderprogress = new Dialog(activity, R.style.Dialog);
		loaderprogress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loaderprogress.setContentView(R.layout.loading_dialog);
		loaderprogress.setCancelable(false);
		DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Starts the frame animation set as the loader image's background each time the
				// dialog appears.
				if (loaderprogress != null) {
					ImageView loaderImageView = (ImageView) loaderprogress
							.findViewById(R.id.loaderImage);
					AnimationDrawable drawable = (AnimationDrawable) loaderImageView
							.getBackground();
					drawable.start();
				}
			};
		};
		loaderprogress.setOnShowListener(onShowListener);

	}

	private void destroy() {
		// dismiss can throw IllegalArgumentException when the dialog's window is gone; per the log
		// text, a dead parent activity is the likely cause, and the error is only logged.
		try {
			if (progress != null)
				progress.dismiss();
		} catch (IllegalArgumentException e) {
			Ln.v("Parent activity likely died: " + e.getMessage());
		}
	}

	@Override
	public void reshow() {
		progress.show();
	}

	@Override
	public void loaderreshow() {
		reshow();
	}

	@Override
	public void loadershow() {
		show();
	}

	@Override
	public void loaderhide() {
		try {
			if (loaderprogress != null) {
				loaderprogress.dismiss();
				// Nulling the reference makes a later loaderhide skip the dismiss.
				loaderprogress = null;
			}

		} catch (IllegalArgumentException e) {
			Ln.v("Parent activity likely died: " + e.getMessage());
		}
		// Also dismisses the standard progress dialog, since loadershow displays that one.
		hide();
	}

	@Override
	public void loaderdisplay() {
		create();
		show();
	}
}
