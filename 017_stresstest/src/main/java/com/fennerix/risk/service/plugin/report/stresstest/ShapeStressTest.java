/*
 * Runs a shape stress test: shock scenarios plus a 'Base' scenario are revalued, and BaseMtm is
 * summed per deal for each scenario. The deal rows are then repeated once per configured summary
 * group. computeCfgResults runs runSimulation, then extractResults, which fills tDealTable and
 * tSumGrpInfo, then populateGroupTable, which reads both and returns a cloned table. Both member
 * tables are disposed before a normal return; on failure the empty table itself is returned.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.SummaryGroups;

import java.util.Iterator;
import java.util.List;

public class ShapeStressTest extends ReportBase {
	private static final int XML_VERSION = 1;

	/**
	 * Working tables for one run: set by extractResults, read by populateGroupTable, disposed by
	 * computeCfgResults.
	 */
	private TableAdapter tDealTable;
	private TableAdapter tSumGrpInfo;

	public ShapeStressTest() {
		this("SST", "Shape Stress Test", XML_VERSION,
				new ShapeStressTestOutput());
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param title
	 * @param xmlVersion
	 */
	public ShapeStressTest(String name, String title, int xmlVersion,
			OutputReportBase outputReport) {
		super(name, title, xmlVersion, outputReport);
	}

	/**
	 * Main entry point
	 */
	public TableAdapter computeCfgResults(Configuration config) {
		updateStatus("Running Simulation", 10);
		SimResults res = runSimulation(config);
		// On failure a table with the usual column names and no rows is returned instead of null.
		if (res == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			createEmptyTable();
			return tDealTable;
		}

		updateStatus("Extracting Results", 50);
		extractResults(res);

		updateStatus("Gather Summary Group Info", 80);
		TableAdapter rtn = populateGroupTable(config);

		updateStatus("Finalizing Data", 95);
		// rtn was built with clone calls on tDealTable, so disposing the member tables here leaves
		// it intact.
		if (tDealTable != null) {
			tDealTable.dispose();
			tDealTable = null;
		}

		if (tSumGrpInfo != null) {
			tSumGrpInfo.dispose();
			tSumGrpInfo = null;
		}

		return rtn;
	}

	private void createEmptyTable() {
		tDealTable = new TableAdapter();

		tDealTable.addColumn("group_id", EnumColType.String);
		tDealTable.addColumn("group_name", EnumColType.String);

		tDealTable.addColumn("deal_num", EnumColType.Int);
		tDealTable.addColumn("deal_ref", EnumColType.String);

		tDealTable.addColumn("base_value", EnumColType.Double);

		tDealTable.addColumn("scen_1", EnumColType.Double);
		tDealTable.addColumn("scen_2", EnumColType.Double);
		tDealTable.addColumn("scen_3", EnumColType.Double);
		tDealTable.addColumn("scen_4", EnumColType.Double);
		tDealTable.addColumn("scen_5", EnumColType.Double);
		tDealTable.addColumn("scen_6", EnumColType.Double);
	}

	/**
	 * Runs the shock scenarios together with a 'Base' scenario.
	 * 
	 * @param config
	 *            configuration context
	 * @return simulation results, or null on failure
	 */
	protected SimResults runSimulation(Configuration config) {
		final Simulation sim = createSimulation(config);

		// Each shock scenario asks for BaseMtm and runs without market price indexes; all are
		// added before Base.
		for (final Scenario s : (List<Scenario>) (List) createShockScenarios(config)) {
			addResultType(s.getResultTypes(), EnumResultType.BaseMtm);

			s.useMarketPriceIndexes(false);

			sim.addScenario(s);
		}

		Scenario baseScen;

		// With this Yes/No field set, Base comes from the configured 'Base' template; otherwise it
		// is a fresh scenario named 'Base'.
		if (CfgUtilities.getFieldValueAsBoolean(config,
				ConfigurationFieldType.USER_DEFINED_YES_NO,
				"Apply Template to 'Base'")) {
			baseScen = CfgUtilities.getScenario(config, "Base");
		} else {
			baseScen = RiskConstants.getSimulation().createScenario("Base");
		}

		addResultType(baseScen.getResultTypes(), EnumResultType.BaseMtm);
		// Only Base requests the summary group info; if that request throws, the run ends with
		// null.
		try {
			addResultType(baseScen.getResultTypes(),
					EnumUDSRType.SummaryGroupInfo);
		} catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
			return null;
		}

		baseScen.useMarketPriceIndexes(false);
		sim.addScenario(baseScen);

		try {
			return getSimResults(sim, config);
		} catch (Exception e) {
			logMessage(e.getLocalizedMessage(), EnumLogLevel.ERROR);
		}

		return null;
	}

	/**
	 * Extract deal results from simulation results
	 * 
	 * @param res
	 *            simulation results
	 */
	private void extractResults(SimResults res) {
		TableAdapter tDealRes = null;

		int cntScen = 1;

		String scen_name = "";

		// The first scenario seeds deal_num and the row count. Later sums are copied by column
		// position, so each scenario must yield the same deals in the same order.
		for (Iterator iterator = res.iterator(); iterator.hasNext();) {
			RevalResults r = (RevalResults) iterator.next();
			scen_name = r.getScenarioName();

			TableAdapter tDealResTmp = new TableAdapter(
					r.getResultsForClass(EnumResultClass.Tran));

			tDealResTmp = tDealResTmp.calcByGroup("deal_num",
					EnumResultType.BaseMtm.getValue() + "",
					EnumColumnOperation.Sum);

			if (tDealRes == null) {
				tDealRes = new TableAdapter();
				tDealRes.addColumn("deal_num", EnumColType.Int);
				tDealRes.addColumn("deal_ref", EnumColType.String);
				tDealRes.addRows(tDealResTmp.getRowCount());
				tDealRes.copyColumnData(tDealResTmp, 0, 0);
			}

			// Keeps base_value at column 2 whatever order scenarios arrive in. For example, with
			// scen_1 and scen_2 already present, the order becomes deal_num, deal_ref, base_value,
			// scen_1, scen_2.
			if (scen_name.equals("Base")) {
				if (tDealRes.getColumnCount() == 2) {
					tDealRes.copyColumnData(tDealResTmp, 1,
							tDealRes.addColumn("base_value", EnumColType.Double));
				} else {
					tDealRes.copyColumnData(tDealResTmp, 1, tDealRes
							.insertColumn("base_value", EnumColType.Double, 2));
				}

				// tSumGrpInfo is only set by a scenario named 'Base'.
				tSumGrpInfo = new TableAdapter(r.getResultsGen(
						EnumUDSRType.SummaryGroupInfo.getValue(), 0, 0, 0));
			} else {
				tDealRes.copyColumnData(tDealResTmp, 1, tDealRes.addColumn(
						"scen_" + cntScen++, EnumColType.Double));
			}

			tDealResTmp.dispose();
			tDealResTmp = null;
		}

		// Pads up to scen_6 with zero columns; with more than six shocks scen_7 onward are kept
		// unpadded.
		while (cntScen <= 6) {
			int col = tDealRes.addColumn("scen_" + cntScen++,
					EnumColType.Double);

			tDealRes.setColumnValues(col, 0.0);
		}

		tDealTable = tDealRes.cloneData();
		tDealRes.dispose();
		tDealRes = null;

		res.dispose();
		res = null;
	}

	/**
	 * Adds the summary group columns and returns one copy of the deal rows
	 * per summary group in the configured hierarchy.
	 * 
	 * @param config
	 * @return
	 */
	private TableAdapter populateGroupTable(Configuration config) {
		// Both inserts go to position 0, so the order becomes group_name, group_id, then deal_num
		// onward.
		tDealTable.insertColumn("group_id", EnumColType.String, 0);
		tDealTable.insertColumn("group_name", EnumColType.String, 0);

		// Without valid group info, or with an empty hierarchy, the deal rows come back once with
		// the group columns unset.
		if (!tSumGrpInfo.isValid()) {
			logMessage("Invalid '" + EnumUDSRType.SummaryGroupInfo
					+ "' Results - Please Verify UDSR Installation/Configuration",
					EnumLogLevel.ERROR);
			return tDealTable.cloneData();
		}

		SummaryGroups groupHierarchy = CfgUtilities.getGroupHierarchy(config);

		if (groupHierarchy.isEmpty()) {
			return tDealTable.cloneData();
		}

		TableAdapter rtnTable = tDealTable.cloneStructure();
		JoinSpecification joinSpec = RiskConstants.getTable()
				.createJoinSpecification("deal_num", "Deal Number");

		// Each pass matches deal_num against 'Deal Number' and fills deal_ref and group_id from
		// this group's label column. It then sets group_name to the label and appends all rows. So
		// 3 deals and 2 groups give 6 rows; tDealTable is overwritten each pass and only rtnTable
		// keeps every copy.
		for (Iterator iterator = groupHierarchy.iterator(); iterator.hasNext();) {
			SummaryGroupBase hierarchyTitle = (SummaryGroupBase) iterator.next();
			joinSpec.fill(tDealTable.getTable(), "deal_ref,group_id",
					tSumGrpInfo.getTable(), "Deal Reference,"
							+ hierarchyTitle.getLabel());

			tDealTable.setColumnValues(0, hierarchyTitle.getLabel());
			rtnTable.copyRows(tDealTable);
		}

		return rtnTable;
	}

	/**
	 * Empty; runSimulation here never calls it.
	 */
	protected void modifyScenario(Configuration config, Scenario scenario) {
	}
}
