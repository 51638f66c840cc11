/*
 * Groups report outputs into viewing, saving and printing.
 */
package com.fennerix.risk.common.enums;

public enum OutputCategory {
    /**
     * View Reports
     * 
     */
    View,
    /**
     * Save Reports
     * 
     */
    Save,
    /**
     * Print Reports
     * 
     */
    Print;

    public String value() {
        return name();
    }

    /**
     * Goes through valueOf, so the text must equal the constant name exactly: "View" works, "view"
     * throws IllegalArgumentException.
     */
    public static OutputCategory fromValue(String v) {
        return valueOf(v);
    }

}
