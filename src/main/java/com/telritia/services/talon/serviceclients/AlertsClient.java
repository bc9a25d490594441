/*
 * Refreshes the locally stored alerts from the student service with a caching GET, and
 * acknowledges single alerts with a PUT. A successful acknowledgement is then recorded in the
 * local alerts store.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Alert;
import com.telritia.services.talon.contracts.ResetStudentPasswordRequest;
import com.telritia.services.talon.models.IAlertsDb;
import com.google.inject.Inject;

import org.apache.http.HttpStatus;

public class AlertsClient implements IAlertsClient {

	@Inject
	protected IAlertsDb alertsDb;
	@Inject
	protected IServicesClient servicesClient;
	
	@Override
	public ServiceResponse<?> FetchAndPersist() {
		
		String request = "StudentService.svc/Alert";
		ServiceResponse<Alert[]> response = servicesClient.requestCachingGet(request, Alert[].class);
		
		// Changes are made only when the response is marked as modified. The old "alert" rows are
		// deleted first, so a modified response with no data leaves no alerts of that type.
		if (response.isModified()){
			alertsDb.deleteByType("alert");
			if (response.hasData()){
				Alert[] alerts = response.getResponse();
				for(Alert alert: alerts){
					// The category is set to "alert" on every row so that the deleteByType call on
					// the next refresh finds and replaces these rows.
					alert.setCategory("alert");
					alertsDb.addAlert(alert);
				}
			}
		}
		
		return response;
	}


	@Override
	public ServiceResponse<?> Acknowledge(long id) {
		String request = "StudentService.svc/Alert/" + String.valueOf(id) + "/Acknowledge";
        // The PUT carries a null body, and the acknowledgement is identified by the alert id in
        // the path alone.
        ServiceResponse<Void> response = servicesClient.requestPut(request, ResetStudentPasswordRequest.class, null, Void.class);
		
		if (!response.isError() || response.getStatusCode() == HttpStatus.SC_NO_CONTENT){
			//a 204 status is also treated as acknowledged locally
			alertsDb.setAcknowledged(id);
		}
		return response;
	}

}
