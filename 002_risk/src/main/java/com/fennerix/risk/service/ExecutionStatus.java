package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the current execution status of a risk mapping template on the server.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExecutionStatus", propOrder = {
	"lightRootTreeNode"
})
public class ExecutionStatus
	extends RemoteObject
	implements Serializable
{

	// Bump this value whenever the serialized field layout changes, or Java deserialization of
	// stored instances will fail.
	private final static long serialVersionUID = 1L;

	// Member Variables
	@XmlElement(name = "LightRootTreeNode", required = true)
	protected LightTreeNode lightRootTreeNode;
	// Only LightRootTreeNode is written as a child element, as propOrder lists; every other field
	// is an attribute.
	@XmlAttribute(name = "ConfigurationName", required = true)
	protected String configurationName;
	// A primitive int, so an absent attribute reads as 0 and isSetPercentComplete cannot detect
	// it.
	@XmlAttribute(name = "PercentComplete", required = true)
	protected int percentComplete;
	@XmlAttribute(name = "Message", required = true)
	protected String message;
	@XmlAttribute(name = "ParentName", required = true)
	protected String parentName;
	@XmlAttribute(name = "Status", required = true)
	protected StatusType status;
	@XmlAttribute(name = "SimulationWarnings")
	protected String simulationWarnings;

	/**
	 * Public constructor.
	 */
	public ExecutionStatus() {
	}

	// The argument order differs from the field order: message and parentName come before
	// percentComplete. Both sides are Strings, so a swap still compiles.
	public ExecutionStatus(LightTreeNode lightRootTreeNode, String configurationName, String message, String parentName, int percentComplete, String simulationWarnings, StatusType status) {
		super();
		this.lightRootTreeNode = lightRootTreeNode;
		this.configurationName = configurationName;
		this.message = message;
		this.parentName = parentName;
		this.percentComplete = percentComplete;
		this.simulationWarnings = simulationWarnings;
		this.status = status;
	}

	/**
	 * Gets the value of the lightRootTreeNode property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link LightTreeNode }
	 *     
	 */
	public LightTreeNode getLightRootTreeNode() {
		return lightRootTreeNode;
	}

	/**
	 * Sets the value of the lightRootTreeNode property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link LightTreeNode }
	 *     
	 */
	public void setLightRootTreeNode(LightTreeNode value) {
		this.lightRootTreeNode = value;
	}

	// A null root node means the required LightRootTreeNode element was not present.
	public boolean isSetLightRootTreeNode() {
		return (this.lightRootTreeNode != null);
	}

	/**
	 * Gets the value of the configurationName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getConfigurationName() {
		return configurationName;
	}

	/**
	 * Sets the value of the configurationName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setConfigurationName(String value) {
		this.configurationName = value;
	}

	public boolean isSetConfigurationName() {
		return (this.configurationName != null);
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
	 * Gets the value of the parentName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * Sets the value of the parentName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setParentName(String value) {
		this.parentName = value;
	}

	public boolean isSetParentName() {
		return (this.parentName != null);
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

	// Always returns true because the field is a primitive and has no unset state.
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

	// SimulationWarnings is optional; null means the attribute was omitted, not that it was empty.
	public boolean isSetSimulationWarnings() {
		return (this.simulationWarnings != null);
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

}
