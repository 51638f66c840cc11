package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Arrays;
import java.util.List;

/**
 * Output report for the VaR Explanation plugin. Transforms the table input
 * into a data tree.
 *
 */
public class VaRExplainedOutput extends OutputReportBase {

	public VaRExplainedOutput() {
		super("VaRExplained");
	}

	/**
	 * Adds the 'var_def', 'conf level' and 'base_ccy' additional columns. 
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();

        tbl_params.addColumn("var_def", EnumColType.String);
        tbl_params.addColumn("conf_level", EnumColType.String);
        tbl_params.addColumn("base_ccy", EnumColType.String);        
	}

	/**
	 * Adds the 'var_def', 'conf level' and 'base_ccy' additional values.
	 */
	@Override
	protected void populateParamTable(Configuration config) {
		super.populateParamTable(config);

		tbl_params.setString(tbl_params.getColumnIndex("var_def"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.VAR_DEF));
        tbl_params.setString(tbl_params.getColumnIndex("conf_level"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.CONF_LEVEL));
        tbl_params.setString(tbl_params.getColumnIndex("base_ccy"), 0, RiskConstants.getMarketObject().getBaseCurrency().getName());        
	}

	/**
	 * Takes the plugin's table input and maps it to a tree structure.
	 */
	protected void asDataTree(DataTreeNodeBase root, TableAdapter ta) {

		// Columns are looked up by name, so the input table may order them freely; a missing name
		// yields whatever index getColumnIndex reports for an unknown column.
		int col_scen_id        = ta.getColumnIndex("scenario_id");
		int col_scen_name      = ta.getColumnIndex("scenario_name");
		int col_sum_group_type = ta.getColumnIndex("sum_group_type");
		int col_sum_group_item = ta.getColumnIndex("sum_group_item");
		int col_var            = ta.getColumnIndex("var");
		int col_diff           = ta.getColumnIndex("diff");
		int col_diff_criteria  = ta.getColumnIndex("diff_criteria");
		
        // sort by summary group, then by scenario
        ta.sortColumns(new int[] {col_sum_group_type, col_sum_group_item, col_scen_id}, true);                

		// prepare node column visibility etc. for each level
		List<Boolean> col0Parent = Arrays.asList(true, false, false, false);
		// All "Overall" rows go under one node, created on the first such row and inserted at
		// index 0 so it leads the tree wherever the sort places those rows.
		DataTreeNodeBase grand = null;      // overall VaR
		DataTreeNodeBase parent = null;     // per group loop
		
		// Starts empty so the first non-Overall row always opens a new group node.
		String curSumGroupType = "";
		String curSumGroupItem = "";
		
		int nRows = ta.getRowCount();
		for (int iRow = 0; iRow < nRows; iRow++) {
			
			String sumGroupType = ta.getString(col_sum_group_type, iRow);
			String sumGroupItem = ta.getString(col_sum_group_item, iRow);
			
			// cell values
			String[] cells = new String[] {ta.getString(col_scen_name, iRow),
										   RiskConstants.formatDouble(ta.getDouble(col_var, iRow)),
										   ta.getString(col_diff_criteria, iRow),
										   RiskConstants.formatDouble(ta.getDouble(col_diff, iRow))};
			
			// add as a child, creating a new parent when the group changes.
			if (sumGroupType.equals("Overall")) {
				if (grand == null) {
					grand = tnFactory.createParentNode(sumGroupItem, sumGroupType, null, col0Parent);
					root.add(0, grand);
				}
				grand.add(tnFactory.createTreeNode(cells));
			} else {
				// Relies on the sort above: rows of one group are adjacent, so a group node is
				// opened exactly once when the type or item changes.
				if (!sumGroupType.equals(curSumGroupType) || !sumGroupItem.equals(curSumGroupItem)) { 
					
					parent = tnFactory.createParentNode(sumGroupItem, sumGroupType, null, col0Parent);
					root.add(parent);

					curSumGroupType = sumGroupType;
					curSumGroupItem = sumGroupItem;
				}
				// parent is always set here, because the first non-Overall row fails the
				// comparison against the empty current group.
				parent.add(tnFactory.createTreeNode(cells));
			}
		}
	}

}
