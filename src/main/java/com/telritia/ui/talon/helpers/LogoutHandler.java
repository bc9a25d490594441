/*
 * Logs out by removing the session at once, then clearing the database on a background thread
 * while a progress loader shows. After the loader hides on the main thread, the Runnable given to
 * clearData runs, so callers can act once the data is gone.
 */
package com.telritia.ui.talon.helpers;

import android.os.AsyncTask;

import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.helpers.ISqliteHelper;
import com.google.inject.Inject;

public class LogoutHandler {

	public static final int PRE_EXECUTE = 0;
	public static final int POST_EXECUTE = 1;

	@Inject
	protected IProgressDialogBuilder progressDialogBuilder;
	@Inject
	protected IActivityStarter activityStarter;
	@Inject
	protected IIntentProxy intentProxy;
	@Inject
	protected ISessionHandler sessionHandler;
	@Inject
	protected ISqliteHelper sqliteHelper;

	private Runnable runnable;


	public void clearData(Runnable runnable) {
		// Read in onPostExecute, so it must be non-null, and a later clearData call before then
		// replaces it.
		this.runnable = runnable;

		sessionHandler.removeSession();

		new ClearDatabaseAndLogout().execute();


	}



	// Clears the database in the background, then runs the callback.
	final class ClearDatabaseAndLogout extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			progressDialogBuilder.loadershow();
		}

		@Override
		protected Void doInBackground(Void... args) {
			sqliteHelper.deleteAll();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialogBuilder.loaderhide();
			runnable.run();
		}
	}

}
