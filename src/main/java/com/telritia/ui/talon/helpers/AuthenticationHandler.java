/*
 * Runs a login call off the main thread and reports the outcome through a Handler message. Either
 * start overload settles the encrypted request, then storeLocalsAndStart saves the reply handler
 * and message id and launches AuthenticateTask. The task fetches from the authenticate client. On
 * success it stores the session and credentials, and on error it removes the session. It then
 * posts a message whose what is the caller's id and whose arg1 tells success or failure.
 */
package com.telritia.ui.talon.helpers;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.AuthenticateEncryptedRequest;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.helpers.SqliteHelper;
import com.telritia.services.talon.serviceclients.IAuthenticateClient;
import com.telritia.services.talon.serviceclients.ServiceResponse;
import com.telritia.ui.talon.errors.ErrorHandler;
import com.google.inject.Inject;

public class AuthenticationHandler {

	/**
	 * Carried in Message.arg1, while what always holds the caller's messageId.
	 */
	public static final int AUTHENTICATION_HANDLER_FAILURE = 0;
	public static final int AUTHENTICATION_HANDLER_SUCCESS = 1;

	@Inject
	protected IAuthenticateClient authenticateClient;
	
	@Inject
	protected ISessionHandler sessionHandler;
	
	@Inject
	protected ErrorHandler errorHandler;
	
	@Inject
	protected Handler handler;

	@Inject
	protected IConfig config;

	@Inject
	protected SqliteHelper sqliteHelper;
	
	protected int messageId;
	protected AuthenticateEncryptedRequest authenticateEncryptedRequest;

	public void start(AuthenticateEncryptedRequest authenticateEncryptedRequest, Handler handler, int messageId) {
		this.authenticateEncryptedRequest = authenticateEncryptedRequest;
		storeLocalsAndStart(handler, messageId);
	}
	
	public void start(String username, String password, Handler handler, int messageId) {
		this.authenticateEncryptedRequest = this.sessionHandler.getAuthenticateEncryptedRequest(username, password);
		storeLocalsAndStart(handler, messageId);
	}
	
	private void storeLocalsAndStart(Handler handler, int messageId) {
		// Replaces the injected Handler. The task reads these fields and the request when it runs,
		// so they hold whatever the latest start call set.
		this.handler = handler;
		this.messageId = messageId;

		new AuthenticateTask().execute();
	}

	final class AuthenticateTask extends AsyncTask<Void, Void, ServiceResponse<?>> {

		/**
		 * One Message per task, filled in doInBackground and sent from onPostExecute on the main
		 * thread.
		 */
		Message message = new Message();
		
		 public AuthenticateTask() {
				super();
		}
		
		@Override
		protected ServiceResponse<?> doInBackground(Void... arg0) {
			ServiceResponse<Authenticate> response = authenticateClient.fetch(authenticateEncryptedRequest);
			if (!response.isError()) {
				Authenticate authenticate = response.getResponse();
				sessionHandler.putSession(authenticate);
				sessionHandler.putStoredCredentials(authenticateEncryptedRequest.getAuthorizationCredentials());
				message.what = messageId;
				message.arg1 = AUTHENTICATION_HANDLER_SUCCESS;
			} else {
				sessionHandler.removeSession();
				message.what = messageId;
				message.arg1 = AUTHENTICATION_HANDLER_FAILURE;
			}
			return response;
		}

		@Override
		protected void onPostExecute(ServiceResponse<?> response) {
			// Errors go to the ErrorHandler first, and the failure message is still sent
			// afterwards, so the caller hears back in both cases.
			if (response.isError()) {
				errorHandler.handleResponse(response);
			}
			handler.sendMessage(message);
		}
	}

}
