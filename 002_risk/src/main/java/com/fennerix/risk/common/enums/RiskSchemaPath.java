/*
 * Holds the resource path of each XML schema file under /xsd and finds the constant again from
 * that path.
 */
package com.fennerix.risk.common.enums;

public enum RiskSchemaPath {
    /**
     * SavedConfiguration.xsd
     * 
     */
    CONFIGURATION("/xsd/SavedConfiguration.xsd"),
    /**
     * InputConfigurationData.xsd
     * 
     */
    CONFIGURATION_DATA("/xsd/InputConfigurationData.xsd"),
    /**
     * InputConfigurationGroup.xsd
     * 
     */
    CONFIGURATION_GROUP("/xsd/InputConfigurationGroup.xsd"),
    /**
     * InputConfigurationTemplate.xsd
     * 
     */
    CONFIGURATION_TEMPLATE("/xsd/InputConfigurationTemplate.xsd"),
    /**
     * DataStructures.xsd
     * 
     */
    DATA_ROW_CONFIGURATION("/xsd/DataStructures.xsd"),
    /**
     * DataTable.xsd
     * 
     */
    DATA_TABLE("/xsd/DataTable.xsd"),
    /**
     * ExtensionTemplates.xsd
     * 
     */
    EXTENSION_TEMPLATE("/xsd/ExtensionTemplates.xsd"),
    /**
     * TreeNode.xsd
     * 
     */
    TREE_NODE("/xsd/TreeNode.xsd"),
    /**
     * UserSettings.xsd
     * 
     */
    USER_SETTINGS("/xsd/UserSettings.xsd"),
    /**
     * RiskObjects.xsd
     * 
     */
    RISK_OBJECTS("/xsd/RiskObjects.xsd");
    /**
     * Each value is a full path beginning with a slash; some constant names differ from their file
     * names, such as DATA_ROW_CONFIGURATION pointing to DataStructures.xsd.
     */
    private final String value;

    private RiskSchemaPath(String psSchemaPath) {
        value = psSchemaPath;
    }

    public String value() {
        return value;
    }

    /**
     * Needs the whole path: "/xsd/TreeNode.xsd" gives TREE_NODE while "TreeNode.xsd" throws
     * IllegalArgumentException; a null argument fails with NullPointerException when the message
     * is built.
     */
    public static RiskSchemaPath fromValue(String psValue) {
        for (final RiskSchemaPath lValue : RiskSchemaPath.values())
            if (lValue.value.equals(psValue))
                return lValue;
        throw new IllegalArgumentException(psValue.toString());
    }

}
