/*
 * Turns shape stress test rows into a three-level tree: summary group, group item, then one node
 * per deal. The parameter table gets up to six scenario names and the calculation type. asDataTree
 * sorts the rows and appends one column title per shock scenario to the tree node factory. It then
 * builds all nodes in one pass, showing each scenario as its difference to the deal's base value.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumValueRepresentation;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

public class ShapeStressTestOutput extends OutputReportBase {

	/**
	 * Constructor
	 */
	public ShapeStressTestOutput() {
		super("ShapeStressTest");
	}

	/**
	 * 'Configuration Params' Table design
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();

		// The six name columns are added back to back, since populateParamTable reaches them as
		// scen_name_1's index plus an offset.
		tbl_params.addColumn("scen_name_1", EnumColType.String);
		tbl_params.addColumn("scen_name_2", EnumColType.String);
		tbl_params.addColumn("scen_name_3", EnumColType.String);
		tbl_params.addColumn("scen_name_4", EnumColType.String);
		tbl_params.addColumn("scen_name_5", EnumColType.String);
		tbl_params.addColumn("scen_name_6", EnumColType.String);

		tbl_params.addColumn("calc_type", EnumColType.String);
	}

	/**
	 * Populate 'Configuration Params' Table with configuration fields/values.
	 */
	@Override
	protected void populateParamTable(Configuration config) {
		super.populateParamTable(config);

		List<String> scenNames = CfgUtilities.getShockScenariosNames(config, "");

		int scenCount = scenNames.size();

		int idxFirst = tbl_params.getColumnIndex("scen_name_1");

		int scenNum = 0;

		// All six slots are written: missing scenarios get an empty string, and names past the
		// sixth are dropped.
		for (; scenNum < 6; scenNum++) {
			tbl_params.setString(idxFirst + scenNum, 0,
					scenNum < scenCount ? scenNames.get(scenNum) : "");
		}

		String calcType = CfgUtilities.getFieldValueAsString(config,
				ConfigurationFieldType.VALUE_REPRESENTATION);

		// An empty value representation falls back to the DIFF name.
		if (calcType.isEmpty()) {
			calcType = EnumValueRepresentation.DIFF.getName();
		}

		tbl_params.setString(tbl_params.getColumnIndex("calc_type"), 0,
				calcType);
	}

	/**
	 * Builds the tree: summary group, group item, then one node per deal with
	 * the base value and each scenario's difference to it.
	 */
	public void asDataTree(DataTreeNodeBase tree, TableAdapter dataTbl) {
		// Sorting keeps rows of one group and item together, which the change checks below depend
		// on.
		dataTbl.sortColumnsByName("group_name, group_id, deal_num", true);

		updateColTitles();

		int idxGrpName = dataTbl.getColumnIndex("group_name");
		int idxGrpNum = dataTbl.getColumnIndex("group_id");
		int idxDealNum = dataTbl.getColumnIndex("deal_num");
		int idxDealRef = dataTbl.getColumnIndex("deal_ref");
		int idxBase = dataTbl.getColumnIndex("base_value");

		// Read after updateColTitles has appended the scenario titles.
		int totalRowSize = tnFactory.getColumnCount();

		String oldGroup = "";
		String oldItem = "";

		DataTreeNodeBase nodeL1 = null;
		DataTreeNodeBase nodeL2 = null;

		for (int dealPos = 0, dealCount = dataTbl.getRowCount(); dealPos < dealCount; dealPos++) {
			String group = dataTbl.getString(idxGrpName, dealPos);
			String item = dataTbl.getString(idxGrpNum, dealPos);

			// An item node is summed into its group only when the next item starts, or after the
			// loop for the last one, so all its deals are in it first.
			if (!group.equals(oldGroup) || !item.equals(oldItem)) {
				if (nodeL2 != null) {
					nodeL1.addSum(nodeL2);
				}

				if (!group.equals(oldGroup)) {
					nodeL1 = tnFactory.createParentNode(group, "Summary Group");
					tree.add(nodeL1);

					oldGroup = group;
				}

				nodeL2 = tnFactory.createParentNode(item, group);

				oldItem = item;
			}

			int cellPos = 0;

			String[] rowData = new String[totalRowSize];

			int dealNum = dataTbl.getInt(idxDealNum, dealPos);
			String deal_num = Integer.toString(dealNum);

			String deal_ref = dataTbl.getString(idxDealRef, dealPos);

			double baseValue = dataTbl.getDouble(idxBase, dealPos);

			// Deal 1234 with reference 'ABC' shows '1234(ABC)'; the next cell holds the bare
			// number.
			rowData[cellPos++] = deal_num
					+ (deal_ref.isEmpty() ? "" : "(" + deal_ref + ")");

			rowData[cellPos++] = deal_num;

			rowData[cellPos++] = RiskConstants.formatDouble(baseValue);

			int scenCol = idxBase + 1;

			// Scenario columns are read from just after base_value until the row is full, so the
			// factory's column count, not the table's, sets how many are read. Each cell is
			// scenario minus base, e.g. 97.5 against 100.0 gives -2.5.
			for (; cellPos < totalRowSize; scenCol++) {
				double scenVal = dataTbl.getDouble(scenCol, dealPos);
				rowData[cellPos++] = RiskConstants.formatDouble(scenVal
						- baseValue);
			}

			DataTreeNodeBase nodeL3 = tnFactory.createDealServiceNode(
					"Deal", dealNum, rowData, "Deal");

			nodeL2.addSum(nodeL3);
		}

		if (nodeL2 != null) {
			nodeL1.addSum(nodeL2);
		}
	}

	/**
	 * Append one column per shock scenario to the column titles
	 */
	private void updateColTitles() {
		List<String> titles = tnFactory.getColumnTitles();
		List<Boolean> visible = tnFactory.getColumnVisibility();
		List<DataColumnType> types = tnFactory.getColumnTypes();

		List<String> scenTitles = CfgUtilities.getShockScenariosNames(getConfig());

		// Adds one visible DOUBLE column per shock scenario name to the lists the factory
		// returned.
		for (String scenTitle : scenTitles) {
			titles.add(scenTitle);
			visible.add(true);
			types.add(DataColumnType.DOUBLE);
		}
	}
}
