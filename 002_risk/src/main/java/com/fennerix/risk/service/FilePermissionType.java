/*
 * Names the read, write and execute permissions; value and fromValue convert each constant to and
 * from its exact name.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * File permission types.
 */
@XmlEnum
public enum FilePermissionType {

    READ,
    WRITE,
    EXECUTE;

    public String value() {
        return name();
    }

    public static FilePermissionType fromValue(String v) {
        return valueOf(v);
    }

}
