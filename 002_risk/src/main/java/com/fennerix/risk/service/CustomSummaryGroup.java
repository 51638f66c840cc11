package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="FileId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="Label" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="RefTableEnumId" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="TranFieldEnumId" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="TranInfoName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CustomSummaryGroup")
public class CustomSummaryGroup implements Serializable, Comparable<CustomSummaryGroup> {
	/**
	 * Bump this if the serialized field layout changes, or old streams deserialize against the
	 * wrong shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so an absent FileId attribute stays null; isSetFileId and unsetFileId rely on that.
	 */
	@XmlAttribute(name = "FileId")
	protected Integer fileId;
	@XmlAttribute(name = "Label", required = true)
	protected String label;
	/**
	 * Primitive int: an absent attribute unmarshals as 0, so "not set" cannot be told apart from
	 * 0.
	 */
	@XmlAttribute(name = "RefTableEnumId", required = true)
	protected int refTableEnumId;
	@XmlAttribute(name = "TranFieldEnumId", required = true)
	protected int tranFieldEnumId;
	@XmlAttribute(name = "TranInfoName")
	protected String tranInfoName;
	

	public CustomSummaryGroup() {
	}

	/**
	 * fileId may be null here, leaving the attribute out on marshal.
	 */
	public CustomSummaryGroup(final Integer fileId, final String label, final int refTableEnumId, final int tranFieldEnumId, final String tranInfoName) {
		this.fileId = fileId;
		this.label = label;
		this.refTableEnumId = refTableEnumId;
		this.tranFieldEnumId = tranFieldEnumId;
		this.tranInfoName = tranInfoName;
	}

	/**
	 * Gets the value of the fileId property.
	 * 
	 */
	public int getFileId() {
		// Auto-unboxing throws NullPointerException when fileId is unset; check isSetFileId first.
		return fileId;
	}

	/**
	 * Sets the value of the fileId property.
	 * 
	 */
	public void setFileId(int value) {
		fileId = value;
	}

	/**
	 * Returns true if fileId is set
	 */
	public boolean isSetFileId() {
		return fileId != null;
	}

	/**
	 * Unsets the fileId property
	 * 
	 */
	public void unsetFileId() {
		fileId = null;
	}

	/**
	 * Gets the value of the label property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the value of the label property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setLabel(final String value) {
		this.label = value;
	}

	/**
	 * Returns true if label is set.
	 * 
	 */
	public boolean isSetLabel() {
		return this.label != null;
	}

	/**
	 * Gets the value of the refTableEnumId property.
	 * 
	 */
	public int getRefTableEnumId() {
		return refTableEnumId;
	}

	/**
	 * Sets the value of the refTableEnumId property.
	 * 
	 */
	public void setRefTableEnumId(final int value) {
		this.refTableEnumId = value;
	}

	/**
	 * Returns true if refTableEnumId is set.
	 * 
	 */
	public boolean isSetRefTableEnumId() {
		// Always true because a primitive int has no unset state.
		return true;
	}

	/**
	 * Gets the value of the tranFieldEnumId property.
	 * 
	 */
	public int getTranFieldEnumId() {
		return tranFieldEnumId;
	}

	/**
	 * Sets the value of the tranFieldEnumId property.
	 * 
	 */
	public void setTranFieldEnumId(final int value) {
		this.tranFieldEnumId = value;
	}

	/**
	 * Returns true if tranFieldEnumId is set.
	 * 
	 */
	public boolean isSetTranFieldEnumId() {
		// Always true for the same reason as isSetRefTableEnumId.
		return true;
	}

	/**
	 * Gets the value of the tranInfoName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTranInfoName() {
		return tranInfoName;
	}

	/**
	 * Sets the value of the tranInfoName property.
	 * 
	 */
	public void setTranInfoName(final String value) {
		this.tranInfoName = value;
	}

	/**
	 * Returns true if tranInfoName is set.
	 * 
	 */
	public boolean isSetTranInfoName() {
		return this.tranInfoName != null;
	}

	/**
	 * Equality rests on label alone; two groups with the same label but different ids are equal.
	 * hashCode also rests on label alone, so hash-based collections treat them as one.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof CustomSummaryGroup)) {
			return false;
		}
		// Throws NullPointerException when this.label is null and obj is a CustomSummaryGroup.
		return ((CustomSummaryGroup) obj).label.equals(this.label);
	}

	@Override
	public int hashCode() {
		return label == null ? 0 : label.hashCode();
	}

	@Override
	public int compareTo(final CustomSummaryGroup group) {
		
		// Orders by label using String natural order, consistent with equals; a null label on
		// either side throws.
		return this.label.compareTo(group.label);
	}
	
	@Override
	public String toString() {
		// Throws NullPointerException when label is unset.
		return label.toString();
	}
}
