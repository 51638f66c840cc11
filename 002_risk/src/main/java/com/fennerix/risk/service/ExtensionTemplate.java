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
 * Contains information pertaining to an extension point.
 * 
 * 
 * <p>
 * Java class for ExtensionTemplate complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this
 * class.
 * 
 * <pre>
 * &lt;complexType name="ExtensionTemplate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ConfigurationRequirements" type="ConfigurationRequirementImpl" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Version" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExtensionTemplate", propOrder = {
		"configurationRequirements"
})
public class ExtensionTemplate
	implements Serializable, Comparable<ExtensionTemplate>
{

	// Bump this value whenever the serialized field layout changes, or Java deserialization of
	// stored instances will fail.
	private final static long serialVersionUID = 1L;

	// Member Variables
	@XmlElement(name = "ConfigurationRequirements")
	protected List<ConfigurationRequirement> configurationRequirements;
	// The name is the identity used by both equals and compareTo, so it should be set before
	// instances are compared or sorted.
	@XmlAttribute(name = "Name", required = true)
	protected String name;
	// A primitive int, so an absent Version attribute reads as 0.
	@XmlAttribute(name = "Version", required = true)
	protected int version;

	public ExtensionTemplate() {
		super();
	}

	// Keeps the caller's requirement list by reference rather than copying it.
	public ExtensionTemplate(List<ConfigurationRequirement> configurationRequirements, String name, int version) {
		super();
		this.configurationRequirements = configurationRequirements;
		this.name = name;
		this.version = version;
	}

	/**
	 * Gets the value of the configurationRequirements property.
	 * 
	 * <p>This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the configurationRequirements property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getConfigurationRequirements().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>Objects of the following type(s) are allowed in the list
	 * {@link ConfigurationRequirement }
	 * 
	 * 
	 */
	public List<ConfigurationRequirement> getConfigurationRequirements() {
		// Creating the list lazily means this getter never returns null.
		if (configurationRequirements == null) {
			configurationRequirements = new ArrayList<ConfigurationRequirement>();
		}
		return this.configurationRequirements;
	}

	// An empty list reports as unset, just like a null one.
	public boolean isSetConfigurationRequirements() {
		return ((this.configurationRequirements != null) && (!this.configurationRequirements.isEmpty()));
	}

	public void unsetConfigurationRequirements() {
		this.configurationRequirements = null;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(String value) {
		this.name = value;
	}

	public boolean isSetName() {
		return (this.name != null);
	}

	/**
	 * Gets the value of the version property.
	 * 
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 */
	public void setVersion(int value) {
		this.version = value;
	}

	// Always true, because a primitive version has no unset state.
	public boolean isSetVersion() {
		return true;
	}

	/**
	 * Returns true if o is an ExtensionTemplate object with the same name
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ExtensionTemplate)) {
			return false;
		}
		String otherName = ((ExtensionTemplate) o).name;
		return (otherName == null ? this.name == null : otherName.equals(this.name));
	}

	@Override
	public int hashCode() {
		return (name == null ? 0 : name.hashCode());
	}

	/**
	 * Compares to another ExtensionTemplate object by name
	 */
	@Override
	public int compareTo(ExtensionTemplate o) {
		// Orders templates by the natural String order of their names, which is case-sensitive;
		// for example "Zeta" sorts before "alpha".
		return (this.name.compareTo(o.name));
	}

}
