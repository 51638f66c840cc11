package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The execution status of a job, sent to the observers of the job.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RemoteJobObject", propOrder = {
    "status"
})
public class RemoteJobObject
    extends RemoteObject
    implements Serializable
{

    private final static long serialVersionUID = 1L;
    // Status is written as a child element, and JobId as an attribute of the same element.
    @XmlElement(name = "Status")
    protected ExecutionStatus status;
    @XmlAttribute(name = "JobId")
    protected Integer jobId;

    /**
     * Default no-arg constructor
     * 
     */
    public RemoteJobObject() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public RemoteJobObject(final ExecutionStatus status, final int jobId) {
        super();
        // status is stored as given and may be null; jobId is always set after this constructor.
        this.status = status;
        this.jobId = jobId;
    }

    /**
     * Gets the value of the status property.
     * 
     */
    public ExecutionStatus getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     */
    public void setStatus(ExecutionStatus value) {
        this.status = value;
    }

    public boolean isSetStatus() {
        return (this.status!= null);
    }

    /**
     * Gets the value of the jobId property.
     * 
     */
    public int getJobId() {
        // Throws NullPointerException for an object from the no-arg constructor until setJobId is
        // called.
        return jobId;
    }

    /**
     * Sets the value of the jobId property.
     * 
     */
    public void setJobId(int value) {
        this.jobId = value;
    }

    public boolean isSetJobId() {
        return (this.jobId!= null);
    }

    // Lets the JobId attribute be omitted again.
    public void unsetJobId() {
        this.jobId = null;
    }

}
