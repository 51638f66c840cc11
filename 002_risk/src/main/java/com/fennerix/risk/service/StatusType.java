/*
 * Job states that XML binding maps by constant name; value and fromValue convert between a
 * constant and its exact text.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * <p>Java class for StatusType.
 * 
 */
@XmlEnum
public enum StatusType {

    READY,
    RUNNING,
    ABORTED,
    FAILED,
    RETRYING,
    QUEUED,
    CANCELED,
    FINISHED,
    STARTED;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive and throws on unknown or null text rather than returning null.
     */
    public static StatusType fromValue(final String v) {
        return valueOf(v);
    }

}
