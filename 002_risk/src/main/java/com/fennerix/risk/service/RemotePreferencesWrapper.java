package com.fennerix.risk.service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Provides additional information on preferences.
 * 
 * <p>Java class for RemotePreferencesWrapper complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="RemotePreferencesWrapper">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Preferences" type="RemotePreferences" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"preferences"
})
@XmlRootElement(name = "RemotePreferencesWrapper")
public class RemotePreferencesWrapper
	extends RemoteObject
	implements Serializable
{

	// Kept at 1 for serialization compatibility.
	private final static long serialVersionUID = 1L;
	@XmlElement(name = "Preferences")
	protected RemotePreferences preferences;

	/**
	 * Default constructor
	 * 
	 */
	public RemotePreferencesWrapper() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 * @param preferences
	 * 
	 */
	public RemotePreferencesWrapper(final RemotePreferences preferences) {
		super();
		// Holds the caller's RemotePreferences instance directly.
		this.preferences = preferences;
	}

	/**
	 * Gets the value of the preferences property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link RemotePreferences }
	 *     
	 */
	public RemotePreferences getPreferences() {
		return this.preferences;
	}

	/**
	 * Sets the value of the preferences property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link RemotePreferences }
	 *     
	 */
	public void setPreferences(final RemotePreferences value) {
		this.preferences = value;
	}

	// Preferences is optional in the schema, so null means unset.
	public boolean isSetPreferences() {
		return (this.preferences!= null);
	}

}
