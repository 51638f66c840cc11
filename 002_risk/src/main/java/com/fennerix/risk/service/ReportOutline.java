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
 * Contains information on a generic configuration outline.
 * 
 * <p>Java class for ReportOutline complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReportOutline">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ConfigurationRequirements" type="ConfigurationRequirement" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="ReportType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportOutline", propOrder = {
	"configurationRequirements"
})
public class ReportOutline implements Serializable
{

	private final static long serialVersionUID = 1L;
	@XmlElement(name = "ConfigurationRequirements")
	protected List<ConfigurationRequirement> configurationRequirements;
	// ReportType is required by the schema but not checked here.
	@XmlAttribute(name = "ReportType", required = true)
	protected String reportType;

	/**
	 * Default constructor
	 * 
	 */
	public ReportOutline() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param configurationRequirements
	 * @param reportType
	 * 
	 */
	public ReportOutline(final List<ConfigurationRequirement> configurationRequirements, final String reportType) {
		super();
		// The requirements list is shared with the caller.
		this.configurationRequirements = configurationRequirements;
		this.reportType = reportType;
	}

	/**
	 * Gets the value of the configurationRequirements property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the configurationRequirements property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getConfigurationRequirements().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ConfigurationRequirement }
	 * 
	 * 
	 * @return
	 *     The value of the configurationRequirements property.
	 */
	public List<ConfigurationRequirement> getConfigurationRequirements() {
		// Never returns null; an empty list is created on first access.
		if (this.configurationRequirements == null) {
			this.configurationRequirements = new ArrayList<ConfigurationRequirement>();
		}
		return this.configurationRequirements;
	}

	// Both null and empty count as unset.
	public boolean isSetConfigurationRequirements() {
		return ((this.configurationRequirements!= null)&&(!this.configurationRequirements.isEmpty()));
	}

	public void unsetConfigurationRequirements() {
		this.configurationRequirements = null;
	}

	/**
	 * Gets the value of the reportType property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getReportType() {
		return this.reportType;
	}

	/**
	 * Sets the value of the reportType property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setReportType(final String value) {
		this.reportType = value;
	}

	public boolean isSetReportType() {
		return (this.reportType!= null);
	}

}
