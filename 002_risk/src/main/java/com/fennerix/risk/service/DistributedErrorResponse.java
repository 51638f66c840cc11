package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class is used to hold all errors that have occurred during a call.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistributedErrorResponse", propOrder = { "errorMessages" })
public class DistributedErrorResponse extends DistributedResponse implements Serializable {

    // Kept at 1 so Java serialization stays compatible.
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "ErrorMessages")
    protected List<DistributedErrorMessage> errorMessages;

    public DistributedErrorResponse() {
    }

    // The list is stored as passed, not copied.
    public DistributedErrorResponse(List<DistributedErrorMessage> errorMessages) {
        this.errorMessages = errorMessages;
    }

    /**
     * Gets the value of the errorMessagesList property.
     *
     * list handler using java.util.list unbounded property exposes the collection members.
     * declare the accessor getErrorMessages from the generated and rename getErrorMessages.
     * list properties are accessed via get./is.list property method
     * This method provides access to the underlying ArrayList. A set method is
     * not provided as changes to the returned List are reflected in the
     * underlying object.
     *
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getErrorMessages().add(newItem);
     * </pre>
     *
     *
     * Objects of the following type(s) are allowed in the list
     * DistributedErrorMessage
     *
     * @return the live list
     */
    public List<DistributedErrorMessage> getErrorMessages() {
        // Created on first read so callers can add errors at once; an empty list counts as no
        // errors in isSetErrorMessages.
        if (errorMessages == null) {
            errorMessages = new ArrayList<DistributedErrorMessage>();
        }
        return errorMessages;
    }

    /**
     * ensures backward compatibility set/unset
     * 
     * @return true if the list is set and not empty.
     */
    public boolean isSetErrorMessages() {
        return ((this.errorMessages != null) && (!this.errorMessages.isEmpty()));
    }

    /**
     * Unsets the ErrorMessages attribute.
     */
    public void unsetErrorMessages() {
        this.errorMessages = null;
    }

}
