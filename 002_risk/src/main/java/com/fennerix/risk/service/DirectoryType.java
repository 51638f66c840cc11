package com.fennerix.risk.service;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Risk Service Directory Type.
 *
 * <p>
 * Java class for DirectoryType.
 *
 * <pre>
 * &lt;simpleType name="DirectoryType"&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *         &lt;enumeration value="ROOT"/&gt;
 *         &lt;enumeration value="TEMPLATE"/&gt;
 *         &lt;enumeration value="DEFAULT"/&gt;
 *         &lt;enumeration value="USER"/&gt;
 *         &lt;enumeration value="ALL_USER"/&gt;
 *         &lt;enumeration value="DEMO_DATA"/&gt;
 *         &lt;enumeration value="GLOBAL"/&gt;
 *         &lt;enumeration value="TREE_CONFIGURATION"/&gt;
 *         &lt;enumeration value="SAVED_DATA"/&gt;
 *         &lt;enumeration value="INSTALLED_PLUGINS"/&gt;
 *         &lt;enumeration value="DASHBOARD_ROOT"/&gt;
 *     &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 *
 */
@XmlEnum
public enum DirectoryType {

    /**
     * The XML values are these constant names exactly, so renaming a constant changes what is
     * written and read.
     */
    ROOT, TEMPLATE, DEFAULT, USER, ALL_USER, DEMO_DATA, GLOBAL, TREE_CONFIGURATION, SAVED_DATA, INSTALLED_PLUGINS, DASHBOARD_ROOT;

    public String value() {
        return name();
    }

    public static DirectoryType fromValue(String v) {
        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name, and
        // NullPointerException for null.
        return valueOf(v);
    }

}
