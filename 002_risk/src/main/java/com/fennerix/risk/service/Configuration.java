package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Configuration", propOrder = {
"configurationFields",
"output",
"processInfo"
})
public class Configuration
implements Serializable, Comparable<Configuration>
{
	private static final long serialVersionUID = 1L;
	@XmlElement(name = "ConfigurationFields")
	protected List<NewConfigurationField> configurationFields;
	@XmlElement(name = "Output")
	protected OutputInfo output;
	@XmlElement(name = "ProcessInfo")
	protected ProcessInfo processInfo;
	@XmlAttribute(name = "Name", required = true)
	protected String name;
	@XmlAttribute(name = "ParentName", required = true)
	protected String parentName;

	public Configuration() {
	}

	// Lists and objects are stored as given, not copied.
	public Configuration(List<NewConfigurationField> configurationFields,
			OutputInfo output,
			ProcessInfo processInfo,
			String name,
			String parentName) {
		this.configurationFields = configurationFields;
		this.output = output;
		this.processInfo = processInfo;
		this.name = name;
		this.parentName = parentName;
	}

	// Creates an empty list on first call so callers can add to it directly; the returned list is
	// the live field.
	public List<NewConfigurationField> getConfigurationFields() {
		if (configurationFields == null) {
			configurationFields = new ArrayList<NewConfigurationField>();
		}
		return this.configurationFields;
	}

	/**
	 * Returns true if configurationFields is set (has at least one element).
	 * 
	 */
	public boolean isSetConfigurationFields() {
		return ((this.configurationFields != null)&&(!this.configurationFields.isEmpty()));
	}

	/**
	 * Unsets the configurationFields property.
	 * 
	 */
	public void unsetConfigurationFields() {
		this.configurationFields = null;
	}

	/**
	 * Gets the value of the output property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link OutputInfo }
	 *     
	 */
	public OutputInfo getOutput() {
		return output;
	}

	/**
	 * Sets the value of the output property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link OutputInfo }
	 *     
	 */
	public void setOutput(OutputInfo value) {
		this.output = value;
	}

	/**
	 * Returns true if output is set.
	 * 
	 */
	public boolean isSetOutput() {
		return (this.output != null);
	}

	/**
	 * Gets the value of the processInfo property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link ProcessInfo }
	 *     
	 */
	public ProcessInfo getProcessInfo() {
		return processInfo;
	}

	/**
	 * Sets the value of the processInfo property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link ProcessInfo }
	 *     
	 */
	public void setProcessInfo(ProcessInfo value) {
		this.processInfo = value;
	}

	/**
	 * Returns true if processInfo is set.
	 * 
	 */
	public boolean isSetProcessInfo() {
		return (this.processInfo != null);
	}

	/**
	 * Gets the value of the name property.
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Returns true if name is set.
	 * 
	 */
	public boolean isSetName() {
		return (this.name != null);
	}

	/**
	 * Gets the value of the parentName property.
	 * 
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * Sets the value of the parentName property.
	 * 
	 */
	public void setParentName(String value) {
		this.parentName = value;
	}

	/**
	 * Returns true if parentName is set.
	 * 
	 */
	public boolean isSetParentName() {
		return (this.parentName != null);
	}

	// Equality rests only on name. Passing null or a non-Configuration returns false. hashCode is
	// overridden to match.
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Configuration)) {
			return false;
		}
		return Objects.equals(((Configuration)obj).name, this.name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.name);
	}

	// Orders by name in String natural order; a null name on either side throws
	// NullPointerException.
	@Override
	public int compareTo(Configuration o) {
		return this.name.compareTo(o.name);
	}

	@Override
	public String toString() {
		return this.name.toString();
	}	
}
