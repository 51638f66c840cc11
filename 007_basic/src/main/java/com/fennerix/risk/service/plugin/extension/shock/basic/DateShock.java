/*
 * Writes a scenario's date configuration from user-defined shock fields. initialize reads the
 * scenario date, pricing method, roll flag and BOD/EOD flag, and reads the historical and reset
 * dates only for custom pricing. It reads the PV date only when market data is not rolled.
 * modifyScenario writes the same values under the Date configuration and checks the same two
 * conditions, so it only reads fields that initialize has filled. initialize must therefore run
 * first.
 */
package com.fennerix.risk.service.plugin.extension.shock.basic;

import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.risk.common.enums.EnumPricingMethod;
import com.fennerix.risk.common.enums.EnumPvDate;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.shock.ShockBase;

public class DateShock extends ShockBase {

    private String sScenDate;
    private String sHistDate;
    private String sResetDate;
    private EnumPricingMethod ePricingMethod;
    private EnumPvDate ePvDate;
    private boolean bRollMarketData;
    private boolean bBOD;

    private static final int XML_VERSION = 1;

    public DateShock() {
        super(XML_VERSION);
    }

    @Override
    public void initialize(String name, ShockConfiguration configuration) {
        super.initialize(name, configuration);

        this.sScenDate = CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.USER_DEFINED, "Scenario Date", false);
        this.ePricingMethod = EnumPricingMethod.retrieve(CfgUtilities.getFieldValueAsInteger(configuration, ConfigurationFieldType.USER_DEFINED, "Pricing Method"));

        // Historical and reset dates are read only for CUSTOM pricing. Otherwise they stay unset
        // and are never written.
        if (this.ePricingMethod.equals(EnumPricingMethod.CUSTOM)) {
            this.sHistDate = CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.USER_DEFINED, "Historical Date", false);
            this.sResetDate = CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.USER_DEFINED, "Reset Date", false);
        }

        this.bRollMarketData = CfgUtilities.getFieldValueAsBoolean(configuration, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Roll Market Data");
        // When market data is rolled, ePvDate is not read and stays unset. modifyScenario checks
        // the same flag before using it.
        if (!this.bRollMarketData) {
            this.ePvDate = EnumPvDate.retrieve(CfgUtilities.getFieldValueAsInteger(configuration, ConfigurationFieldType.USER_DEFINED, "PV Date"));
        }

        this.bBOD = CfgUtilities.getFieldValueAsBoolean(configuration, ConfigurationFieldType.USER_DEFINED, "BOD EOD");
    }

    @Override
    public void modifyScenario(Scenario scenario) {
        // This creates the Date configuration entry that the setValue calls below fill in, and
        // they address it with the same name argument.
        scenario.add(EnumConfiguration.Date, "");
        scenario.setValue(EnumConfiguration.Date, "", "Scenario Date", this.sScenDate);
        // The pricing method is written as its system string, while the PV date below is written
        // by name.
        scenario.setValue(EnumConfiguration.Date, "", "Pricing Method", this.ePricingMethod.getSystemString());

        if (this.ePricingMethod.equals(EnumPricingMethod.CUSTOM)) {
            scenario.setValue(EnumConfiguration.Date, "", "Historical Price Date", this.sHistDate);
            scenario.setValue(EnumConfiguration.Date, "", "Reset Date", this.sResetDate);
        }
        // The roll flag is written as the strings "Yes" or "No".
        scenario.setValue(EnumConfiguration.Date, "", "Roll Market Data", this.bRollMarketData ? "Yes" : "No");

        if (!this.bRollMarketData) {
            scenario.setValue(EnumConfiguration.Date, "", "PV Date", this.ePvDate.getName());
        }
        // True is written as BOD and false as EOD.
        scenario.setValue(EnumConfiguration.Date, "", "BOD/EOD", this.bBOD ? "BOD" : "EOD");
    }

}
