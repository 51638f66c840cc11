/*
 * Three version relations, mapped to XML by their constant names.
 */
package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum VersionMatchType {

    OLDER,
    SAME,
    NEWER;

    public String value() {
        return name();
    }

    /**
     * An unmatched or differently cased string makes valueOf throw IllegalArgumentException.
     */
    public static VersionMatchType fromValue(String v) {
        return valueOf(v);
    }

}
