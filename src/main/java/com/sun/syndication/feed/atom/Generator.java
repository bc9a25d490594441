/*
 * Holds a feed generator's url, version and text value as plain mutable properties. Cloning,
 * equality, hashing and string output are handed to one ObjectBean built for each instance.
 */
package com.sun.syndication.feed.atom;

import com.sun.syndication.feed.impl.ObjectBean;

import java.io.Serializable;

public class Generator implements Cloneable,Serializable {

	private ObjectBean _objBean;
    private String _url;
    private String _version;
    private String _value;

    public Generator() {
		// Built from the runtime class and this instance, so a subclass is handled as its own
		// class. clone, equals, hashCode and toString all depend on this field being set here.
		_objBean = new ObjectBean(this.getClass(),this);
	}
    public Object clone() throws CloneNotSupportedException {
	    return _objBean.clone();
	}
    public boolean equals(Object other) {return _objBean.equals(other);}
    public int hashCode() {return _objBean.hashCode();}
    public String toString() {return _objBean.toString();}
    public String getUrl() {
        return _url;
    }
	public void setUrl(String url) {
        _url = url;
    }
    public String getVersion() {
        return _version;
    }
	public void setVersion(String version) {
        _version = version;
    }
    public String getValue() {
        return _value;
    }
	public void setValue(String value) {
        _value = value;
    }
}
