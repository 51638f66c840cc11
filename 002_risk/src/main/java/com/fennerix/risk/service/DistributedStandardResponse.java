package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DistributedStandardResponse complex type.
 * 
 * <pre>
 * &lt;complexType name="DistributedStandardResponse">
 *   &lt;complexContent>
 *     &lt;extension base="DistributedResponse">
 *       &lt;sequence>
 *         &lt;element ref="ReturnObject" minOccurs="0"/>
 *         &lt;element ref="Exception" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="success" type="{http://www.w3.org/2001/XMLSchema}boolean" use="required"/>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DistributedStandardResponse", propOrder = { "returnObject", "exception" })
public class DistributedStandardResponse
	extends DistributedResponse
	implements Serializable
{

	// Fixed serial version, so Java-serialized instances stay compatible only while the field
	// layout stays compatible.
	private static final long serialVersionUID = 1L;
	// propOrder on the class puts ReturnObject before Exception in the XML sequence; both elements
	// are optional, so either field may be null.
	@XmlElement(name = "ReturnObject")
	protected RemoteObject returnObject;
	@XmlElement(name = "Exception")
	protected DistributedException exception;
	// Required in the schema, and a primitive, so it is always written; an object that is never
	// assigned sends false.
	@XmlAttribute(required = true)
	protected boolean success;

	/**
	 * Default no-arg constructor
	 * 
	 */
	public DistributedStandardResponse()
	{
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public DistributedStandardResponse(final RemoteObject returnObject, final DistributedException exception, final boolean success)
	{
		super();
		this.returnObject = returnObject;
		this.exception = exception;
		this.success = success;
	}

	/**
	 * Gets the value of the returnObject property.
	 * 
	 * @return
	 *         possible object is
	 *         {@link RemoteObject }
	 * 
	 */
	public RemoteObject getReturnObject()
	{
		return returnObject;
	}

	/**
	 * Sets the value of the returnObject property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link RemoteObject }
	 * 
	 */
	public void setReturnObject(final RemoteObject value)
	{
		this.returnObject = value;
	}

	/**
	 * Gets a value indicating whether the returnObject property is set.
	 * 
	 */
	public boolean isSetReturnObject()
	{
		return (this.returnObject != null);
	}

	/**
	 * Gets the value of the exception property.
	 * 
	 * @return
	 *         possible object is
	 *         {@link DistributedException }
	 * 
	 */
	public DistributedException getException()
	{
		return exception;
	}

	/**
	 * Sets the value of the exception property.
	 * 
	 * @param value
	 *            allowed object is
	 *            {@link DistributedException }
	 * 
	 */
	public void setException(final DistributedException value)
	{
		this.exception = value;
	}

	/**
	 * Gets a value indicating whether the exception property is set.
	 * 
	 */
	public boolean isSetException()
	{
		return (this.exception != null);
	}

	/**
	 * Gets the value of the success property.
	 * 
	 */
	public boolean isSuccess()
	{
		return success;
	}

	/**
	 * Sets the value of the success property.
	 * 
	 */
	public void setSuccess(final boolean value)
	{
		this.success = value;
	}

	/**
	 * Gets a value indicating whether the success property is set.
	 * 
	 */
	public boolean isSetSuccess()
	{
		// Always true because a primitive boolean cannot be absent; it cannot tell an explicit
		// false from the default.
		return true;
	}

}
