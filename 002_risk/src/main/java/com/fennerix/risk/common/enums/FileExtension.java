/*
 * Maps each kind of saved item to the suffix string it is stored under, and finds the kind again
 * from that string.
 */
package com.fennerix.risk.common.enums;

public enum FileExtension {
    CONFIGURATION(".ic"),
    CONFIGURATION_DEFAULT(".icd"),
    DATA_ROW_CONFIGURATION(".drc"),
    CONFIGURATION_GROUP(".icg"),
    CONFIGURATION_TEMPLATE(".ict"),
    DATA_SET(".ds"),
    EXP_METRIC(".exp"),
    FAVORITES(".fav"),
    GLOBAL_SETTINGS(".gs"),
    HEDGE_INS(".hdg"),
    RECONCILATION_TEMPLATE(".rt"),
    RULE_SET(".rs"),
    SAVED_DATA(".sd"),
    SHOCK_TEMPLATE(".st"),
    SUMMARY_GROUP(".grp"),
    USER_SETTINGS(".usr"),
    /**
     * These two hold plain words instead of a dot-prefixed suffix.
     */
    DIRECTORY("Directory"),
    PROJECT("Project"),
    CRYSTAL_REPORT(".rpt"),
    WORKSPACE(".wksp"),
    XML(".xml");

    private final String value;

    private FileExtension(final String psFileExtension) {
        value = psFileExtension;
    }

    public String getValue() {
        return value;
    }


    /**
     * Matches the stored string exactly, dot included, so ".ic" gives CONFIGURATION while "ic"
     * throws; a null argument matches nothing and then fails with NullPointerException when the
     * message is built.
     */
    public static FileExtension fromValue(final String psValue) {
        for (final FileExtension lValue : FileExtension.values()) {
            if (lValue.value.equals(psValue)) {
                return lValue;
            }
        }
        throw new IllegalArgumentException("Could not get file extension for " + psValue.toString());
    }

}
