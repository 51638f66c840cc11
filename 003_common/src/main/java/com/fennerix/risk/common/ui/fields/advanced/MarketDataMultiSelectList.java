package com.fennerix.risk.common.ui.fields.advanced;

import com.fennerix.risk.api.RiskApi;
import com.fennerix.risk.common.ui.fields.DisplayFieldResults;
import com.fennerix.risk.common.ui.fields.DisplayGroup;
import com.fennerix.risk.service.ConfigurationRequirement;

/**
 * UI field allowing selection Market Dataset.
 * This suppresses validation, if you have the current_session selected.
 *
 */
public class MarketDataMultiSelectList extends MultiSelectList {

	/**
	 * Default Constructor.
	 *
	 * @param reqParam
	 *        Configuration Requirement
	 * @param dispGrp
	 DisplayGroup
	 */
	public MarketDataMultiSelectList(ConfigurationRequirement reqParam, DisplayGroup dispGrp) {
		super(reqParam, dispGrp);
	}

	@Override
	public void verifyValue(DisplayFieldResults results, boolean ignoreInd) {
		// If set to current_session, don't attempt to validate further
		if (!getValueAsString().equals(RiskApi.getInstance().getDatasetCurrentSessionAsString())) {
			super.verifyValue(results, ignoreInd);
		}
	}
}
