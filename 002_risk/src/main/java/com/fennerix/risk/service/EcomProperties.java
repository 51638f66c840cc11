package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EcomProperties complex type.
 * 
 * <pre>
 * &lt;complexType name="EcomProperties">
 *   &lt;complexContent>
 *     &lt;extension base="RemoteObject">
 *       &lt;attribute name="EcomTopic" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LocalDaemon" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EcomProperties")
public class EcomProperties
	extends RemoteObject
	implements Serializable
{

	/**
	 * Fixed serial version for Java serialization of this RemoteObject subtype.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Both attributes are required by the schema, but nothing here rejects null. A null field is
	 * simply left out when the object is marshalled.
	 */
	@XmlAttribute(name = "EcomTopic", required = true)
	protected String ecomTopic;
	@XmlAttribute(name = "LocalDaemon", required = true)
	protected String localDaemon;

	/**
	 * Default no-arg constructor
	 * 
	 */
	public EcomProperties()
	{
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public EcomProperties(final String ecomTopic, final String localDaemon)
	{
		super();
		this.ecomTopic = ecomTopic;
		this.localDaemon = localDaemon;
	}

	/**
	 * Gets the value of the ecomTopic property.
	 * 
	 * @return
	 *         possible object is
	 *         {@link String }
	 * 
	 */
	public String getEcomTopic()
	{
		return ecomTopic;
	}

	/**
	 * Sets the value of the ecomTopic property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link String }
	 * 
	 */
	public void setEcomTopic(final String value)
	{
		this.ecomTopic = value;
	}

	/**
	 * Gets a value indicating whether the ecomTopic property is set.
	 * 
	 */
	public boolean isSetEcomTopic()
	{
		// Only a null check, so an empty string counts as set.
		return (this.ecomTopic != null);
	}

	/**
	 * Gets the value of the localDaemon property.
	 * 
	 * @return
	 *         possible object is
	 *         {@link String }
	 * 
	 */
	public String getLocalDaemon()
	{
		return localDaemon;
	}

	/**
	 * Sets the value of the localDaemon property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link String }
	 * 
	 */
	public void setLocalDaemon(final String value)
	{
		this.localDaemon = value;
	}

	/**
	 * Gets a value indicating whether the localDaemon property is set.
	 * 
	 */
	public boolean isSetLocalDaemon()
	{
		// Only a null check, so an empty string counts as set.
		return (this.localDaemon != null);
	}

}
