/*
 * Decides, for each market element whose closing data failed to load, whether to continue with a
 * console warning or stop with an OpenRiskException. The decision uses four yes/no flags read from
 * the configuration when the handler is built.
 */
package com.fennerix.risk.util;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.DataSet;
import com.fennerix.openrisk.market.Element;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;

/**
 * Failure handler that allows you to ignore (or not) failures
 * in loading closing data, depending on the configuration.
 *
 */
public class CustomFailureHandler implements DataSet.FailureHandler {

    private boolean bIgnoreIdxs = false;
    private boolean bIgnoreVols = false;
    private boolean bIgnoreCors = false;
    private boolean bIgnoreCustom = false;
    
    /**
     * The flags are read once here and never changed afterwards, so a handler applies one policy
     * for its whole lifetime.
     */
    public CustomFailureHandler(final Configuration configuration) {
        this.bIgnoreIdxs = CfgUtilities.getFieldValueAsBoolean(configuration, ConfigurationFieldType.USER_DEFINED_YES_NO,"Ignore Missing Closing Index Data");
        this.bIgnoreVols = CfgUtilities.getFieldValueAsBoolean(configuration, ConfigurationFieldType.USER_DEFINED_YES_NO,"Ignore Missing Closing Volatility Data");
        this.bIgnoreCors = CfgUtilities.getFieldValueAsBoolean(configuration, ConfigurationFieldType.USER_DEFINED_YES_NO,"Ignore Missing Closing Correlation Data");
        this.bIgnoreCustom = CfgUtilities.getFieldValueAsBoolean(configuration, ConfigurationFieldType.USER_DEFINED_YES_NO,"Ignore Missing Closing Custom Element Data");
    }

    // Returns TRUE to let the process continue, throws to make it error
    @Override
    public boolean handleFailure(Element element) {

        // Non-official elements are checked first. With the custom flag set they pass whatever
        // their type; otherwise they fall through to the type rules below. For example, an
        // unofficial volatility with bIgnoreCustom false and bIgnoreVols true still passes.
        if(!element.isOfficial() && bIgnoreCustom) {
            System.out.println("Warning - Custom Element: '" + element.getName() + "' failed to load closing data");
            return true;
        }

        // Each branch either returns true or throws, so the method never returns false.
        switch(element.getElementType()) {
            case Volatility:
                if(bIgnoreVols) {
                    System.out.println("Warning - Volatility: '" + element.getName() + "' failed to load closing data");
                    return true;
                } else {
                    throw new OpenRiskException("Volatility: '" + element.getName() + "' failed to load closing data");
                }
            case Correlation:
                if(bIgnoreCors) {
                    System.out.println("Warning - Correlation: '" + element.getName() + "' failed to load closing data");
                    return true;
                } else {
                    throw new OpenRiskException("Correlation: '" + element.getName() + "' failed to load closing data");
                }
            default:
                // Every other element type is treated as an index
                if(bIgnoreIdxs) {
                    System.out.println("Warning - Index: '" + element.getName() + "' failed to load closing data");
                    return true;
                } else {
                    throw new OpenRiskException("Index: '" + element.getName() + "' failed to load closing data");
                }
        }
    }
}
