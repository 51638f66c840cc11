/*
 * Conditional combo box whose validation checks that the chosen service is running. An empty
 * choice or "<Local>" is not checked; for any other choice, a service that is not running adds a
 * warning rather than an error.
 */
package com.fennerix.risk.common.ui.fields.basic;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.common.util.StringUtilities;
import com.fennerix.risk.service.ConfigurationRequirement;

public class RevalComboBox extends ConditionalComboBox {

    public RevalComboBox(ConfigurationRequirement configurationRequirement, DisplayGroup group) {
        super(configurationRequirement, group);
    }

    @Override
    public void verifyValue(DisplayFieldResults displayFieldResults, boolean breakOnFirstError) {
        String service = getValueAsString();
        // An unticked box reads as "", so it skips the check.
        if (!StringUtilities.isNullOrEmpty(service) && !service.equals("<Local>")) {
            if (!RiskApi.getInstance().isServiceRunning(service)) {
                displayFieldResults.addWarning("Reval service '" + service + "' is not running!");
            }
        }
    }

}
