package com.fennerix.risk.service.plugin.extension.shock.basic;

import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.GridPoints;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.ShockMethod;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

/**
 * Shocks single index gridpoints, each by its own method and value; volatility and correlation are
 * left unchanged.
 */
public class IndividualGptShock extends ElementShock {
    // Template Input parameters
    protected List<ConfigurationFieldValue> cfgFieldList;

    private static final int XML_VERSION = 1;

    public IndividualGptShock() {
        super(XML_VERSION);
    }

    @Override
    public void initialize(String name, ShockConfiguration configuration) {
        super.initialize(name, configuration);

        // Retrieve collection of gridpoint IDs and shock values
        this.cfgFieldList = CfgUtilities.getConfigurationFieldValues(configuration, ConfigurationFieldType.GRIDPOINT_MODIFICATIONS);
    }

    @Override
    protected void shockIndex(Scenario scenario, Index idx) {
        int gptId;
        String mod;
        double dShift;
        ShockMethod shockMethod;

        GridPoints gpts = idx.getActiveGridPoints();

        // Apply each grid point shock individually, one just has to supply the gridpoint IDs and the corresponding shock values
        // but they also have to be in the list of active gridpoints in order to be able to give them to Open Risk
        for (ConfigurationFieldValue cfgField : this.cfgFieldList) {
            try {
                // Retrieve gridpoint
                gptId = Integer.parseInt(cfgField.getName());
                GridPoint gpt = gpts.getGridPoint(gptId);

                // Retrieve shock method and value, assuming that one and only one item containing this information is returned.
                ConfigurationValueItem cvItem = cfgField.getConfigurationValueItems().get(0);
                dShift = RiskConstants.parseDouble(cvItem.getValue());
                shockMethod = ShockMethod.retrieve(Integer.parseInt(cvItem.getKey()));
                mod = shockMethod.getMethod() + RiskConstants.formatDouble(dShift);

                scenario.setValue(this.modTypeIdx, idx, gpt.getName(), mod);

            } catch (Exception e) {
                RiskConstants.logMessage(null, "Invalid/Missing Gridpoint: ID " + cfgField.getName() + " on Index " + idx.getName() +
                        " - Individual Gpt Shock (" + this.shockCfg.getName() + ") can't be applied to this Gridpoint.", EnumLogLevel.WARN);
            }
        }
    }

    @Override
    protected void shockVolatility(Scenario scenario, Volatility vol) {
        // nothing
    }

    @Override
    protected void shockCorrelation(Scenario scenario, Correlation cor) {
        // nothing
    }
}
