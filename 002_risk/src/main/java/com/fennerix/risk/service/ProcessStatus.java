package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Progress report for one process: status, percentage, readiness flag and free-text messages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessStatus", propOrder = {
    "messages"
})
public class ProcessStatus extends RemoteObject implements Serializable {

	private final static long serialVersionUID = 1L;
	// Each message is written as a separate repeated Messages element.
	@XmlElement(name = "Messages")
	protected List<String> messages;
	@XmlAttribute(name = "Name")
	protected String name;
	// The boxed Integer and Boolean fields can be null, meaning the attribute is absent. Their
	// primitive getters cannot return that state.
	@XmlAttribute(name = "PercentComplete")
	protected Integer percentComplete;
	@XmlAttribute(name = "ProcessId")
	protected String processId;
	@XmlAttribute(name = "ReportReady")
	protected Boolean reportReady;
	@XmlAttribute(name = "Status")
	protected StatusType status;

	/**
	 * Default constructor.
	 */
	public ProcessStatus() {
	    super();
	}

	/**
	 * Fully initialising constructor.
	 */
	public ProcessStatus(
			final List<String> messages,
			final String name,
			final Integer percentComplete,
			final String processId,
			final Boolean reportReady,
			final StatusType status) {
		super();
		this.messages = messages;
		this.name = name;
		this.percentComplete = percentComplete;
		this.processId = processId;
		this.reportReady = reportReady;
		this.status = status;
	}

	/**
	 * 
	 * Gets the value of the messages property.
	 * 
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the messages property.
	 * 
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getMessages().add(newItem);
	 * </pre>
	 * 
	 * 
	 * Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * @return
	 *     vector of {@link String }
	 */
	public List<String> getMessages() {
		if (this.messages == null) {
			this.messages = new ArrayList<String>();
		}
		return this.messages;
	}

	/**
	 * Whether messages is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetMessages() {
		return ((this.messages != null) && (!this.messages.isEmpty()));
	}

	/**
	 * Unsets messages
	 */
	public void unsetMessages() {
		this.messages = null;
	}

	/**
	 * Gets the value of the name
	 * 
	 * @return
	 *     possible object is {@link String }
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the value of the name
	 * 
	 * @param value
	 *     allowed object is {@link String }
	 */
	public void setName(final String value) {
		this.name = value;
	}

	/**
	 * Whether name is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetName() {
		return (this.name != null);
	}

	/**
	 * Gets the value of the percentComplete
	 */
	public int getPercentComplete() {
		return this.percentComplete;
	}

	/**
	 * Sets the value of the percentComplete
	 */
	public void setPercentComplete(final int value) {
		this.percentComplete = value;
	}

	/**
	 * Whether percentComplete is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetPercentComplete() {
		return (this.percentComplete != null);
	}

	/**
	 * Unsets percentComplete
	 */
	public void unsetPercentComplete() {
		this.percentComplete = null;
	}

	/**
	 * Gets the value of the processId
	 * 
	 * @return
	 *     possible object is {@link String }
	 */
	public String getProcessId() {
		return this.processId;
	}

	/**
	 * Sets the value of the processId
	 * 
	 * @param value
	 *     allowed object is {@link String }
	 */
	public void setProcessId(final String value) {
		this.processId = value;
	}

	/**
	 * Whether processId is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetProcessId() {
		return (this.processId != null);
	}

	/**
	 * Gets the value of the reportReady
	 */
	public boolean isReportReady() {
		return this.reportReady;
	}

	/**
	 * Sets the value of the reportReady
	 */
	public void setReportReady(final boolean value) {
		this.reportReady = value;
	}

	/**
	 * Whether reportReady is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetReportReady() {
		return (this.reportReady != null);
	}

	/**
	 * Unsets reportReady
	 */
	public void unsetReportReady() {
		this.reportReady = null;
	}

	/**
	 * Gets the value of the status
	 * 
	 * @return
	 *     possible object is {@link StatusType }
	 */
	public StatusType getStatus() {
		return this.status;
	}

	/**
	 * Sets the value of the status
	 * 
	 * @param value
	 *     allowed object is {@link StatusType }
	 */
	public void setStatus(final StatusType value) {
		this.status = value;
	}

	/**
	 * Whether status is set.
	 * 
	 * @return
	 *     true if set
	 */
	public boolean isSetStatus() {
		return (this.status != null);
	}

}
