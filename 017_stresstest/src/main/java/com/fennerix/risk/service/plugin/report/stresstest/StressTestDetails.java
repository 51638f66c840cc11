package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;

public class StressTestDetails extends ReportBase {
	private static final int XML_VERSION = 1;

	/**
	 * Constructor
	 */
	public StressTestDetails() {
		this("STD", "Stress Test Details", XML_VERSION,
				new StressTestDetailsOutput());
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param title
	 * @param xmlVersion
	 */
	public StressTestDetails(String name, String title, int xmlVersion,
			OutputReportBase outputReport) {
		super(name, title, xmlVersion, outputReport);
	}

	/**
	 * Main entry point
	 */
	public TableAdapter computeCfgResults(Configuration config) {
		// No null check: a failed simulation leads to a null pointer here.
		SimResults res = runSimulation(config);

		return new TableAdapter(res.asTable());
	}

	/**
	 * Runs a single 'Base' scenario after letting derived classes modify it.
	 * 
	 * @param config
	 * @return
	 */
	protected SimResults runSimulation(Configuration config) {
		final Simulation sim = createSimulation(config);

		// Only one 'Base' scenario is run; derived classes change it through modifyScenario.
		Scenario s = CfgUtilities.getScenario(config, "Base");

		modifyScenario(config, s);

		sim.addScenario(s);

		return getSimResults(sim, config);
	}

	/**
	 * Hook for derived classes to modify the scenario before it is run.
	 * 
	 * @param config
	 *            configuration context
	 * @param scenario
	 *            scenario to modify
	 */
	protected void modifyScenario(Configuration config, Scenario scenario) {
	}
}
