package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.plugin.report.OutputReportBase;

/**
 * Adds no configuration parameters of its own.
 */
public class StressTestDetailsOutput extends OutputReportBase {
	/**
	 * Constructor
	 */
	public StressTestDetailsOutput() {
		super("StressTestDetails");
	}

	/**
	 * 'Configuration Params' Table design
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();
	}

	/**
	 * Populate 'Configuration Params' Table with configuration fields/values.
	 */
	@Override
	protected void populateParamTable(Configuration config) {
		super.populateParamTable(config);
	}
}
