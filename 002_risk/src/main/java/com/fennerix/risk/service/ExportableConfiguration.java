package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes this an anonymous type bound to the ExportableConfiguration root
 * element. Only the dependencies list follows the fields inherited from Configuration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"dependencies"
})
@XmlRootElement(name = "ExportableConfiguration")
public class ExportableConfiguration extends Configuration
										implements Serializable {

	// Bump this value whenever the serialized field layout changes, or Java deserialization of
	// stored instances will fail.
	private static final long serialVersionUID = 1L;
	// Member Variables
	@XmlElement(name = "Dependencies")
	protected List<String> dependencies;
	@XmlAttribute(name = "ExportClass")
	protected String exportClass;

	/**
	 * Public Constructor.
	 */
	public ExportableConfiguration() {
		super();
	}

	// Keeps the caller's dependency list by reference rather than copying it.
	public ExportableConfiguration(List<String> dependencies, String exportClass) {
		super();
		this.dependencies = dependencies;
		this.exportClass = exportClass;
	}

	/**
	 * Gets the value of the dependencies property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the dependencies property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getDependencies().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link String }
	 * 
	 * 
	 */
	public List<String> getDependencies() {
		// Creating the list lazily means getDependencies never returns null.
		if (dependencies == null) {
			dependencies = new ArrayList<String>();
		}
		return this.dependencies;
	}

	/**
	 * Returns <tt>true</tt> if the list exists and contains at least one element.
	 */
	public boolean isSetDependencies() {
		// An empty list reports as unset, just like a null one.
		return ((this.dependencies != null) && (!this.dependencies.isEmpty()));
	}

	public void unsetDependencies() {
		// After this call, getDependencies hands back a new empty list.
		this.dependencies = null;
	}

	/**
	 * Gets the value of the exportClass property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getExportClass() {
		return exportClass;
	}

	/**
	 * Sets the value of the exportClass property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setExportClass(String value) {
		this.exportClass = value;
	}

	public boolean isSetExportClass() {
		return (this.exportClass != null);
	}

}
