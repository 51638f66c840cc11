/*
 * Lists status values, each with a display string and a flag telling whether it can be aborted; a
 * status that cannot be aborted counts as clearable.
 */
package com.fennerix.risk.common.enums;

public enum StatusValue {
    /**
     * Not Started
     * 
     */
    READY("Ready", true),
    /**
     * Running
     * 
     */
    RUNNING("Running", true),
    /**
     * Aborted
     * 
     */
    ABORTED("Aborted", false),
    /**
     * Failed
     * 
     */
    FAILED("Failed", false),
    /**
     * Retrying
     * 
     */
    RETRYING("Retrying", true),
    /**
     * Queued
     * 
     */
    QUEUED("Queued", true),
    /**
     * Canceled
     * 
     */
    CANCELED("Canceled", false),
    /**
     * Finished
     * 
     */
    FINISHED("Finished", false),
    /**
     * Started
     * 
     */
    STARTED("Started", true);
    private final String value;
    /**
     * True for READY, RUNNING, RETRYING, QUEUED and STARTED; false for ABORTED, FAILED, CANCELED
     * and FINISHED.
     */
    private final boolean abortable;

    private StatusValue(String psValue, boolean pbAbortable) {
        value = psValue;
        abortable = pbAbortable;
    }

    public String value() {
        return value;
    }

    /**
     * Exact negation of isAbortable, so each status is either abortable or clearable, never both.
     */
    public boolean isClearable() {
        return !this.abortable;
    }

    public boolean isAbortable() {
        return this.abortable;
    }

    /**
     * Matches the display string, so "Running" works and "RUNNING" throws.
     */
    public static StatusValue fromValue(String value) {
        for (final StatusValue lValue : StatusValue.values()) {
            if (lValue.value.equals(value)) {
                return lValue;
            }
        }
        throw new IllegalArgumentException(value.toString());
    }

}
