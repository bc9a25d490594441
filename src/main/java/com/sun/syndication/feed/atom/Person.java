/*
 * Stores a person's name, email and URI as mutable properties. Equality, hashing, cloning and
 * string output are delegated to an ObjectBean created for each instance.
 */
package com.sun.syndication.feed.atom;

import com.sun.syndication.feed.impl.ObjectBean;

import java.io.Serializable;

public class Person implements Cloneable,Serializable {

    private ObjectBean _objBean;
    private String     _name;
    /**
     * Backs both the url and the uri properties, so setUrl and setUri overwrite each other and
     * either getter returns whichever was set last.
     */
    private String     _uri;
    private String     _email;

    public Person() {
        // Created with the runtime class, so the delegating methods treat a subclass as its own
        // class.
        _objBean = new ObjectBean(this.getClass(),this);
    }

    public Object clone() throws CloneNotSupportedException {
        return _objBean.clone();
    }
    public boolean equals(Object other) {return _objBean.equals(other);}
    public int hashCode() {return _objBean.hashCode();}
    public String toString() {return _objBean.toString();}

    public String getName() {
        return _name;
    }
    public void setName(String name) {
        _name = name;
    }

    public String getUrl() {
        return _uri;
    }
    public void setUrl(String url) {
        _uri = url;
    }

    public String getEmail() {
        return _email;
    }
    public void setEmail(String email) {
        _email = email;
    }

	// property: uri
    public String getUri() {
        return _uri;
    }
    public void setUri(String uri) {
        _uri = uri;
    }

}
