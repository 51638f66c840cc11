package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

//<complexType>
//<attribute name="ConfigId" type="{http://www.w3.org/2001/XMLSchema}int" use="required" />
//<attribute name="QueryId" type="{http://www.w3.org/2001/XMLSchema}int" use="required" />
//</complexType>
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AdhocConfigurationDetails")
public class AdhocConfigurationDetails
implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both attributes are primitives, so a missing attribute leaves 0 on read and a value is
	 * always written on output.
	 */
	@XmlAttribute(name = "ConfigId", required = true)
	protected int configId;
	@XmlAttribute(name = "QueryId", required = true)
	protected int queryId;

	public AdhocConfigurationDetails() {
	}

	public AdhocConfigurationDetails(int configId, int queryId) {
		super();
		this.configId = configId;
		this.queryId = queryId;
	}

	/**
	 * Gets the value of the configId property.
	 * 
	 */
	public int getConfigId() {
		return configId;
	}

	/**
	 * Sets the value of the configId property.
	 * 
	 */
	public void setConfigId(int value) {
		this.configId = value;
	}

	/**
	 * Returns true if configId is set.
	 * 
	 */
	public boolean isSetConfigId() {
		return true;
	}

	/**
	 * Gets the value of the queryId property.
	 * 
	 */
	public int getQueryId() {
		return queryId;
	}

	/**
	 * Sets the value of the queryId property.
	 * 
	 */
	public void setQueryId(int value) {
		this.queryId = value;
	}

	/**
	 * Returns true if queryId is set.
	 * 
	 */
	public boolean isSetQueryId() {
		return true;
	}

}
