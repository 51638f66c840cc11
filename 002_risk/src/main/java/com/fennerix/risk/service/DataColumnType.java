package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>
 * Java class for DataColumnType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="DataColumnType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="STRING"/>
 *     &lt;enumeration value="DOUBLE"/>
 *     &lt;enumeration value="DOUBLE_0"/>
 *     &lt;enumeration value="DOUBLE_2"/>
 *     &lt;enumeration value="DOUBLE_4"/>
 *     &lt;enumeration value="DOUBLE_6"/>
 *     &lt;enumeration value="DOUBLE_8"/>
 *     &lt;enumeration value="DATE"/>
 *     &lt;enumeration value="INT"/>
 *     &lt;enumeration value="TABLE"/>
 *     &lt;enumeration value="XML"/>
 *     &lt;enumeration value="CSV"/>
 *     &lt;enumeration value="JULIAN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlEnum
public enum DataColumnType {

	/**
	 * Constant names are the XML values; renaming or reordering by name changes the wire format.
	 */
	STRING, DOUBLE, DOUBLE_0, DOUBLE_2, DOUBLE_4, DOUBLE_6, DOUBLE_8, DATE, INT, TABLE, XML, CSV, JULIAN;

	public String value() {
		return name();
	}

	public static DataColumnType fromValue(final String v) {
		// Throws IllegalArgumentException on unknown text and NullPointerException on null.
		return valueOf(v);
	}

}
