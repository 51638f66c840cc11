package com.fennerix.risk.service.plugin.extension.shock.basic;

import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.risk.common.enums.ShockMethod;
import com.fennerix.risk.common.util.GptSettingMods;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Applies one fixed shock string, method plus formatted value, to every configured index,
 * volatility or correlation.
 */
public class BasicShock extends ElementShock {
    //Template Input parameters
    protected double shockValue;
    protected ShockMethod shockMethod;
    protected String mod;
    protected Date dGptStart;
    protected Date dGptEnd;

    private static final int XML_VERSION = 1;

    public BasicShock() {
        super(XML_VERSION);
    }

    protected BasicShock(int xmlVersion) {
        super(xmlVersion);
    }

    /*
     * Initialize shock template input parameters.
     */
    protected void initValues(Configuration configuration) {
        // Extract and set the user defined input values
        this.shockValue = CfgUtilities.getFieldValueAsDouble(configuration, ConfigurationFieldType.USER_DEFINED, "Shock Value");
        this.shockMethod = ShockMethod.fromValue(CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.SHOCK_METHOD));
        // Extract grid point range from the corresponding Common Input Table
        this.dGptStart = CfgUtilities.extractDate(configuration, ConfigurationFieldType.START_DATE);
        this.dGptEnd = CfgUtilities.extractDate(configuration, ConfigurationFieldType.END_DATE);

        // The modification string is the method text followed by the formatted value, so every
        // target gets the same string.
        this.mod = this.shockMethod.getMethod() + RiskConstants.formatDouble(this.shockValue);
    }

    @Override
    protected void shockIndex(Scenario scenario, Index idx) {
        // Apply shock for each grid point specific configuration, if more than one are involved
        for (GptSettingMods gptSettings : (List<GptSettingMods>) (List<?>) CfgUtilities.extractGridPointSettings(shockCfg)) {
            initValues(gptSettings.getCfg());

            // Simple case of no gridpoints specified either in template or grid point configuration: apply to all
            if (this.dGptStart == null && this.dGptEnd == null) {
                scenario.setAll(this.modTypeIdx, idx, this.mod);
            } else {
                // Loop over the active gridpoints, applying the shock to those whose end date lies in the range
                Date endDate;
                for (Iterator<?> gptIterator = idx.getActiveGridPoints().iterator(); gptIterator.hasNext();) {
                    GridPoint gpt = (GridPoint) gptIterator.next();
                    endDate = gpt.getEndDate();
                    // Gridpoints with no end date are never shocked when a range is given.
                    if (endDate != null) {
                        // Both bounds are inclusive: an end date equal to dGptStart or dGptEnd is
                        // still shocked; a missing bound leaves that side open.
                        if (this.dGptEnd != null && endDate.after(this.dGptEnd))
                            continue;
                        if (this.dGptStart != null && endDate.before(this.dGptStart))
                            continue;
                        scenario.setValue(this.modTypeIdx, idx, gpt.getName(), this.mod);
                    }
                }
            }
        }
    }

    @Override
    protected void shockVolatility(Scenario scenario, Volatility vol) {
        // Volatility and correlation ignore per-gridpoint settings and always use the template
        // configuration.
        initValues(this.shockCfg);

        int iLayerCount = vol.getLayerCount();
        // Every layer of the volatility gets the same modification.
        for (int i = 0; i < iLayerCount; i++) {
            scenario.setAll(this.modTypeVol, vol, i, this.mod);
        }
    }

    @Override
    protected void shockCorrelation(Scenario scenario, Correlation cor) {
        initValues(this.shockCfg);

        scenario.setAll(this.modTypeCor, cor, this.mod);
    }
}
