/*
 * Fills a parameter table with VaR settings, sorted risk attribute names and grouping names, then
 * turns the sorted result sub-table into a tree. asDataTree makes row 0 the overall node, records
 * column positions and grouping settings in fields, and calls addSubNodes. addSubNodes walks the
 * remaining rows through the shared iRow cursor, recursing for each group node. checkSumGroups
 * decides whether a row nests under the current group, so asDataTree must run before either
 * helper.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Output report for the VaR by risk type plugin. Transforms the table input
 * into a data tree.
 *
 */
public class VaRbyRiskTypeOutput extends OutputReportBase {

	/**
	 * Filled by asDataTree and read by addSubNodes and checkSumGroups; iRow is one cursor shared
	 * by every recursion level.
	 */
	private int iNumDataCols;
	private int iNumCols;
	private int iColDealNum;
	private int iColAll;
	private int iRow;
	private int iNumRows;
	private String[] arrGroups;
	private boolean bHierarchy;
	private List<Boolean> groupVisibility;
	
	public VaRbyRiskTypeOutput() {
		super("VaRbyRiskType");
	}

	/**
	 * Adds the grouping, risk type and VaR parameter columns.
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();

		tbl_params.addColumn("group_name1", EnumColType.String);
		tbl_params.addColumn("group_name2", EnumColType.String);
		tbl_params.addColumn("group_name3", EnumColType.String);
		tbl_params.addColumn("risktype1", EnumColType.String);
		tbl_params.addColumn("risktype2", EnumColType.String);
		tbl_params.addColumn("risktype3", EnumColType.String);
		tbl_params.addColumn("risktype4", EnumColType.String);
		tbl_params.addColumn("risktype5", EnumColType.String);
		tbl_params.addColumn("conf_level", EnumColType.String);
		tbl_params.addColumn("num_trials", EnumColType.String);
		tbl_params.addColumn("num_buckets", EnumColType.String);
		tbl_params.addColumn("holding_period", EnumColType.String);                
		tbl_params.addColumn("var_details", EnumColType.Int);
		tbl_params.addColumn("currency", EnumColType.String);
	}

	/**
	 * Fills in the VaR parameter, risk type and grouping values.
	 */
	@Override
	protected void populateParamTable(Configuration config) {
		super.populateParamTable(config);
		tbl_params.setString(tbl_params.getColumnIndex("conf_level"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.CONF_LEVEL));
		tbl_params.setString(tbl_params.getColumnIndex("num_trials"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_TRIALS));
		tbl_params.setString(tbl_params.getColumnIndex("num_buckets"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_BUCKETS));
		tbl_params.setString(tbl_params.getColumnIndex("holding_period"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.HOLDING_PERIOD));                
		tbl_params.setInt(tbl_params.getColumnIndex("var_details"), 0, (CfgUtilities.getFieldValueAsBoolean(config, ConfigurationFieldType.COMPUTE_VAR_DETAILS) ? 1 : 0));
		tbl_params.setString(tbl_params.getColumnIndex("currency"), 0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.CURRENCY));

		// The risk attribute names are sorted alphabetically and fill risktype1, risktype2 and so
		// on in that order.
		List<String> vals = parseRiskTypes(config);
		int i = 1;
		Collections.sort(vals);
		for (String s : vals) {
			tbl_params.setString(tbl_params.getColumnIndex("risktype"+i++), 0, s);
		}
		// A grouping hierarchy of "Portfolio,Book" gives group_name1 = "Portfolio" and group_name2
		// = "Book".
		String[] groups = CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.GROUPING_HIERARCHY).split(",");
		int iGroup = 1;
		for (String group : groups) {
			tbl_params.setString(tbl_params.getColumnIndex("group_name"+iGroup++), 0, group);
		}
		
	}

	/**
	 * Returns the names of the RISK_ATTRIBUTES fields, leaving out the one named "VaR Definition".
	 */
	private List<String> parseRiskTypes(Configuration config) {
		
		List<String> risk_types = new ArrayList<String>();
		List<ConfigurationFieldValue> cfgFields = (List<ConfigurationFieldValue>) (List) CfgUtilities.getConfigurationFieldValues(config, ConfigurationFieldType.RISK_ATTRIBUTES);
		
		for (ConfigurationFieldValue field : cfgFields) {
			
			if (field.getName().equals("VaR Definition")) continue;
			
			// just add the name of the risk attribute (no Values)
			risk_types.add(field.getName());
		}		
		return (risk_types);
	}

	
	/**
	 * Takes the plugin's table input and maps it to a tree structure.
	 */
	public void asDataTree(DataTreeNodeBase root, TableAdapter ta) {
		// extract the 'data' table
		TableAdapter taRes = ta.getTable(1, 0);

		// Sorting keeps each group's rows adjacent, so the single forward pass in addSubNodes can
		// nest them.
		taRes.sortColumnsByName("SummaryGroup,TypeName,DealNum", true);
		
		// data columns are those shown to the client
		iNumDataCols = tnFactory.getColumnCount();
		List<String> listTitles = tnFactory.getColumnTitles();
		List<Boolean> listVisibility = tnFactory.getColumnVisibility();
		
		// columns in the result table
		iNumCols = taRes.getColumnCount();
		iColDealNum = taRes.getColumnIndex("DealNum");
		iColAll = taRes.getColumnIndex("All");
		int iColESF = taRes.getColumnIndex("ESF");
		
		// Row 0 becomes the overall node: cell 0 is its label, and cells 1 onward hold the values
		// from column "All" to the last column.
		int iCol = 0;
		String[] cells = new String[iNumDataCols];
		cells[iCol++] = "* Overall *";
		for (int i = iColAll; i < iNumCols; i++) {
			// Titles and visibility are copied only for columns before "ESF"; titles starting with
			// "Column" are hidden, and DoubleNull values show as empty text.
			if (i < iColESF) {
				String title = taRes.getColumnName(i);
				listVisibility.set(iCol, !title.startsWith("Column"));
				listTitles.set(iCol, title);
			}
			double dval = taRes.getDouble(i, 0);
			cells[iCol++] = dval == RiskConstants.DoubleNull ? "" : RiskConstants.formatDouble(dval);
		}
		// Group nodes use this copy, with the second-to-last column hidden; the last column
		// follows COMPUTE_VAR_DETAILS only after the copy is taken.
		groupVisibility = new ArrayList<>(listVisibility);
		groupVisibility.set(iNumDataCols-2, false);
		listVisibility.set(iNumDataCols-1, CfgUtilities.getFieldValueAsBoolean(getConfig(), ConfigurationFieldType.COMPUTE_VAR_DETAILS));
		String sGroups = CfgUtilities.getFieldValueAsString(getConfig(), ConfigurationFieldType.GROUPING_HIERARCHY);
		arrGroups = sGroups.split(",");
		bHierarchy = CfgUtilities.isGroupHierarchy(getConfig());
		root.add(0, tnFactory.createTreeNode(cells, "Overall", null, groupVisibility, null));
		
		// create sub-nodes
		iRow = 0;
		iNumRows = taRes.getRowCount();
		addSubNodes(taRes, root, "");
	}

	private void addSubNodes(TableAdapter taRes, DataTreeNodeBase root, String sParent) {
		// The pre-increment skips row 0, which the overall node already used; a level that meets a
		// row it does not own steps iRow back so its caller reads that row again.
		while (++iRow < iNumRows) {
			int iCol = 1;
			String[] cells = new String[iNumDataCols];
			for (int i = iColAll; i < iNumCols; i++) {
				double dval = taRes.getDouble(i, iRow);
				cells[iCol++] = dval == RiskConstants.DoubleNull ? "" : RiskConstants.formatDouble(dval);
			}
			String sGroup = taRes.getString(0, iRow);
			// A row whose group key equals the current node's key is a deal row under that node.
			if (sGroup.equals(sParent)) {
				int iDealNum = taRes.getInt(iColDealNum, iRow);
				cells[0] = Integer.toString(iDealNum);
				root.add(tnFactory.createDealServiceNode("Deal Num", iDealNum, cells, "Deal Num"));
			} else if (checkSumGroups(sParent, sGroup)) {
				String sTypeName = "";
				String sValue;
				
				// With a hierarchy, the last comma part is the value and its position picks the
				// type name: "P1,B2" with groups "Portfolio,Book" gives type "Book" and value
				// "B2".
				if (bHierarchy) {
					String[] arrGroup = sGroup.split(",");
					int iIndex = arrGroup.length - 1;
					sTypeName = arrGroups[iIndex];
					sValue = arrGroup[iIndex];
				} else {
					String[] arrGroup = sGroup.split(":");
					// At the top level a "Type:Value" key first creates a node for "Type", then
					// steps back so the same row is read again beneath that new node.
					if (sParent.isEmpty()) {
						sTypeName = "Summary Group";
						sValue = arrGroup[0];
						sGroup = arrGroup[0];
						--iRow;
					} else {
						// A row whose prefix differs from this node's ID is returned to the level
						// above.
						if (!root.getID().equals(arrGroup[0])) {
							--iRow;
							return;
						}
						sTypeName = arrGroup[0];
						sValue = arrGroup[1];
					}
				}
				cells[0] = sValue;
				DataTreeNodeBase node = tnFactory.createTreeNode(cells, sTypeName, null, groupVisibility, null);
				root.add(node);
				addSubNodes(taRes, node, sGroup);
			} else {
				--iRow;
				return;
			}
		}
	}
	
	/**
	 * With a hierarchy, a row nests when it has more comma parts than the parent. Because
	 * "".split(",") has one element, at the top "P1" (1 part, empty parent) returns true, as does
	 * "P1,B2" (2 > 1). Without a hierarchy, the row nests at the top level or when the part before
	 * ':' matches.
	 */
	private boolean checkSumGroups( String parentItem, String item ) {
		if (bHierarchy) {
			String[] parentGroups = parentItem.split(",");
			String[] itemGroups = item.split(",");
			int parentLength = parentGroups.length;
			int itemLength = itemGroups.length;
			if (itemLength < parentLength) return false;
			if (parentLength < itemLength) return true;
			else return parentItem.isEmpty();		
		} else {
			String[] parentGroups = parentItem.split(":");
			String[] itemGroups = item.split(":");
			return (parentItem.isEmpty() || parentGroups[0].equals(itemGroups[0]));
		}
	}
	
	/**
	 * Row count of the result sub-table.
	 */
	protected int getResultRowCount(TableAdapter ta) {
		// Returns 0 when there is no input table or no sub-table at (1, 0).
		if (ta != null && ta.getTable(1, 0) != null)
			return ta.getTable(1, 0).getRowCount();
		else
			return 0;
	}
	
	
}
