package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The single JobList property is written as repeated JobList elements, one for each ExecutionJob.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "jobList"
})
@XmlRootElement(name = "UserExecutionJobs")
public class UserExecutionJobs implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "JobList")
    protected List<ExecutionJob> jobList;

    /**
     * Default constructor
     * 
     */
    public UserExecutionJobs() {
        super();
    }

    /**
     * Fully-initialising value constructor
     * 
     */
    public UserExecutionJobs(final List<ExecutionJob> jobList) {
        super();
        // The list is stored by reference; whoever passed it in shares it with this object.
        this.jobList = jobList;
    }

    /**
     * Gets the value of the jobList property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the jobList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJobList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ExecutionJob }
     * 
     * 
     */
    public List<ExecutionJob> getJobList() {
        if (jobList == null) {
            // The list is created on first access, so callers never get null here and can add to
            // it straight away.
            jobList = new ArrayList<ExecutionJob>();
        }
        return this.jobList;
    }

    /**
     * Gets a value indicating whether the jobList property is set.
     * 
     * @return
     *     true if jobList is set
     */
    public boolean isSetJobList() {
        // An empty list counts as unset, the same as a null one.
        return ((this.jobList!= null)&&(!this.jobList.isEmpty()));
    }

    /**
     * Unsets the jobList property.
     * 
     */
    public void unsetJobList() {
        // After this call, the next getJobList creates a new empty list.
        this.jobList = null;
    }

}
