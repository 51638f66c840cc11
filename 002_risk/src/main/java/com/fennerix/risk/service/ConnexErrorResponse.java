package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a response subtype that carries a list of error messages on top of whatever
 * ConnexResponse holds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnexErrorResponse", propOrder = {
    "errorMessages"
})
public class ConnexErrorResponse extends ConnexResponse implements Serializable
{
    private final static long serialVersionUID = 1L;
    @XmlElement(name = "ErrorMessages")
    protected List<ConnexErrorMessage> errorMessages;

    /**
     * Default no-arg constructor
     */
    public ConnexErrorResponse() {
        super();
    }

    /**
     * Fully-initialising value constructor
     */
    public ConnexErrorResponse(List<ConnexErrorMessage> errorMessages) {
        super();
        // The caller's list is stored as given, without a copy.
        this.errorMessages = errorMessages;
    }

    /**
     * Gets the value of the errorMessages property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the errorMessages property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getErrorMessages().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ConnexErrorMessage }
     * </p>
     * 
     * 
     */
    public List<ConnexErrorMessage> getErrorMessages() {
        // The list is created on first access, so this getter never returns null.
        if (errorMessages == null) {
            errorMessages = new ArrayList<ConnexErrorMessage>();
        }
        return this.errorMessages;
    }

    /**
     * Returns true if ErrorMessages contains something
     */
    public boolean isSetErrorMessages() {
        // An empty list counts as not set, so a response without any messages reports false.
        return ((this.errorMessages != null) && (!this.errorMessages.isEmpty()));
    }

    /**
     * Nullifies the collection so that when you check isSet, you get false
     */
    public void unsetErrorMessages() {
        // After this call the next getErrorMessages call creates a fresh empty list.
        this.errorMessages = null;
    }

}
