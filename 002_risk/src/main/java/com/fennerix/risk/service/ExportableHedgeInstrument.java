package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes a single hedge instrument.
 * 
 * <p>Java class for ExportableHedgeInstrument complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="DealNum" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="EndDate" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="InsNum" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="StartDate" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Toolset" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ExportableHedgeInstrument")
public class ExportableHedgeInstrument
	implements Serializable
{

	/**
	 * Bump this value whenever the serialized field layout changes, or Java deserialization of
	 * stored instances will fail.
	 */
	private final static long serialVersionUID = 1L;

	// Member Variables
	@XmlAttribute(name = "DealNum")
	protected String dealNum;
	/**
	 * Dates are stored as plain strings, so no parsing or format check happens in this class.
	 */
	@XmlAttribute(name = "EndDate", required = true)
	protected String endDate;
	@XmlAttribute(name = "InsNum", required = true)
	protected String insNum;
	@XmlAttribute(name = "Name", required = true)
	protected String name;
	@XmlAttribute(name = "StartDate", required = true)
	protected String startDate;
	@XmlAttribute(name = "Toolset", required = true)
	protected String toolset;

	public ExportableHedgeInstrument() {
		// Do nothing
	}

	/**
	 * The six String parameters follow the schema's alphabetical order. Swapping any two, such as
	 * startDate and endDate, still compiles and goes unnoticed.
	 */
	public ExportableHedgeInstrument(String dealNum, String endDate, String insNum, String name, String startDate, String toolset) {
		super();
		this.dealNum = dealNum;
		this.endDate = endDate;
		this.insNum = insNum;
		this.name = name;
		this.startDate = startDate;
		this.toolset = toolset;
	}

	/**
	 * Gets the value of the dealNum property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDealNum() {
		return dealNum;
	}

	/**
	 * Sets the value of the dealNum property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDealNum(String value) {
		this.dealNum = value;
	}

	/**
	 * A null deal number is valid and simply means the attribute is left out of the XML.
	 */
	public boolean isSetDealNum() {
		return (this.dealNum != null);
	}

	/**
	 * Gets the value of the endDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getEndDate() {
		return endDate;
	}

	/**
	 * Sets the value of the endDate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setEndDate(String value) {
		this.endDate = value;
	}

	/**
	 * Null checks only; an empty string counts as set.
	 */
	public boolean isSetEndDate() {
		return (this.endDate != null);
	}

	/**
	 * Gets the value of the insNum property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getInsNum() {
		return insNum;
	}

	/**
	 * Sets the value of the insNum property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setInsNum(String value) {
		this.insNum = value;
	}

	public boolean isSetInsNum() {
		return (this.insNum != null);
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
	 * Gets the value of the startDate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * Sets the value of the startDate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setStartDate(String value) {
		this.startDate = value;
	}

	public boolean isSetStartDate() {
		return (this.startDate != null);
	}

	/**
	 * Gets the value of the toolset property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getToolset() {
		return toolset;
	}

	/**
	 * Sets the value of the toolset property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setToolset(String value) {
		this.toolset = value;
	}

	public boolean isSetToolset() {
		return (this.toolset != null);
	}

}
