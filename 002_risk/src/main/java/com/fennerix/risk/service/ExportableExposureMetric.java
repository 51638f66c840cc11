package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a name/id pair for an exposure metric that can be used as a column name.
 * 
 * <p>Java class for ExportableExposureMetric complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="DealColName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Label" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ResultColName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ResultId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ExportableExposureMetric")
public class ExportableExposureMetric
	implements Serializable
{

	/**
	 * Bump this value whenever the serialized field layout changes, or Java deserialization of
	 * stored instances will fail.
	 */
	private final static long serialVersionUID = 1L;

	// Member Variables
	@XmlAttribute(name = "DealColName", required = true)
	protected String dealColName;
	@XmlAttribute(name = "Label", required = true)
	protected String label;
	@XmlAttribute(name = "ResultColName", required = true)
	protected String resultColName;
	@XmlAttribute(name = "ResultId", required = true)
	protected String resultId;

	public ExportableExposureMetric() {
		// Do nothing
	}

	/**
	 * The constructor parameters follow the schema's alphabetical attribute order. All four are
	 * Strings, so the compiler cannot catch arguments passed in the wrong order.
	 */
	public ExportableExposureMetric(String dealColName, String label, String resultColName, String resultId) {
		super();
		this.dealColName = dealColName;
		this.label = label;
		this.resultColName = resultColName;
		this.resultId = resultId;
	}

	/**
	 * Gets the value of the dealColName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getDealColName() {
		return dealColName;
	}

	/**
	 * Sets the value of the dealColName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setDealColName(String value) {
		this.dealColName = value;
	}

	/**
	 * Each isSet check only tests for null; an empty string still counts as set.
	 */
	public boolean isSetDealColName() {
		return (this.dealColName != null);
	}

	/**
	 * Gets the value of the label property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the value of the label property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	public boolean isSetLabel() {
		return (this.label != null);
	}

	/**
	 * Gets the value of the resultColName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getResultColName() {
		return resultColName;
	}

	/**
	 * Sets the value of the resultColName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setResultColName(String value) {
		this.resultColName = value;
	}

	public boolean isSetResultColName() {
		return (this.resultColName != null);
	}

	/**
	 * Gets the value of the resultId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getResultId() {
		// The result id is held as text, not as a number, so no numeric parsing happens here.
		return resultId;
	}

	/**
	 * Sets the value of the resultId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setResultId(String value) {
		this.resultId = value;
	}

	public boolean isSetResultId() {
		return (this.resultId != null);
	}

}
