/*
 * Applies a stepped shock: each field or grid point gets the base shock value plus one more step
 * than the one before, so the shifts change linearly. It builds on BasicShock by reading a step
 * size and cutting the modification string down to the method prefix, to which each computed value
 * is appended. modifyScenario must store the scenario's modifications in mods before it hands off
 * to ElementShock, because the volatility, correlation and all-grid-point index paths add
 * modifications through mods. initValues runs again for each grid-point configuration and each
 * element, so the shock value, step and date range always come from the last configuration read.
 */
package com.fennerix.risk.service.plugin.extension.shock.basic;

import com.fennerix.openrisk.market.Correlation;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.Modification;
import com.fennerix.openrisk.simulation.ModificationField;
import com.fennerix.openrisk.simulation.Modifications;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.risk.common.util.GptSettingMods;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.util.RiskConstants;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BasicStepShock extends BasicShock {
    // Template Input parameters
    protected double stepSize;

    /**
     * This is taken from the scenario at the start of every modifyScenario call, before any shock
     * method uses it.
     */
    protected Modifications mods;

    private static final int XML_VERSION = 1;

    public BasicStepShock() {
        super(XML_VERSION);
    }

    /*
     * Initialize shock template input parameters. Adds the step size and keeps only the shock method as modification prefix.
     */
    @Override
    protected void initValues(Configuration configuration) {
        super.initValues(configuration);
        
        this.stepSize = CfgUtilities.getFieldValueAsDouble(configuration, ConfigurationFieldType.USER_DEFINED, "Step Size");
        // This replaces the prefix-plus-value string that the parent built with the method prefix
        // alone, because here each field gets its own value. For example, shockValue 1 and
        // stepSize 0.5 give the prefix followed by 1, 1.5, 2.
        this.mod = this.shockMethod.getMethod();
    }

    @Override
    protected void shockIndex(Scenario scenario, Index idx) {
        Modification shiftMod;
        double dShift;

        // Apply first shock for each grid point specific configuration, if more than one are involved
        for (GptSettingMods gptSettings : (List<GptSettingMods>) (List<?>) CfgUtilities.extractGridPointSettings(shockCfg)) {
            initValues(gptSettings.getCfg());
            // Stepping starts again from shockValue for each grid-point configuration.
            dShift = this.shockValue;

            // Simple case of no gridpoints specified either in template or grid point configuration: apply to all
            if (this.dGptStart == null && this.dGptEnd == null) {
                // All fields of the new index modification are filled in the order they come, each
                // one step past the previous field. For example, shockValue 10 and stepSize 5 give
                // 10, 15, 20.
                shiftMod = this.mods.add(scenario.GetEnumMod(this.modTypeIdx), idx);
                for (Iterator<?> fieldIterator = shiftMod.getFields().iterator(); fieldIterator.hasNext();) {
                    ModificationField modField = (ModificationField) fieldIterator.next();
                    modField.setValue(this.mod + RiskConstants.formatDouble(dShift));
                    dShift += this.stepSize;
                }
            } else {
                // Loop over the active gridpoints, applying the stepped shock to those whose end date lies in the range
                Date endDate;
                // Only grid points that pass the date filter use up a step. Grid points that are
                // skipped, or that have no end date, do not advance dShift.
                for (Iterator<?> gptIterator = idx.getActiveGridPoints().iterator(); gptIterator.hasNext();) {
                    GridPoint gpt = (GridPoint) gptIterator.next();
                    endDate = gpt.getEndDate();
                    if (endDate != null) {
                        if (this.dGptEnd != null && endDate.after(this.dGptEnd))
                            continue;
                        if (this.dGptStart != null && endDate.before(this.dGptStart))
                            continue;
                        scenario.setValue(this.modTypeIdx, idx, gpt.getName(), this.mod + RiskConstants.formatDouble(dShift));
                        dShift += this.stepSize;
                    }
                }
            }
        }
    }

    @Override
    protected void shockVolatility(Scenario scenario, Volatility vol) {
        initValues(this.shockCfg);

        double dShift = this.shockValue;
        // The fields come grouped by row. Each time the row id changes, the shift is recomputed
        // from the row instead of carrying on from the previous field.
        Modification shiftMod = this.mods.add(scenario.GetEnumMod(this.modTypeVol), vol);
        int iRow = -1;
        for (Iterator<?> fieldIterator = shiftMod.getFields().iterator(); fieldIterator.hasNext();) {
            ModificationField modField = (ModificationField) fieldIterator.next();
            if (iRow != modField.getRowId()) {
                // Row change -> reset step start value
                iRow = modField.getRowId();
                // A row starts at shockValue + stepSize * (row - 1), so row 1 starts at
                // shockValue. For example, shockValue 1, stepSize 0.1 and row 3 give 1.2, 1.3, and
                // so on along the row.
                dShift = this.shockValue + this.stepSize * (iRow - 1);
            }
            modField.setValue(this.mod + RiskConstants.formatDouble(dShift));
            dShift += this.stepSize;
        }
    }

    @Override
    protected void shockCorrelation(Scenario scenario, Correlation cor) {
        initValues(this.shockCfg);

        double dShift = this.shockValue;
        Modification shiftMod = this.mods.add(scenario.GetEnumMod(this.modTypeCor), cor);
        int iRow = -1;
        for (Iterator<?> fieldIterator = shiftMod.getFields().iterator(); fieldIterator.hasNext();) {
            ModificationField modField = (ModificationField) fieldIterator.next();
            if (iRow != modField.getRowId()) {
                // Row change -> reset step start value
                iRow = modField.getRowId();
                // For correlations the offset is row - 2, so row 2 starts at shockValue and row 1
                // starts one step lower. For example, shockValue 0.05, stepSize 0.01 and row 3
                // give 0.06, 0.07, and so on.
                dShift = this.shockValue + this.stepSize * (iRow - 2);
            }
            modField.setValue(this.mod + RiskConstants.formatDouble(dShift));
            dShift += this.stepSize;
        }
    }

    @Override
    public void modifyScenario(Scenario scenario) {
        // This has to come before the super call, because the shock hooks called from there add to
        // mods.
        this.mods = scenario.getModifications();
        super.modifyScenario(scenario);
    }

}
