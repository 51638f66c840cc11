package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the optional scripts run before and after a process. Either one may be absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessInfo", propOrder = {
    "preProcess",
    "postProcess"
})
public class ProcessInfo implements Serializable {

	private final static long serialVersionUID = 1L;
	// Not required in the schema, so null here means the PreProcess element is left out of the
	// XML.
	@XmlElement(name = "PreProcess")
	protected ProcessScript preProcess;
	@XmlElement(name = "PostProcess")
	protected ProcessScript postProcess;

	/**
	 * Default constructor
	 */
	public ProcessInfo() {
		super();
	}

	/**
	 * Fully initialising constructor
	 */
	public ProcessInfo(
			final ProcessScript preProcess,
			final ProcessScript postProcess) {
		super();
		this.preProcess = preProcess;
		this.postProcess = postProcess;
	}

	/**
	 * Gets the value of the preProcess
	 * @return possible object is {@link ProcessScript }
	 */
	public ProcessScript getPreProcess() {
		return this.preProcess;
	}

	/**
	 * Sets the value of the preProcess
	 * @param value allowed object is {@link ProcessScript }
	 */
	public void setPreProcess(final ProcessScript value) {
		this.preProcess = value;
	}

	// Only checks for null; it says nothing about the content of the script.
	public boolean isSetPreProcess() {
		return (this.preProcess != null);
	}

	public ProcessScript getPostProcess() {
		return this.postProcess;
	}

	public void setPostProcess(final ProcessScript value) {
		this.postProcess = value;
	}

	// Returns false when no PostProcess element was given.
	public boolean isSetPostProcess() {
		return (this.postProcess != null);
	}

}
