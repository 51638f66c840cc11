package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for DashboardPermissionType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="DashboardPermissionType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FULL"/>
 *     &lt;enumeration value="READONLY"/>
 *     &lt;enumeration value="NONE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum DashboardPermissionType {

	/**
	 * Constant names are the XML values; renaming one changes the wire format.
	 */
	FULL, READONLY, NONE;

	public String value() {
		return name();
	}

	public static DashboardPermissionType fromValue(final String v) {
		// Throws IllegalArgumentException on unknown text and NullPointerException on null.
		return valueOf(v);
	}

}
