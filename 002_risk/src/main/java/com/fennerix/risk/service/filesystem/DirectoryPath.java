/*
 * Maps each root directory of the RiskPak file system to its folder name, and maps a folder name
 * back to its constant.
 */
package com.fennerix.risk.service.filesystem;

/**
 * List of root directories within the RiskPak file system.
 */
public enum DirectoryPath {
	ROOT("riskapplications"),
	TEMPLATE("template"),
	DEFAULT("default"),
	FAVORITES("favorites"),
	WORKSPACE("workspace"),
	USER("user"),
	DEMO_DATA("demo"),
	TREE_CONFIGURATION("treedataconfiguration"),
	SAVED_DATA("data"),
	SHOCK("shock"),
	RECONCILIATION("reconciliation"),
	SUMMARY_GROUPS("sumgroups"),
	RULE_SETS("rulesets"),
	HEDGE("hedge"),
	RISK_FACTORS("riskfactors"),
	DASHBOARD_ROOT("dashboard"),
	PREVIEW_IMAGES("previews"),
	TOOL_TIPS("tooltips"),
	EXPOSURE_METRIC("exposuremetric");
	
    private final String value;
    
    private DirectoryPath(String v) {
        value = v;
    }
    
    public String value() {
        return value;
    }

    /**
     * Checks every constant in declaration order against the exact, case-sensitive folder name. A
     * name that matches none throws IllegalArgumentException carrying that name.
     */
    public static DirectoryPath fromValue(String v) {
        for (DirectoryPath c: DirectoryPath.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v.toString());
    }
}
