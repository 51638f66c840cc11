/*
 * Names five decommission stages by display text only, with fromName as the only reverse lookup;
 * unlike most of its neighbours it has no integer code and does not implement EnumBase.
 */
package com.fennerix.risk.common.enums;

public enum EnumDecommissionStatus {
    /**
     * The declaration order runs from ACTIVE to DECOMMISSIONED, so compareTo and ordinal follow
     * that sequence.
     */
    ACTIVE("Active"),
    EARLY_WARNING("Early Warning Period"),
    WARNING("Warning Period"),
    GRACE_PERIOD("Decommissioned (Grace Period)"),
    DECOMMISSIONED("Decommissioned");
    
    private final String name;
    
    EnumDecommissionStatus(String s) {
        name = s;
    }

    @Override
    public String toString() {
        return name;
    }
    
    public String getName() {
        return name;
    }

    public static EnumDecommissionStatus fromName(String s) {
        for (EnumDecommissionStatus var : EnumDecommissionStatus.values()) {
            if (var.name.equals(s)) {
                return var;
            }
        }
        throw new IllegalArgumentException("Can't Find Name: " + s);
    }
}
