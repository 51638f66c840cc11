/*
 * Builds the output side of a PV impact stress report: a parameter table with a top_n entry, and a
 * data tree of scenarios, their group items and the risk factors behind each item. asDataTree
 * reads two subtables from row 0 of the input. It walks both in one forward pass and keeps a
 * single cursor into the risk factor rows. The risk factor column titles are rebuilt from the
 * configured Top N before any risk factor node is made.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.List;

public class PvImpactReportOutput extends OutputReportBase {
	/**
	 * Titles, visibility and types for the risk factor level; these stay null until
	 * adjustColTitles runs, which asDataTree calls before making any such node.
	 */
	private List<String> factorTitles = null;
	private List<Boolean> factorVisible = null;
	private List<DataColumnType> factorTypes = null;

	/**
	 * Constructor
	 */
	public PvImpactReportOutput() {
		super("PvImpactReport");
	}

	/**
	 * 'Configuration Params' Table design
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();

		// Holds the configured Top N as text in row 0; populateParamTable writes to it by name, so
		// the column must exist first.
		tbl_params.addColumn("top_n", EnumColType.String);
	}

	/**
	 * Populate 'Configuration Params' Table with configuration fields/values.
	 */
	@Override
	protected void populateParamTable(Configuration config) {
		super.populateParamTable(config);

		tbl_params.setString(tbl_params.getColumnIndex("top_n"), 0,
				CfgUtilities.getFieldValueAsString(config,
						ConfigurationFieldType.TOP_N));
	}

	/**
	 * Populate 'Data Tree' Table from 'Data' Table and Column Titles
	 */
	protected void asDataTree(DataTreeNodeBase tree, TableAdapter table) {
		// Column 0 of the input's first row holds the group PV rows, column 1 the risk factor
		// rows.
		TableAdapter tGrpPv = table.getTable(0, 0);
		TableAdapter tRiskFactors = table.getTable(0, 1);

		// Group PV Column indexes
		int idxGrpPvScenId = tGrpPv.getColumnIndex("scenario_id");
		int idxGrpPvScenTitle = tGrpPv.getColumnIndex("scenario_name");
		int idxGrpPvType = tGrpPv.getColumnIndex("sum_group_type");
		int idxGrpPvItem = tGrpPv.getColumnIndex("sum_group_item");
		int idxGrpPvPv = tGrpPv.getColumnIndex("pv");
		int idxGrpPvPvBase = tGrpPv.getColumnIndex("base_mtm");

		// Risk Factor Column indexes
		int idxRfName = tRiskFactors.getColumnIndex("risk_factor");
		int idxRfGpt = tRiskFactors.getColumnIndex("risk_factor_gpt");
		int idxRfReturn = tRiskFactors.getColumnIndex("return");
		int idxRfImpact = tRiskFactors.getColumnIndex("impact");

		// Update Column titles to include Top N
		adjustColTitles();

		// Sort the Risk Factor table before looping data
		tRiskFactors.sortColumns(new int[] { idxGrpPvScenId, idxGrpPvScenTitle,
				idxGrpPvType, idxGrpPvItem, idxRfImpact }, true);

		// Risk Factor Counters
		int rfRow = 0;
		// rfRow only moves forward across all group rows, so risk factor rows must follow the
		// group rows' scenario, type and item order. The reads on tRiskFactors use the column
		// positions found in tGrpPv, so both tables are expected to hold those columns at the same
		// positions.
		int rfCount = tRiskFactors.getRowCount();

		// Data Tree Counters
		int nodeScenId = -1;

		DataTreeNodeBase scenNode = null;
		DataTreeNodeBase nodeL2 = null;

		for (int grpPvRow = 0, grpPvCount = tGrpPv.getRowCount(); grpPvRow < grpPvCount; grpPvRow++) {
			int scenId = tGrpPv.getInt(idxGrpPvScenId, grpPvRow);
			String scenType = tGrpPv.getString(idxGrpPvType, grpPvRow);

			double pv = tGrpPv.getDouble(idxGrpPvPv, grpPvRow);

			// A new scenario id opens a scenario node from that row's title and values, and that
			// row gets no item node; later rows with the same id become item nodes under it.
			if (scenId == nodeScenId && scenNode != null) {
				String scenItem = tGrpPv.getString(idxGrpPvItem, grpPvRow);

				// The third value is the change against base, e.g. pv 105.0 and base_mtm 100.0
				// give 5.0.
				String[] nodeData = new String[] { scenItem,
						RiskConstants.formatDouble(pv),
						RiskConstants.formatDouble(pv
								- tGrpPv.getDouble(idxGrpPvPvBase, grpPvRow)) };
				nodeL2 = tnFactory.createTreeNode(nodeData, scenType);
				scenNode.add(nodeL2);

				// Attaches each consecutive risk factor row matching this item; the first mismatch
				// or the table's end stops it and leaves rfRow there for the next item.
				for (; rfRow < rfCount
						&& scenId == tRiskFactors.getInt(idxGrpPvScenId, rfRow)
						&& scenType.equals(tRiskFactors.getString(idxGrpPvType,
								rfRow))
						&& scenItem.equals(tRiskFactors.getString(idxGrpPvItem,
								rfRow)); rfRow++) {

					nodeData = new String[] {
							tRiskFactors.getString(idxRfName, rfRow) + "@"
									+ tRiskFactors.getString(idxRfGpt,
											rfRow),
							RiskConstants.formatDouble(tRiskFactors.getDouble(
									idxRfReturn, rfRow)),
							RiskConstants.formatDouble(tRiskFactors.getDouble(
									idxRfImpact, rfRow)) };

					DataTreeNodeBase nodeL3 = tnFactory.createTreeNode(
							nodeData, factorTitles, factorVisible, factorTypes);

					nodeL2.add(nodeL3);
				}
			} else {
				String[] nodeData = new String[] {
						tGrpPv.getString(idxGrpPvScenTitle, grpPvRow),
						RiskConstants.formatDouble(pv),
						RiskConstants.formatDouble(pv
								- tGrpPv.getDouble(idxGrpPvPvBase, grpPvRow)) };

				scenNode = tnFactory.createTreeNode(nodeData);
				tree.add(scenNode);

				nodeScenId = scenId;
			}
		}
	}

	/**
	 * Adapt column titles to reflect 'N' in heading
	 */
	private void adjustColTitles() {
		// A Top N of 10 gives the title 'Top 10 Risk Factors'; the other two titles are fixed.
		int topN = CfgUtilities.getFieldValueAsInteger(getConfig(),
				ConfigurationFieldType.TOP_N);

		factorTitles = Arrays.asList("Top " + topN + " Risk Factors",
				"RF Return", "PV Impact");

		factorVisible = Arrays.asList(true, true, true);

		factorTypes = Arrays.asList(DataColumnType.STRING,
				DataColumnType.DOUBLE_6, DataColumnType.DOUBLE_2);
	}
}
