package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for DashboardFileAction.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="DashboardFileAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SAVE"/>
 *     &lt;enumeration value="DELETE"/>
 *     &lt;enumeration value="LOAD"/>
 *     &lt;enumeration value="MOVE"/>
 *     &lt;enumeration value="CREATE"/>
 *     &lt;enumeration value="COPY"/>
 *     &lt;enumeration value="CHMOD"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum DashboardFileAction {

	/**
	 * Constant names are the XML values; renaming one changes the wire format.
	 */
	SAVE, DELETE, LOAD, MOVE, CREATE, COPY, CHMOD;

	public String value() {
		return name();
	}

	public static DashboardFileAction fromValue(final String v) {
		// valueOf throws IllegalArgumentException for unknown text and NullPointerException for
		// null.
		return valueOf(v);
	}

}
