/*
 * Extends HttpEntity with its own mutable copy of the headers, so a header can be replaced after
 * construction. getHeaders returns that copy, which ServicesClient.exchange relies on when it puts
 * in a fresh auth token before repeating a call.
 */
package com.telritia.services.talon.serviceclients;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.MultiValueMap;

public class TalonHttpEntity<T> extends HttpEntity<T> {
	 // mutable copy of the headers so they can be changed after construction
	 private final HttpHeaders myHeaders = new HttpHeaders();
	    //--- Constructors ----------------------------------------------------------------------

	    public TalonHttpEntity(MultiValueMap<String, String> headers) {
	        super(headers);
	        myHeaders.putAll(headers);
	    }

	    public TalonHttpEntity(T body, MultiValueMap<String, String> headers) {
	        super(body, headers);
	        myHeaders.putAll(headers);
	    }

	    //--- Public Methods --------------------------------------------------------------------

	    public void setHeader(String name, String value) {
	        myHeaders.set(name, value);
	    }

	    //--- Getters ---------------------------------------------------------------------------

	    public HttpHeaders getHeaders() {
	        return myHeaders;
	    }
}
