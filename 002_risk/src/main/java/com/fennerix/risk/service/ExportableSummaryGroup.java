package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Contains a name/id pair for a summary group that can be used as a column name.
 * 
 * <p>Java class for ExportableSummaryGroup complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="Label" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="RefTableEnumId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="TranFieldEnumId" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="TranInfoName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ExportableSummaryGroup")
public class ExportableSummaryGroup
	implements Serializable
{

	/**
	 * Bump this value whenever the serialized field layout changes, or Java deserialization of
	 * stored instances will fail.
	 */
	private final static long serialVersionUID = 1L;

	// Member Variables
	@XmlAttribute(name = "Label", required = true)
	protected String label;
	/**
	 * Both enum ids are carried as text, with no conversion to numbers.
	 */
	@XmlAttribute(name = "RefTableEnumId", required = true)
	protected String refTableEnumId;
	@XmlAttribute(name = "TranFieldEnumId", required = true)
	protected String tranFieldEnumId;
	@XmlAttribute(name = "TranInfoName", required = true)
	protected String tranInfoName;

	public ExportableSummaryGroup() {
		// Do nothing
	}

	/**
	 * The four String parameters must be passed in this alphabetical order; the compiler cannot
	 * detect a mix-up between them.
	 */
	public ExportableSummaryGroup(String label, String refTableEnumId, String tranFieldEnumId, String tranInfoName) {
		super();
		this.label = label;
		this.refTableEnumId = refTableEnumId;
		this.tranFieldEnumId = tranFieldEnumId;
		this.tranInfoName = tranInfoName;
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

	/**
	 * Each isSet check only tests for null, so an empty string counts as set.
	 */
	public boolean isSetLabel() {
		return (this.label != null);
	}

	/**
	 * Gets the value of the refTableEnumId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getRefTableEnumId() {
		return refTableEnumId;
	}

	/**
	 * Sets the value of the refTableEnumId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setRefTableEnumId(String value) {
		this.refTableEnumId = value;
	}

	public boolean isSetRefTableEnumId() {
		return (this.refTableEnumId != null);
	}

	/**
	 * Gets the value of the tranFieldEnumId property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTranFieldEnumId() {
		return tranFieldEnumId;
	}

	/**
	 * Sets the value of the tranFieldEnumId property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTranFieldEnumId(String value) {
		this.tranFieldEnumId = value;
	}

	public boolean isSetTranFieldEnumId() {
		return (this.tranFieldEnumId != null);
	}

	/**
	 * Gets the value of the tranInfoName property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getTranInfoName() {
		return tranInfoName;
	}

	/**
	 * Sets the value of the tranInfoName property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setTranInfoName(String value) {
		this.tranInfoName = value;
	}

	public boolean isSetTranInfoName() {
		return (this.tranInfoName != null);
	}

}
