package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CalibrationCriteriaFieldValue")
public class CalibrationCriteriaFieldValue extends ConfigurationFieldValueBase implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All three attributes are optional strings and are carried as text; a null one is not
	 * written.
	 */
	@XmlAttribute(name = "InstrumentId")
	protected String instrumentId;
	@XmlAttribute(name = "TimeToExpiration")
	protected String timeToExpiration;
	@XmlAttribute(name = "ToolsetId")
	protected String toolsetId;

	public CalibrationCriteriaFieldValue() {
	}

	/**
	 * Stores the arguments as given; null for any one means that attribute is left out of the XML.
	 */
	public CalibrationCriteriaFieldValue(final String instrumentId,
			final String timeToExpiration, final String toolsetId) {
		
		this.instrumentId = instrumentId;
		this.timeToExpiration = timeToExpiration;
		this.toolsetId = toolsetId;
	}

	/**
	 * Gets the value of the instrumentId property.
	 * 
	 */
	public String getInstrumentId() {
		return instrumentId;
	}

	/**
	 * Sets the value of the instrumentId property.
	 * 
	 */
	public void setInstrumentId(String value) {
		this.instrumentId = value;
	}

	/**
	 * Returns true if instrumentId is set.
	 * 
	 */
	public boolean isSetInstrumentId() {
		return (this.instrumentId != null);
	}

	/**
	 * Gets the value of the timeToExpiration property.
	 * 
	 */
	public String getTimeToExpiration() {
		return timeToExpiration;
	}

	/**
	 * Sets the value of the timeToExpiration property.
	 * 
	 */
	public void setTimeToExpiration(String value) {
		this.timeToExpiration = value;
	}

	/**
	 * Returns true if timeToExpiration is set.
	 * 
	 */
	public boolean isSetTimeToExpiration() {
		return (this.timeToExpiration != null);
	}

	/**
	 * Gets the value of the toolsetId property.
	 * 
	 */
	public String getToolsetId() {
		return toolsetId;
	}

	/**
	 * Sets the value of the toolsetId property.
	 * 
	 */
	public void setToolsetId(String value) {
		this.toolsetId = value;
	}

	/**
	 * Returns true if toolsetId is set.
	 * 
	 */
	public boolean isSetToolsetId() {
		return (this.toolsetId != null);
	}
}
