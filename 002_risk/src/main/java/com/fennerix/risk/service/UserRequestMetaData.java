package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Request metadata that carries the user name and password of the request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserRequestMetaData")
public class UserRequestMetaData
    extends RequestMetaData
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    /**
     * Password and User are XML attributes: one absent from the XML leaves its field null.
     */
    @XmlAttribute(name = "Password")
    protected String password;
    @XmlAttribute(name = "User")
    protected String user;

    /**
     * Default no-arg constructor
     * 
     */
    public UserRequestMetaData() {
        super();
    }

    /**
     * Gets the value of the password property.
     * 
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Only null counts as unset; an empty password counts as set.
     */
    public boolean isSetPassword() {
        return (this.password!= null);
    }

    /**
     * Gets the value of the user property.
     * 
     */
    public String getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     */
    public void setUser(String value) {
        this.user = value;
    }

    /**
     * Same rule as for the password: an empty user name counts as set.
     */
    public boolean isSetUser() {
        return (this.user!= null);
    }

}
