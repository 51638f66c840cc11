/*
 * Builds the output side of the Index Price Input report: it stores the chosen gridpoint field and
 * type, three plotting checkboxes and the decimal count in a one-row parameter table, and turns
 * the computed result rows into a display tree. asDataTree walks the rows in order, opening an
 * index node each time index_id changes and adding one leaf per gridpoint row under it. It calls
 * adjustColTitles first, so the node headers and the input column's decimal format are set before
 * any node is created.
 */
package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.staticdata.EnumReferenceTable;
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

/* 
 *		Plugin to Generate/Obtain 'Historical' or 'Universal' Index 
 *          Price Information & Gridpoint Inputs (used to calculate Prices)
 *
 * 	This report can be used to visualize the Prices as the curve Elements
 *      that are used as Inputs to generate the Price ...
 * 
 */

public class IndexPriceInputOutput extends OutputReportBase {
	/**
	 * Header title, visibility and type for the index nodes; these stay null until adjustColTitles
	 * fills them on each asDataTree call.
	 */
	private List<String> idxTitles = null;
	private List<Boolean> idxVisible = null;
	private List<DataColumnType> idxTypes = null;

	public IndexPriceInputOutput() {
		super("IndexPriceInput");
	}

	@Override
	protected void createParamTable() {
		super.createParamTable();

		tbl_params.addColumn("gpt_field", EnumColType.String);
		tbl_params.addColumn("gpt_type", EnumColType.String);
		// The three checkbox settings are stored as 1 or 0 rather than as booleans.
		tbl_params.addColumn("closing_data_flag", EnumColType.Int);
		tbl_params.addColumn("index_flag", EnumColType.Int);
		tbl_params.addColumn("chart_flag", EnumColType.Int);
		tbl_params.addColumn("decimals", EnumColType.Int);
	}

	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);

		// Every value goes into row 0, the table's single parameter row.
		tbl_params.setString(tbl_params.getColumnIndex("gpt_field"), 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.GRIDPOINT_FIELD_TYPE));
		tbl_params.setString(tbl_params.getColumnIndex("gpt_type"), 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.GRIDPOINT_TYPES));

		tbl_params.setInt(tbl_params.getColumnIndex("closing_data_flag"), 0, CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Market Data' Type Separately") ? 1 : 0);
		tbl_params.setInt(tbl_params.getColumnIndex("index_flag"), 0, CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Index' Separately") ? 1 : 0);
		tbl_params.setInt(tbl_params.getColumnIndex("chart_flag"), 0, CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot as Connected Points") ? 1 : 0);
		tbl_params.setInt(tbl_params.getColumnIndex("decimals"), 0, CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.USER_DEFINED, "Decimal Places"));
	}

	/**
	 * Rows are read in their current order, so the rows of one index form a single node only when
	 * they are adjacent; an index_id that appears again after another index opens a second node.
	 */
	public void asDataTree(DataTreeNodeBase tnTop, TableAdapter taData) {
		int iCol_Grp = taData.getColumnIndex("index_id");
		int iCol_IndexGrp = taData.getColumnIndex("index_label");
		int iCol_Date = taData.getColumnIndex("end_date");
		int iCol_Label = taData.getColumnIndex("gpt_label");
		int iCol_Input = taData.getColumnIndex("input");
		// Stays -1 when the data has no closing_dataset_type column, and each leaf then shows
		// "N/A" for the dataset.
		int iCol_ClosingData  = -1; // Will be properly set below if this column exists

		DataTreeNodeBase tnWrapper = null; // line object
		DataTreeNodeBase tnGroup = null; // index node

		int iRows;
		int iRow;
		int iGrp;
		String sGrp = null;
		String sIndexGrp = null;

		if (taData.isValidColumn("closing_dataset_type")) {
			iCol_ClosingData = taData.getColumnIndex("closing_dataset_type");
		}

		adjustColTitles();

		iGrp = -1;
		iRows = taData.getRowCount();

		for (iRow = 0; iRow < iRows; iRow++) {
			// check for prior 'index'
			if (iGrp != taData.getInt(iCol_Grp, iRow) || tnGroup == null) {
				iGrp = taData.getInt(iCol_Grp, iRow);
				sIndexGrp = taData.getString(iCol_IndexGrp, iRow);
				// The node title is the row's label alone when it matches the static data name for
				// that id; otherwise both are joined, so label "X" and name "Y" give "X / Y".
				if (RiskConstants.getSession().getStaticDataFactory().getName(EnumReferenceTable.Index, iGrp).equals(sIndexGrp)) {
					sGrp = sIndexGrp;
				} else {
					sGrp = sIndexGrp + " / " + RiskConstants.getSession().getStaticDataFactory().getName(EnumReferenceTable.Index, iGrp);
				}
				tnGroup = tnFactory.createIndexServiceNode("Index Label / Index Name", iGrp, new String[] { sGrp }, "Index Label / Index Name", idxTitles, idxVisible, idxTypes);
				tnTop.add(tnGroup);
			}

			// Each leaf holds, in order, the display date, the raw julian end date, the gridpoint
			// label, the dataset type and the formatted input, so the input is the fifth value, at
			// index 4.
			tnWrapper = tnFactory.createTreeNode
			(
				new String[]
				{
					RiskConstants.getCalendar().getDateDisplayString
					(
						RiskConstants.getCalendar().getDate(taData.getInt(iCol_Date, iRow))
					),
					Integer.toString(taData.getInt(iCol_Date, iRow)),
					taData.getString(iCol_Label, iRow),
					(iCol_ClosingData == -1
						? "N/A"
						: taData.getString(iCol_ClosingData, iRow)),
					RiskConstants.formatDouble(taData.getDouble(iCol_Input, iRow))
				}
			);
			tnGroup.add(tnWrapper);
		}
	}

	/**
	 * Also replaces column type 4 with DOUBLE_ followed by the configured decimal places, so 2
	 * gives DOUBLE_2, which must name an existing DataColumnType constant.
	 */
	private void adjustColTitles() {
		idxTitles = Arrays.asList(new String[] { "Index" });
		idxVisible = Arrays.asList(new Boolean[] { true });
		idxTypes = Arrays.asList(new DataColumnType[] { DataColumnType.STRING });
		// Set the 'input' column to the configured number of decimals
		tnFactory.getColumnTypes().set(4, DataColumnType.valueOf("DOUBLE_" + CfgUtilities.getFieldValueAsInteger(getConfig(), ConfigurationFieldType.USER_DEFINED, "Decimal Places")));
	}
}
