/*
 * Lists the kinds of file-system node. value returns a constant's name and fromValue parses it
 * back, throwing IllegalArgumentException for any other string, such as lowercase "xml".
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * File system node types.
 */
@XmlEnum
public enum FileType {

    CONFIGURATION,
    CONFIGURATION_DEFAULT,
    DATA_ROW_CONFIGURATION,
    CONFIGURATION_GROUP,
    CONFIGURATION_TEMPLATE,
    DATA_SET,
    SAVED_DATA,
    DIRECTORY,
    CRYSTAL_REPORT,
    WORKSPACE,
    XML;

    public String value() {
        return name();
    }

    public static FileType fromValue(String v) {
        return valueOf(v);
    }

}
