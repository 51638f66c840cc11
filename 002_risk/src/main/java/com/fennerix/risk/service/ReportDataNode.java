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
 * Represents a data node in the xml produced when data nodes are used.
 * 
 * <p>Java class for ReportDataNode complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ReportDataNode">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DataPoints" type="ReportDataPoint" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportDataNode", propOrder = {
	"dataPoints"
})
public class ReportDataNode implements Serializable
{

	private final static long serialVersionUID = 1L;
	@XmlElement(name = "DataPoints")
	protected List<ReportDataPoint> dataPoints;
	// Name is required by the schema but is not checked here.
	@XmlAttribute(name = "Name", required = true)
	protected String name;

	/**
	 * Default constructor
	 * 
	 */
	public ReportDataNode() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param dataPoints
	 * @param name
	 * 
	 */
	public ReportDataNode(final List<ReportDataPoint> dataPoints, final String name) {
		super();
		this.dataPoints = dataPoints;
		this.name = name;
	}

	/**
	 * Gets the value of the dataPoints property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the dataPoints property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getDataPoints().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ReportDataPoint }
	 * 
	 * 
	 * @return
	 *     The value of the dataPoints property.
	 */
	public List<ReportDataPoint> getDataPoints() {
		// Never returns null; a fresh list is created when none was unmarshalled.
		if (this.dataPoints == null) {
			this.dataPoints = new ArrayList<ReportDataPoint>();
		}
		return this.dataPoints;
	}

	// Both null and empty count as unset.
	public boolean isSetDataPoints() {
		return ((this.dataPoints!= null)&&(!this.dataPoints.isEmpty()));
	}

	public void unsetDataPoints() {
		this.dataPoints = null;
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
		return this.name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setName(final String value) {
		this.name = value;
	}

	public boolean isSetName() {
		return (this.name!= null);
	}

}
