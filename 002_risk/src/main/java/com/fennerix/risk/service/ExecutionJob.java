package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Represents a job that will be executed on the server.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecutionJob")
public class ExecutionJob
		implements Serializable {

	/**
	 * Bump this value whenever the serialized field layout changes, or Java deserialization of
	 * stored instances will fail.
	 */
	private static final long serialVersionUID = 1L;
	
	// Member Variables
	@XmlAttribute(name = "ClientId", required = true)
	protected int clientId;
	/**
	 * The ids and flags are primitives, so an absent attribute reads as 0 or false rather than
	 * null.
	 */
	@XmlAttribute(name = "JobId", required = true)
	protected int jobId;
	@XmlAttribute(name = "Status", required = true)
	protected StatusType status;
	@XmlAttribute(name = "PercentComplete", required = true)
	protected int percentComplete;
	@XmlAttribute(name = "Message", required = true)
	protected String message;
	@XmlAttribute(name = "DisplayName", required = true)
	protected String displayName;
	@XmlAttribute(name = "SimulationWarnings")
	protected String simulationWarnings;
	@XmlAttribute(name = "Deleted", required = true)
	protected boolean deleted;
	/**
	 * Start and end times pass through Adapter2 for their XML text form, so both attributes must
	 * stay in the format that adapter reads and writes.
	 */
	@XmlAttribute(name = "StartTime", required = true)
	@XmlJavaTypeAdapter(Adapter2 .class)
	protected Date startTime;
	@XmlAttribute(name = "EndTime", required = true)
	@XmlJavaTypeAdapter(Adapter2 .class)
	protected Date endTime;
	@XmlAttribute(name = "UID", required = true)
	protected String uid;

	/**
	 * Public constructor.
	 */
	public ExecutionJob() {
	}

	/**
	 * The constructor takes its arguments in alphabetical order, not in field order. Callers must
	 * match by name: clientId, jobId and percentComplete are all ints and are easy to swap without
	 * a compile error.
	 */
	public ExecutionJob(int clientId, boolean deleted, String displayName, Date endTime, int jobId, String message, int percentComplete, String simulationWarnings, Date startTime, StatusType status, String uid) {
		super();
		this.clientId = clientId;
		this.deleted = deleted;
		this.displayName = displayName;
		this.endTime = endTime;
		this.jobId = jobId;
		this.message = message;
		this.percentComplete = percentComplete;
		this.simulationWarnings = simulationWarnings;
		this.startTime = startTime;
		this.status = status;
		this.uid = uid;
	}

	/**
	 * Gets the value of the clientId property.
	 * 
	 */
	public int getClientId() {
		return clientId;
	}

	/**
	 * Sets the value of the clientId property.
	 * 
	 */
	public void setClientId(int value) {
		this.clientId = value;
	}

	/**
	 * Primitive fields can never be null, so this check, and the others like it for int and
	 * boolean fields, always returns true.
	 */
	public boolean isSetClientId() {
		return true;
	}

	/**
	 * Gets the value of the deleted property.
	 * 
	 */
	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Sets the value of the deleted property.
	 * 
	 */
	public void setDeleted(boolean value) {
		this.deleted = value;
	}

	public boolean isSetDeleted() {
		return true;
	}

	/**
	 * Gets the value of the displayName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the value of the displayName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDisplayName(String value) {
		this.displayName = value;
	}

	public boolean isSetDisplayName() {
		return (this.displayName != null);
	}

	/**
	 * Gets the value of the endTime property.
	 * 
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * Sets the value of the endTime property.
	 * 
	 */
	public void setEndTime(Date value) {
		this.endTime = value;
	}

	/**
	 * A null end time means the attribute is absent, even though the schema marks it required.
	 */
	public boolean isSetEndTime() {
		return (this.endTime != null);
	}

	/**
	 * Gets the value of the jobId property.
	 * 
	 */
	public int getJobId() {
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
		return true;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setMessage(String value) {
		this.message = value;
	}

	public boolean isSetMessage() {
		return (this.message != null);
	}

	/**
	 * Gets the value of the percentComplete property.
	 * 
	 */
	public int getPercentComplete() {
		return percentComplete;
	}

	/**
	 * Sets the value of the percentComplete property.
	 * 
	 */
	public void setPercentComplete(int value) {
		this.percentComplete = value;
	}

	/**
	 * Zero is a valid value and cannot be told apart from "not sent"; this check always returns
	 * true.
	 */
	public boolean isSetPercentComplete() {
		return true;
	}

	/**
	 * Gets the value of the simulationWarnings property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getSimulationWarnings() {
		return simulationWarnings;
	}

	/**
	 * Sets the value of the simulationWarnings property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setSimulationWarnings(String value) {
		this.simulationWarnings = value;
	}

	/**
	 * SimulationWarnings is the only optional attribute on a job; null means none were reported.
	 */
	public boolean isSetSimulationWarnings() {
		return (this.simulationWarnings != null);
	}

	/**
	 * Gets the value of the startTime property.
	 * 
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Sets the value of the startTime property.
	 * 
	 */
	public void setStartTime(Date value) {
		this.startTime = value;
	}

	public boolean isSetStartTime() {
		return (this.startTime != null);
	}

	/**
	 * Gets the value of the status property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link StatusType }
	 *     
	 */
	public StatusType getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link StatusType }
	 *     
	 */
	public void setStatus(StatusType value) {
		this.status = value;
	}

	public boolean isSetStatus() {
		return (this.status != null);
	}

	/**
	 * Gets the value of the uid property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getUID() {
		return uid;
	}

	/**
	 * Sets the value of the uid property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setUID(String value) {
		this.uid = value;
	}

	public boolean isSetUID() {
		return (this.uid != null);
	}

	/**
	 * Override the default toString method on object
	 */
	@Override
	public String toString() {
		return String.valueOf(displayName);
	}


}
