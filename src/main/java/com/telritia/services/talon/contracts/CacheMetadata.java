/*
 * Groups a cache key with an etag string and an updated Date as plain settable fields with no JSON
 * mapping. The class only stores these values and does no comparison or expiry itself.
 */
package com.telritia.services.talon.contracts;

import java.io.Serializable;
import java.util.Date;

public class CacheMetadata implements Serializable
{
	private static final long serialVersionUID = -5602718523753964147L;

	private String key;
	private String etag;
	private Date updated;
	
	public void setKey(String key) {
		this.key = key;
	}
	public String getKey() {
		return key;
	}
	
	public void setEtag(String etag) {
		this.etag = etag;
	}
	public String getEtag() {
		return etag;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}
	public Date getUpdated() {
		return updated;
	}
}
