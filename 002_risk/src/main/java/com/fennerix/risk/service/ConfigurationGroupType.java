/*
 * Enumerates configuration group kinds, read and written in XML by their exact constant names.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum ConfigurationGroupType {
    NONE,
    POSITION,
    START_END_DATE,
    DATE_RANGE,
    ADVANCED,
    RISK_TYPES,
    CURVE_SHOCKS,
    HIST_PERIODS,
    REVAL_SETTINGS,
    VAR_SETTINGS;

    public String value() {
        return name();
    }

    /**
     * Unknown or differently cased names throw IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static ConfigurationGroupType fromValue(String groupType) {
        return valueOf(groupType);
    }
}
