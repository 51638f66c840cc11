package com.fennerix.risk.service;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * JAXB binds this class through its fields, so the three attributes below are read and written
 * directly, not through the getters and setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LicenseFeature")
public class LicenseFeature implements Serializable {
	/**
	 * Keep this value fixed unless the serialized form must stop matching earlier streams.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Written as an XML attribute and converted through Adapter2; a null date leaves the attribute
	 * out.
	 */
	@XmlAttribute
	@XmlJavaTypeAdapter(Adapter2 .class)
	protected Date expirationDate;
	@XmlAttribute
	protected String packageName;
	@XmlAttribute
	protected String pluginName;

	/**
	 * Default constructor
	 * 
	 */
	public LicenseFeature() {
		super();
	}

	/**
	 * Fully-initialising value constructor
	 * 
	 */
	public LicenseFeature(Date expirationDate, String packageName, String pluginName) {
		super();
		// The arguments are stored as given; any of them may be null.
		this.expirationDate = expirationDate;
		this.packageName = packageName;
		this.pluginName = pluginName;
	}

	/**
	 * Gets the value of the expirationDate property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getExpirationDate() {
		return expirationDate;
	}

	/**
	 * Sets the value of the expirationDate property.
	 * 
	 * @param value allowed object is {@link Date }
	 * 
	 */
	public void setExpirationDate(Date value) {
		expirationDate = value;
	}

	/**
	 * Returns true if expirationDate is not null, otherwise false.
	 * 
	 */
	public boolean isSetExpirationDate() {
		// Lets callers tell an absent expiration date from a present one before they use it.
		return (expirationDate != null);
	}

	/**
	 * Gets the value of the packageName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Sets the value of the packageName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setPackageName(String value) {
		packageName = value;
	}

	/**
	 * Returns true if packageName is not null, otherwise false.
	 * 
	 */
	public boolean isSetPackageName() {
		return (packageName != null);
	}

	/**
	 * Gets the value of the pluginName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPluginName() {
		return pluginName;
	}

	/**
	 * Sets the value of the pluginName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setPluginName(String value) {
		pluginName = value;
	}

	/**
	 * Returns true if pluginName is not null, otherwise false.
	 * 
	 */
	public boolean isSetPluginName() {
		return (pluginName != null);
	}

}
