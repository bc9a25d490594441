/*
 * Posts the device, API version and campus name from config to the status endpoint and returns the
 * resulting Status array in a ServiceResponse.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Status;
import com.telritia.services.talon.contracts.StatusRequest;
import com.telritia.services.talon.helpers.IConfig;
import com.google.inject.Inject;

public class StatusClient implements IStatusClient{
	@Inject protected IConfig config;
	@Inject protected IServicesClient servicesClient;
	
	public ServiceResponse<Status[]> fetch(){
		StatusRequest statusRequest = new StatusRequest();
		statusRequest.setDevice(config.getDevice());
		statusRequest.setVersion(config.getApiVersion());
		statusRequest.setCampusName(config.getCampusName());
		
		// No auth header is sent, since this path starts with neither StudentService nor
		// CourseService.
		return servicesClient.requestPost("TalonService.svc/Status", StatusRequest.class, statusRequest, Status[].class);
	}
}
