/*
 * Makes each call to handleError throw a ServiceException that carries the numeric status and, for
 * selected statuses, a message read from a JSON error body. The RestTemplate must be set before
 * the call so its converters can read that body; ServicesClient sets it for each call and clears
 * it afterwards.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.exceptions.ServiceException;

import java.io.IOException;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.HttpMessageConverterExtractor;
import org.springframework.web.client.RestTemplate;

public class TalonResponseErrorHandler extends DefaultResponseErrorHandler {
    /**
     * While null, no error body is parsed and messages come back empty.
     */
    protected RestTemplate restTemplate;

    public void setRestTemplate(RestTemplate rt){ 
	    restTemplate = rt;
    }

    /**
     * Reads the body as an Error contract and returns its message only when a template is set, the
     * response is non-null and the content subtype is json; any other case returns an empty
     * string. Only the subtype is compared, so text/json passes as well.
     */
    private String getErrorMessage(ClientHttpResponse clientHttpResponse) throws IOException {
        MediaType jsonMediaType = new MediaType("application", "json");
        if (restTemplate != null && clientHttpResponse != null) {
        	HttpHeaders headers = clientHttpResponse.getHeaders();
        	if (headers != null) {
        		MediaType contentType = headers.getContentType();
        		if (contentType != null) {
        			String subtype = contentType.getSubtype();
        			if (subtype != null && jsonMediaType.getSubtype() != null && subtype.equals(jsonMediaType.getSubtype())) {
        				List<HttpMessageConverter<?>> messageConverters = restTemplate.getMessageConverters();
        				if (messageConverters != null) {
        					HttpMessageConverterExtractor<com.telritia.services.talon.contracts.Error> extractor = new HttpMessageConverterExtractor<com.telritia.services.talon.contracts.Error>(com.telritia.services.talon.contracts.Error.class, restTemplate.getMessageConverters());
        					return (extractor.extractData(clientHttpResponse)).getMessage();
        				}
        			}
        		}
        	}
        }
        return "";
    }

    public void handleError(ClientHttpResponse clientHttpResponse) throws IOException 
    {
        HttpStatus statusCode = clientHttpResponse.getStatusCode();
        // The six listed statuses get a message taken from the body; any other status, such as
        // 409, passes null, so its message is always empty.
        switch (statusCode){
            case UNAUTHORIZED:
            case BAD_REQUEST:
            case FORBIDDEN:
            case NOT_FOUND:
            case INTERNAL_SERVER_ERROR:
            case SERVICE_UNAVAILABLE:
    		    throw new ServiceException(statusCode.value(), getErrorMessage(clientHttpResponse));
    	    default:
    		    throw new ServiceException(statusCode.value(), getErrorMessage(null));
    	}
    }
}
