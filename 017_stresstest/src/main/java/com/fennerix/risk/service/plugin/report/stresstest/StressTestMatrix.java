/*
 * Builds a stress-test grid by running one simulation that holds a Base scenario plus one scenario
 * for every usable pair of row shock and column shock, then summing each scenario's result into a
 * flat table of row and column ids, names, scenario value and base value. computeCfgResults sets
 * eResult before anything else, because runSimulation adds its result type to every scenario and
 * extractResults reads that type back. runSimulation fills listRowScen and listColScen, whose
 * positions later become the row and column ids. Paired scenarios are named "row/col" and split on
 * "/" again when results are read.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumCumulativeResults;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ScenarioInfo;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockScenario;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.shock.ShockManager;
import com.fennerix.risk.service.plugin.extension.shock.Shockable;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StressTestMatrix extends ReportBase {
	private static final int XML_VERSION = 1;

	/**
	 * Output table and its column indexes are rebuilt by createOutputTable on each
	 * computeCfgResults call.
	 */
	private TableAdapter 	tOutput;
	private int 			iColRowScenID;
	private int 			iColColScenID;
	private int 			iColRowScenName;
	private int				iColColScenName;

	private int 			iColScenValue;
	private int				iColBaseValue;

	private List<String>	listRowScen;						// List of Row Scenario Names
	private List<String>	listColScen;						// List of Col Scenario Names
	private EnumCumulativeResults	eResult;

	public StressTestMatrix() {
		super("STM", "Stress Test Matrix", XML_VERSION, new StressTestMatrixOutput());
	}

	public StressTestMatrix(final String reportId, final String reportName, final int xmlVersion,
			final OutputReportBase reportOutput) {
		super(reportId, reportName, xmlVersion, reportOutput);
	}

	@Override
	public TableAdapter computeCfgResults(final Configuration config) {
		// Must run before runSimulation, since every scenario it creates requests eResult's result
		// type.
		eResult = EnumCumulativeResults.retrieve(CfgUtilities.getFieldValueAsInteger(config,
				ConfigurationFieldType.CUMULATIVE_RESULT_TYPE));

		final SimResults results = runSimulation(config);

		// Created before the null check, so a failed simulation still returns the six-column table
		// with no rows.
		createOutputTable();

		if (results == null) {
		    logMessage("Simulation Failed", EnumLogLevel.FATAL);
			return tOutput;
		}

		updateStatus("Extracting Results", 75);
		extractResults(results);

        updateStatus("Finalizing Data", 95);
		return tOutput;
	}

	private void createOutputTable() {
		tOutput 			= new TableAdapter();

		iColRowScenID 		= tOutput.addColumn("row_scen_id", EnumColType.Int);
		iColColScenID 		= tOutput.addColumn("col_scen_id", EnumColType.Int);
		iColRowScenName 	= tOutput.addColumn("row_scen_name", EnumColType.String);
		iColColScenName		= tOutput.addColumn("col_scen_name", EnumColType.String);

		iColScenValue 		= tOutput.addColumn("scen_value", EnumColType.Double);
		iColBaseValue 		= tOutput.addColumn("base_value", EnumColType.Double);
	}

	@Override
	protected SimResults runSimulation(final Configuration config) {
		updateStatus("Creating Shock Scenarios", 10);
		Simulation sim = createSimulation(config);

		// Create Base Scenario
		Scenario baseScenario = null;
		// The checkbox decides whether Base is loaded from the configuration's template scenario
		// or created as a new empty scenario.
		boolean applyTemplate = CfgUtilities.getFieldValueAsBoolean(config, ConfigurationFieldType.USER_DEFINED_YES_NO, "Apply Template to 'Base'");

		if (applyTemplate)
			baseScenario = CfgUtilities.getScenario(config, "Base");
		else
			baseScenario = RiskConstants.getSimulation().createScenario("Base");

		// A scenario that does not request the chosen result type yields nothing for
		// extractResults to sum.
		baseScenario.getResultTypes().add(eResult.getResultType());
		baseScenario.useMarketPriceIndexes(false);
		sim.addScenario(baseScenario);

		createRowColShockScenarios(sim, config);

		updateStatus("Running Simulation", 50);
		// Any exception from running is logged and turned into null, which computeCfgResults
		// reports as a failed simulation.
		try {
			return getSimResults(sim, config);
		} catch (Exception e) {
			logMessage(e.getLocalizedMessage(), EnumLogLevel.ERROR);
			return null;
		}
	}

	/**
	 * Left empty: shocks are applied per scenario pair instead of to one scenario.
	 */
	protected void modifyScenario(final Configuration config, final Scenario scenario) {
		// Not used; shocks are applied in createRowColShockScenarios
	}

	/**
	 * Row scenarios come from three sources: custom rows are the template scenario with each saved
	 * shock applied in turn, "Base" is loaded from the template, and other rows are fetched from a
	 * stored simulation by id. A row that ends up null is skipped along with all of its columns.
	 */
	private void createRowColShockScenarios(final Simulation sim, final Configuration config) {
		// Build list of Row & Column Scenarios
		List<ShockScenario> rowScenarios = CfgUtilities.getShockScenarios(config, "Row Shock Scenario(s)");
		List<ShockScenario> colScenarios = CfgUtilities.getShockScenarios(config, "Col Shock Scenario(s)");

		// Create List of Scenario Names column names
		listRowScen = new ArrayList<String>();
		listColScen = new ArrayList<String>();

		// Build All Row/Col Scenario Combinations
		for (ShockScenario rowScen : rowScenarios) {
			Scenario ssRow = null;

			//////////////////////////////////////////////////////////////////
			// Build ssRow
			//////////////////////////////////////////////////////////////////

			if (rowScen.isCustom()) {
				// Create a custom Row Scenario
				for (SavedConfiguration savedCfg : rowScen.getSavedConfiguration()) {
					// Scenario is created lazily on the first saved shock, so a custom row with no
					// saved configurations stays null and is dropped.
					if (ssRow == null)
						ssRow = CfgUtilities.getScenario(config, rowScen.getName());

					ShockConfiguration shockConfig = (ShockConfiguration) savedCfg.getConfiguration();
					// Each shock is looked up by its configuration's parent name, initialized with
					// the scenario name, then applied to the scenario in place, so several shocks
					// stack.
					Shockable shock = ShockManager.getInstance().getShock(shockConfig.getParentName());
					shock.initialize(rowScen.getName(), shockConfig);
					shock.modifyScenario(ssRow);
				}

			} else {
				// Use an existing Scenario
				if (rowScen.getName().equals("Base"))
					ssRow = CfgUtilities.getScenario(config, rowScen.getName());	// Load Base from the Template
				else {
					ScenarioInfo scenInfo = rowScen.getScenarioInfo();
					Simulation sim2 = RiskConstants.getSimulation().retrieveSimulation(scenInfo.getSimulationId());
					// If the stored simulation cannot be retrieved, ssRow stays null and this row
					// is skipped.
					if (sim2 != null) {
						ssRow = sim2.getScenario(scenInfo.getScenarioId());
						ssRow.setName(rowScen.getName());
					}
				}
			}

			if (ssRow != null) {
				listRowScen.add(ssRow.getName());

				//////////////////////////////////////////////////////////////////
				// Update ssRow with Col Shock Scenario
				//////////////////////////////////////////////////////////////////

				for (ShockScenario colScen : colScenarios) {
					Scenario ssCol = null;

					// if (col == "Base"), don't apply any shocks
					if (colScen.getName().equals("Base")) {
						// A Base column clones the row unchanged, so that cell holds the row
						// scenario alone; cloning keeps later column shocks off ssRow.
						ssCol = (Scenario) ssRow.clone();
						ssCol.setName(rowScen.getName() + "/" + colScen.getName());
						System.out.println("Creating Scenario: " + ssCol.getName());
						// Names are added once per row, so rows A,B with columns Base,C give
						// [Base, C, Base, C]; indexOf in extractResults returns the first match,
						// so C gets id 1.
						listColScen.add(colScen.getName());
						ssCol.getResultTypes().add(eResult.getResultType());
						ssCol.useMarketPriceIndexes(false);
						sim.addScenario(ssCol);

						continue;
					}

					// As for rows, the clone is made only when a first shock exists, so a non-Base
					// column without saved configurations adds no scenario.
					for (SavedConfiguration savedCfg : colScen.getSavedConfiguration()) {
						if (ssCol == null) {
							ssCol = (Scenario) ssRow.clone();
							ssCol.setName(rowScen.getName() + "/" + colScen.getName());
							System.out.println("Creating Scenario: " + ssCol.getName());
						}

						ShockConfiguration shockConfig = (ShockConfiguration) savedCfg.getConfiguration();
						Shockable shock = ShockManager.getInstance().getShock(shockConfig.getParentName());
						shock.initialize(colScen.getName(), shockConfig);
						shock.modifyScenario(ssCol);
					}

					if (ssCol != null) {
						listColScen.add(colScen.getName());
						ssCol.getResultTypes().add(eResult.getResultType());
						ssCol.useMarketPriceIndexes(false);
						sim.addScenario(ssCol);
					}
				}
			}
		}
	}

	/**
	 * Sums each scenario's result, stores Base apart, and adds one table row per "row/col"
	 * scenario.
	 */
	private void extractResults(SimResults results) {
		// Loop through all scenarios setting data in table
		double baseValue = 0.0;

		Iterator<RevalResults> iterator = results.iterator();
		while (iterator.hasNext()) {
			RevalResults scen = iterator.next();

			////////////////////////////////////////////////////////////////////
			// Extract the Scenario Value
			////////////////////////////////////////////////////////////////////

			String scenName = scen.getScenarioName();
			double scenValue = 0.0;

			switch (eResult.getResultClass()) {
			case Gen:				// "Total" Result 
				try {
					// Gen results: the "result" column of a cloned table is summed; on failure the
					// scenario is logged and skipped with no row added.
					TableAdapter tResult = new TableAdapter(scen.getResultsForType(eResult.getResultType()).cloneData());
					scenValue = tResult.calcAsDouble(tResult.getColumnIndex("result"), EnumColumnOperation.Sum);
					tResult.dispose();
				} catch (Exception e) {
				    logMessage("Scenario '" + scenName + "' returns invalid results for result type '" + eResult + "'", EnumLogLevel.ERROR);
				    continue;
				}

				break;

			case Tran:				// Tran Result (column named by the result value)
				TableAdapter tResult = new TableAdapter(scen.getResultsForClass(EnumResultClass.Tran));
				// Tran results: the column named by the enum's numeric value is summed.
				scenValue = tResult.calcAsDouble(tResult.getColumnIndex("" + eResult.getValue()), EnumColumnOperation.Sum);
				tResult.dispose();

				break;

			case TranCum:
			case TranLeg:
				// Returns at once, so base_value is not filled and results are not disposed; rows
				// added so far remain.
				logMessage("Result Type Not Supported -- " + eResult, EnumLogLevel.FATAL);
				return;

			default:
				// Other result classes leave scenValue at 0.0.
				break;
			}

			////////////////////////////////////////////////////////////////////
			// Add results to Table
			////////////////////////////////////////////////////////////////////

			if (scenName.equals("Base")) {
				// Remember the Base value
				baseValue = scenValue;
			}

			else {
				// Add row to tOutputTable
				String[] sa = scenName.split("/");
				// For example "Stress1/Base" gives row "Stress1" and column "Base".
				String rowScen = sa[0];
				String colScen = sa[1];

				int row = tOutput.addRows(1);
				// Ids are list positions from createRowColShockScenarios; indexOf gives -1 for a
				// name not in the list.
				tOutput.setInt(iColRowScenID, row, listRowScen.indexOf(rowScen));
				tOutput.setString(iColRowScenName, row, rowScen);
				tOutput.setInt(iColColScenID, row, listColScen.indexOf(colScen));
				tOutput.setString(iColColScenName, row, colScen);
				tOutput.setDouble(iColScenValue, row, scenValue);
			}
		}

		// Fills the whole column with one value; stays 0.0 when no "Base" result was seen.
		tOutput.setColumnValues(iColBaseValue, baseValue);
		
		// Tidy Up
		results.dispose();
		results = null;
	}
}
