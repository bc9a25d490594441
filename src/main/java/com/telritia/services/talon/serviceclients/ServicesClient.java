/*
 * Builds JSON GET, POST and PUT calls, sends them through a RestTemplate configured fresh for each
 * call, and turns every outcome into a ServiceResponse. Headers carry the API version, gzip, an
 * optional auth token, an optional etag and an X-Modifiers value. The caching GET adds a
 * per-endpoint throttle and etag store in cacheMetadataDb: inside the window it answers 304
 * locally, otherwise it sends If-None-Match and then records the returned etag or refreshes the
 * timestamp. Tokens come from the Token preference, which re-authentication rewrites, and the
 * capabilities field is shared state that any call to getHeaders can replace.
 */
package com.telritia.services.talon.serviceclients;

import com.telritia.services.talon.contracts.Authenticate;
import com.telritia.services.talon.contracts.AuthenticateEncryptedRequest;
import com.telritia.services.talon.contracts.CacheMetadata;
import com.telritia.services.talon.exceptions.ServiceException;
import com.telritia.services.talon.helpers.IConfig;
import com.telritia.services.talon.helpers.ISessionHandler;
import com.telritia.services.talon.helpers.ISharedPreferencesWrapper;
import com.telritia.services.talon.models.ICacheMetadataDb;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpStatus;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

import roboguice.util.Ln;

/**
 * Sends JSON calls against config.getServiceUrl() with a RestTemplate built for each call. On a
 * 401 with a stored user id it re-authenticates and repeats the call once. Failures are mapped onto
 * ServiceResponse status codes instead of being thrown.
 */
public class ServicesClient implements IServicesClient{
	/**
	 * Applied as the read timeout in milliseconds on each call's request factory; no connect
	 * timeout is set here.
	 */
	private static int SERVICE_TIMEOUT = 15000;
	private IConfig config;
	private ISharedPreferencesWrapper preferences;
	/**
	 * One handler is shared by every call of this client; exchange gives it the current
	 * RestTemplate so it can parse error bodies, then sets it back to null.
	 */
	private TalonResponseErrorHandler errorHandler;
	private IAuthenticateClient authenticateClient;
	private ICacheMetadataDb cacheMetadataDb;
	/**
	 * Starts as the injected Capabilities value and is overwritten by any non-empty capabilities
	 * argument to getHeaders, so a value set by one call carries over into later calls.
	 */
	private String capabilities;
	private ISessionHandler sessionHandler;
	
	@Inject
	public ServicesClient(IConfig config, ISharedPreferencesWrapper pref, TalonResponseErrorHandler errHandler, IAuthenticateClient authClient, ICacheMetadataDb cacheDb, @Named("Capabilities") String caps, ISessionHandler sessionHandler) {
		this.config = config;
		this.preferences = pref;
		this.errorHandler = errHandler;
		this.authenticateClient = authClient;
		this.cacheMetadataDb = cacheDb;
		this.capabilities = caps;
		this.sessionHandler = sessionHandler;
	}
	
	//get request overload
	public <T> ServiceResponse<T> requestGet(String endpoint, Class<T> destinationClass){
		// Passing NoCache also replaces the stored capabilities value for every later call that
		// passes none.
		return requestGet(endpoint, destinationClass, "NoCache");
	}
	
	//get request with capabilities
	public <T> ServiceResponse<T> requestGet(String endpoint, Class<T> destinationClass, String capabilities){
		HttpHeaders headers = getHeaders(isAuthRequired(endpoint), null, capabilities);
		headers.setContentType(new MediaType("application", "json"));
        // Set after getHeaders, so it replaces any capabilities value in X-Modifiers; a plain GET
        // sends no If-None-Match and records no etag.
        headers.set("X-Modifiers", "HTML");
        
        TalonHttpEntity<Object> request = new TalonHttpEntity<Object>(headers);
        return this.<T, Object>exchange(endpoint, HttpMethod.GET, request, destinationClass, true);
	}
	
	//caching get request overload with capabilities
	public <T> ServiceResponse<T> requestCachingGet(String endpoint, Class<T> destinationClass, String capabilities){
		// Uses a one-minute throttle window.
		return requestCachingGet(endpoint, destinationClass, 1, capabilities);
    }
	
	//caching get request overload with destination class
	public <T> ServiceResponse<T> requestCachingGet(String endpoint, Class<T> destinationClass){
		return requestCachingGet(endpoint, destinationClass, 1);
	}
	
	
	//caching get request overload with destination class and minutes
	public <T> ServiceResponse<T> requestCachingGet(String endpoint, Class<T> destinationClass, int minutes){
		// A null capabilities keeps the stored value.
		return requestCachingGet(endpoint, destinationClass, minutes, null);
	}

	//caching get request
    public <T> ServiceResponse<T> requestCachingGet(String endpoint, Class<T> destinationClass, int minutes, String capabilities){
    	// Metadata is keyed by the exact endpoint string, so each distinct path has its own etag
    	// and timestamp.
    	CacheMetadata cacheMetadata = cacheMetadataDb.fetchCacheMetadata(endpoint);
    	
    	HttpHeaders headers = null;
    	if (cacheMetadata != null) {
    		// Example with minutes 1: metadata updated at 10:00:30 and now 10:01:00 gives a cutoff
    		// of 10:00:00, so the call is throttled and a payload-less 304 is returned without any
    		// network call or cache update.
    		if(isThrottled(cacheMetadata, minutes)) { 
    			Ln.v("Service call throttled " + endpoint);
    			ServiceResponse<T> serviceResponse = new ServiceResponse<T>();
    			serviceResponse.setStatusCode(HttpStatus.SC_NOT_MODIFIED);
    			return serviceResponse;
    		}
    		// The stored etag goes out as If-None-Match, which lets the server answer 304.
    		headers = getHeaders(isAuthRequired(endpoint), cacheMetadata.getEtag(), capabilities);
    	} else { 
    		headers = getHeaders(isAuthRequired(endpoint), null, capabilities);
    	}
    	
    	headers.setContentType(new MediaType("application", "json"));
    	// CommonUnits keeps the capabilities value from getHeaders in X-Modifiers; every other
    	// endpoint is forced to HTML.
    	if (!endpoint.contains("/CommonUnits")) {
            headers.set("X-Modifiers", "HTML");
    	}
        
        TalonHttpEntity<Object> request = new TalonHttpEntity<Object>(headers);
        
    	ServiceResponse<T> response = this.<T, Object>exchange(endpoint, HttpMethod.GET, request, destinationClass, true);
        // Called for every exchange result; updateCacheDb itself skips error responses.
        updateCacheDb(endpoint, cacheMetadata, response);
        return response;
    }

    //post request
    public <T, U> ServiceResponse<T> requestPost(String endpoint, Class<U> requestClass, U requestBody, Class<T> responseClass ){
    	// POST and PUT send no etag, and X-Modifiers is forced to HTML after getHeaders.
    	HttpHeaders headers = getHeaders(isAuthRequired(endpoint));
    	headers.setContentType(new MediaType("application", "json"));
        headers.set("X-Modifiers", "HTML");
        TalonHttpEntity<U> request = new TalonHttpEntity<U>(requestBody, headers);
        return this.<T,U>exchange(endpoint, HttpMethod.POST, request, responseClass, true);
	}

    //put
	public <T, U> ServiceResponse<T> requestPut(String endpoint, Class<U> requestClass, U requestBody, Class<T> responseClass) {
		HttpHeaders headers = getHeaders(isAuthRequired(endpoint));
		headers.setContentType(new MediaType("application", "json"));
        headers.set("X-Modifiers", "HTML");
        TalonHttpEntity<U> request = new TalonHttpEntity<U>(requestBody, headers);
        return this.<T, U>exchange(endpoint, HttpMethod.PUT, request, responseClass, true);
	}
	
	//central place to make service calls; reauth is false on the repeated call, so a second 401 is returned
	private <T, U> ServiceResponse<T> exchange(String endpoint, HttpMethod verb, TalonHttpEntity<U> request, Class<T> responseClass, boolean reauth)
	{
		ServiceResponse<T> response = new ServiceResponse<T>();
		String serviceUrl = config.getServiceUrl() + endpoint;
		RestTemplate restTemplate;
		
		// Only the construction of the template is serialized, across all instances; the setup
		// below runs on this call's own template.
		synchronized (ServicesClient.class){
			restTemplate = new RestTemplate();
		}
		
    	// The Jackson converter is appended to the template's default list, and the error handler
    	// reads error bodies with that same list.
    	restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    	SimpleClientHttpRequestFactory clientHttpRequestFactory = new SimpleClientHttpRequestFactory();
    	clientHttpRequestFactory.setReadTimeout(SERVICE_TIMEOUT);
    	restTemplate.setRequestFactory(clientHttpRequestFactory);
    	// The handler needs this template's converters to turn a JSON error body into a message.
    	errorHandler.setRestTemplate(restTemplate);
    	restTemplate.setErrorHandler(errorHandler);
    	
    	try {
    		// the auth token is left out of the logged headers
    		HttpHeaders loggedHeaders = new HttpHeaders();
    		loggedHeaders.putAll(request.getHeaders());
    		loggedHeaders.remove("X-Authorization");
    		String httpHeaderDescription = loggedHeaders.toString();
            
            Ln.v("Service call to " + verb + " " + serviceUrl + " http header " + httpHeaderDescription);
    	    // Error statuses do not return here: the handler throws a ServiceException, which is
    	    // caught below.
    	    ResponseEntity<T> respentity = restTemplate.exchange(serviceUrl,verb,request,responseClass);
    	    response.setStatusCode(respentity.getStatusCode().value());
    	    response.setResponse(respentity.getBody());
    	    // The ETag header, when present, is what the caching GET stores for its next
    	    // If-None-Match.
    	    response.setEtag(respentity.getHeaders().getETag());
    	    
    	    Ln.v("Returned status " + response.getStatusCode() + " with content length " + respentity.getHeaders().getContentLength());
    	    
    	} catch (ServiceException serviceException){
    		Ln.v("Service error " + serviceException.getStatusCode() + " with message " + serviceException.getMessage());
    		
    		// Re-authentication is tried only once per call and only when a user id is stored.
    		// Otherwise the 401 is returned like any other error.
    		if(reauth && serviceException.getStatusCode() == HttpStatus.SC_UNAUTHORIZED && preferences.getString("UserId", null) != null) {
    				AuthenticateEncryptedRequest authenticateEncryptedRequest = sessionHandler.getStoredCredentials();
    				Ln.v("Reauth");
    				ServiceResponse<Authenticate> authResponse =  authenticateClient.fetch(authenticateEncryptedRequest);

    				if (!authResponse.isError()) {
    					// The new token is saved for later calls through getHeaders and also set
    					// on this request, whose mutable headers are what the repeated call sends.
    					preferences.putString("Token", authResponse.getResponse().getToken());
    					preferences.commit();
    					
    					request.setHeader("X-Authorization", authResponse.getResponse().getToken());
    					Ln.v("Recalling service");
    					response = this.<T, U>exchange(endpoint, verb, request, responseClass, false); 
    				} else {
    					Ln.v("Reauth failed; logout");
    					// The caller sees the status and message of the authentication call, not
    					// the original 401.
    					response.setStatusCode(authResponse.getStatusCode());
                        response.setErrorMessage(authResponse.getErrorMessage());
    				}
    			// Returns early, so the handler's template is cleared here as well.
    			errorHandler.setRestTemplate(null);
    			return response;
    		}
    		else
            {
                // Any other handler error, including a 401 when no user id is stored, keeps its
                // own status and message.
                response.setStatusCode(serviceException.getStatusCode());
                response.setErrorMessage(serviceException.getMessage());
            }
    	}
        catch (ResourceAccessException resource)
        {
        	Ln.v("Service client error with message " + resource.getMessage());
    		// Connection failures and read timeouts arrive as ResourceAccessException and are
    		// reported as 503; in ServiceResponse a 503 counts as a server error and also as an
    		// authentication error.
    		response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
    		response.setErrorMessage("Server is unavailable");
        }
        catch(HttpMessageConversionException messageConversionException)
        {
        	Ln.v("Service client error with message " + messageConversionException.getMessage());
    		// A body that cannot be converted to responseClass is also reported as 503, with its
    		// own message.
    		response.setStatusCode(HttpStatus.SC_SERVICE_UNAVAILABLE);
    		response.setErrorMessage("Server is unavailable; No response or unable to read response");
        }
    	
    	errorHandler.setRestTemplate(null);
    	return response;
	}
	
	//check if we need to send authentication header for this call
	private Boolean isAuthRequired(String endpoint){
		Boolean authRequired = false;
		// Example: CourseService.svc/5/Syllabus gets the token and TalonService.svc/Status does
		// not; only the prefix is checked.
		if(endpoint.startsWith("StudentService") || endpoint.startsWith("CourseService")){
			authRequired = true;
		}
		return authRequired;
		
	}
	
	//get headers for the service call
	private HttpHeaders getHeaders(Boolean authrequired, String etag, String capabilities){
        MediaType jsonMediaType = new MediaType("application", "json");

        List<MediaType> mediaTypes = new ArrayList<MediaType>();
        mediaTypes.add(jsonMediaType);
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setAccept(mediaTypes);
        requestHeaders.setContentType(jsonMediaType);
        requestHeaders.set("X-ApiVersion", config.getApiVersion());
        requestHeaders.set("Accept-Encoding", "gzip");
        if(authrequired)
        	requestHeaders.set("X-Authorization", preferences.getString("Token", null));
        if (etag != null)
            requestHeaders.set("If-None-Match", etag);
        // Example: if the stored value is A and the argument is NoCache, NoCache is stored and
        // sent; a null or empty argument leaves the stored value as it was.
        if(null != capabilities && capabilities.length() > 0) this.capabilities = capabilities;
        if(this.capabilities.length() > 0) requestHeaders.set("X-Modifiers", this.capabilities);

        return requestHeaders;   	
	}
	
	//simple method to return header from overload above
	private HttpHeaders getHeaders(Boolean authRequired){
		return getHeaders(authRequired, null, null);
	}
	
	//check if we should throttle the caching call
	private boolean isThrottled(CacheMetadata cacheMetadata, int minutes) {
	     // True only when the last update is strictly later than now minus minutes; with minutes 0
	     // the cutoff is now, so a timestamp in the past is not throttled.
	     Calendar calendar = Calendar.getInstance();	        	     
	     calendar.add(Calendar.MINUTE, 0 - minutes);
	     Date cutoff = calendar.getTime();
	     return cacheMetadata.getUpdated().after(cutoff);
	}
	
	//update cached data with recent etag value
	private <T> void updateCacheDb(String endpoint, CacheMetadata cacheMetadata, ServiceResponse<T> response){
		// Errors leave the cache row unchanged, so the old etag and timestamp stay.
		if (!response.isError())
        {
            if (response.getStatusCode() == HttpStatus.SC_NOT_MODIFIED) 
            {
                // A 304 keeps the stored etag and only moves the timestamp forward, which restarts
                // the throttle window.
                cacheMetadata.setUpdated(Calendar.getInstance().getTime());
                cacheMetadataDb.updateCacheMetadata(cacheMetadata);
            }
            else if (response.getEtag() != null)
            {
                // The first etag for an endpoint creates a row keyed by the endpoint string; later
                // etags update that row in place.
                if (cacheMetadata == null)
                {
                    cacheMetadata = new CacheMetadata();
                    cacheMetadata.setKey(endpoint);
                    cacheMetadata.setEtag(response.getEtag());
                    cacheMetadata.setUpdated(Calendar.getInstance().getTime());

                    cacheMetadataDb.addCacheMetadata(cacheMetadata);
                }
                else
                {
                    cacheMetadata.setEtag(response.getEtag());
                    cacheMetadata.setUpdated(Calendar.getInstance().getTime());

                    cacheMetadataDb.updateCacheMetadata(cacheMetadata);
                }
            }
        }
	}
}
