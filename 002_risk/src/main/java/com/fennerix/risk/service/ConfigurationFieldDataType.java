/*
 * Enumerates constants that JAXB maps to and from XML by their exact constant names, since no
 * @XmlEnumValue overrides them.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum ConfigurationFieldDataType {
	NOT_IMPLEMENTED,
	TEXT_VALUE,
	BOOLEAN_VALUE,
	EXTERNAL_CONFIGURATION,
	SHOCK_CONFIGURATION,
	RECONCILIATION_CONFIGURATION,
	INDEX_HEDGE_VALUE,
	ENUM_VALUE,
	RISK_FACTOR,
	MULTI_ENUM_VALUE,
	COMPARISON_VALUE,
	GRIDPOINTS_VALUE,
	OPTIONAL_ENUM_VALUE,
	KEY_VALUE_PAIR,
	VALUE_GROUP,
	DATE_SEQUENCES_GROUPS,
	CALIBRATION_CRITERIA_GROUPS,
	DATE_SEQUENCES_VALUES,
	DATE_VALUE,
	SCENARIO_TEMPLATE,
	RISK_ATTRIBUTES,
	SUMMARY_GROUP_HIERARCHY;

	public String value() {
		return name();
	}

	/**
	 * valueOf needs an exact, case-sensitive constant name: an unknown string throws
	 * IllegalArgumentException and null throws NullPointerException.
	 */
	public static ConfigurationFieldDataType fromValue(String v) {
		return valueOf(v);
	}
}
