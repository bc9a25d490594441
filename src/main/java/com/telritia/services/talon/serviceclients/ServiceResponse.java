package com.telritia.services.talon.serviceclients;

import org.apache.http.HttpStatus;

/**
 *         This class is an object used to hold all data associated with a web
 *         service response, including the payload, if any, and the status of the call.
 *         
 * @param <T> the payload object for associated with the service call
 */
public class ServiceResponse<T>
{
	/**
	 * statusCode stays 0 until set, and 0 is not on the success list in isError, so an untouched
	 * response counts as an error.
	 */
	private T response;
    private int statusCode;
    private String errorMessage;
    private String etag;

    /**
     * Sets the payload response.
     *
     * @param response the web service call payload
     */
    public void setResponse(T response)
    {
        this.response = response;
    }

    /**
     * Fetches the payload response for this service call.
     *
     * @return the payload response
     */
    public T getResponse()
    {
        return this.response;
    }

    /**
     * Sets the status code for this service call.
     *
     * @param statusCode an integer representing the status of the service call (such as 200 for success, 304 for unmodified )
     */
    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    /**
     * Fetches the status code for this service call.
     *
     * @return the status code for this service call
     */
    public int getStatusCode()
    {
        return this.statusCode;
    }

    /**
     * Sets the message associated with the status code.
     *
     * @param errorMessage the error message string
     */
    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    /**
     * Fetches the error message, if any, associated with the status code.
     *
     * @return the error message
     */
    public String getErrorMessage()
    {
        return this.errorMessage;
    }

    /**
     * Sets the etag associated with this service call.
     *
     * @param etag the etag associated with the response
     */
    public void setEtag(String etag)
    {
        this.etag = etag;
    }
    
    /**
     * Fetches the etag for the service call, if any.
     *
     * @return the etag for the service call
     */
    public String getEtag()
    {
    	return this.etag;
    }

    /**
     * When piggy backing on the etag system, this method tells the caller if the object was modified in any way. This is based on the statusCode.
     *
     * @return true if the call succeeded and did not return 304 (not modified).
     */
    public Boolean isModified(){
        // A 304 is a success for isError but is excluded here, so only 200, 201, 202 and 204 count
        // as modified; a 304 tells the caller to keep what it already has.
        if (isError() || statusCode == HttpStatus.SC_NOT_MODIFIED)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Tells the caller if the call returned useful data.
     *
     * @return false for a 204 (no content) status or a missing payload, true otherwise
     */
    public Boolean hasData(){
    	// A 204 means no data even if a payload object was set. That is why this check comes
    	// before the null check.
    	if (statusCode == HttpStatus.SC_NO_CONTENT)
        {
            return false;
        }
        else if (response != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Tells the caller if there was any kind of error associated with the service call
     *
     * @return true if an error occurred
     */
    public Boolean isError()
    {
        // 304 is a success, so the synthetic 304 from a throttled caching call is not an error.
        if( statusCode != HttpStatus.SC_OK         // 200
            && statusCode != HttpStatus.SC_CREATED     // 201
            && statusCode != HttpStatus.SC_ACCEPTED    // 202
            && statusCode != HttpStatus.SC_NO_CONTENT  // 204
            && statusCode != HttpStatus.SC_NOT_MODIFIED // 304
          )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Tells the caller if the error associated with the service call is an authentication error
     *
     * @return true if an authentication error occurred
     */
    public Boolean isAuthenticationError()
    {
    	// 503 sits with 401 and 403 here. ServicesClient.exchange reports unreachable servers and
    	// unreadable responses as 503, so those also return true.
    	if(statusCode == HttpStatus.SC_UNAUTHORIZED // 401
    		|| statusCode == HttpStatus.SC_FORBIDDEN // 403
    		|| statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) // 503
    	{
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Checks whether the status code is in the client error range.
     *
     * @return true if the error is a client error code range (400-499)
     */
    public Boolean isClientError()
    {
    	// Both bounds are inclusive; 400 and 499 both count.
    	if( statusCode >= HttpStatus.SC_BAD_REQUEST // 400
    		&& statusCode <= 499)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Checks whether the status code is in the server error range.
     *
     * @return true if the error is a server error code range (500-599)
     */
    public Boolean isServerError()
    {
    	if( statusCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR // 500
    		&& statusCode <= 599)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
