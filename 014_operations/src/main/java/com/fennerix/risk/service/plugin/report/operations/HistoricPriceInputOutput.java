package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and processes data for the "Historic Price Input"
 * Custom Report Configuration.
 * 
 * This report plots historical values for the active grid points
 * associated with some (all) Index Elements.
 */
public class HistoricPriceInputOutput extends OutputReportBase {
	
	/**
	 * Construct an Output object specific to this report.
	 */
	public HistoricPriceInputOutput() {
		super("HistoricPriceInput");
	}
	
	// At grouping level, the group titles, column setup
	private List<String> groupTitles = null;
	private List<Boolean> groupVisibility = null;
	private List<DataColumnType> groupTypes = null;
	
	
	/**
	 * Creates the column structure for the report parameters table
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();
		tbl_params.addColumn("gpt_field", EnumColType.String);
		tbl_params.addColumn("gpt_type", EnumColType.String);
		tbl_params.addColumn("closing_data_flag", EnumColType.Int);
		tbl_params.addColumn("index_flag", EnumColType.Int);
		tbl_params.addColumn("date_flag", EnumColType.Int);
		tbl_params.addColumn("chart_flag", EnumColType.Int);
		tbl_params.addColumn("chart_date_flag", EnumColType.Int);
		tbl_params.addColumn("decimals", EnumColType.Int);
	}

	
	/**
	 * Adds the gridpoint field, type selections, the plotting flags and
	 *   the decimal places to the report parameters table.
	 */
	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);
		tbl_params.setString(tbl_params.getColumnIndex("gpt_field"), 0, 
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.GRIDPOINT_FIELD_TYPE));
		tbl_params.setString(tbl_params.getColumnIndex("gpt_type"), 0, 
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.GRIDPOINT_TYPES));
		// The plotting checkboxes are stored as 1 when checked and 0 otherwise.
		tbl_params.setInt(tbl_params.getColumnIndex("closing_data_flag"), 0, CfgUtilities.getFieldValueAsBoolean(
				cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Market Data' Type Separately") ? 1 : 0);
		tbl_params.setInt(tbl_params.getColumnIndex("index_flag"), 0, CfgUtilities.getFieldValueAsBoolean(
				cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Index' Separately") ? 1 : 0);
		tbl_params.setInt(tbl_params.getColumnIndex("date_flag"), 0, CfgUtilities.getFieldValueAsBoolean(
				cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Each 'Date' Separately") ? 1 : 0);
		tbl_params.setInt(tbl_params.getColumnIndex("chart_flag"), 0, CfgUtilities.getFieldValueAsBoolean(
				cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot as Connected Points") ? 1 : 0);
		tbl_params.setInt(tbl_params.getColumnIndex("chart_date_flag"), 0, CfgUtilities.getFieldValueAsBoolean(
				cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Plot Horizontal Axis as Date") ? 1 : 0);
		tbl_params.setInt(tbl_params.getColumnIndex("decimals"), 0, CfgUtilities.getFieldValueAsInteger(
				cfg, ConfigurationFieldType.USER_DEFINED, "Decimal Places") );
	}
	
	
	/**
	 * Load the columns of data into the two level array
	 */
	protected void asDataTree(DataTreeNodeBase rootNode, TableAdapter data)  {
		// Load the named data columns items
		int iColIndexId = data.getColumnIndex("index_id");
		int iColIndexLabel = data.getColumnIndex("index_label");
		int iColDataType = data.getColumnIndex("closing_dataset_type");
		int iColCloseDate = data.getColumnIndex("close_date");
		int iColCloseDateJD = data.getColumnIndex("close_date_jd");
		int iColEndDate = data.getColumnIndex("end_date");
		int iColGptLabel = data.getColumnIndex("gpt_label");
		int iColInput = data.getColumnIndex("input");

		// Set up the group level column titles, visibility and types
		adjustColTitles();
		DataTreeNodeBase indexNode = null;
		int lastIndexId = -1;

		// Identify rows needing a normal level index node
		int rowCount = data.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			int indexId = data.getInt(iColIndexId, i);
			// Rows arrive sorted by chart group then index label, so a change of index id starts a
			// new index node; an index id seen again after another index gets a second node.
			if (indexNode == null || indexId != lastIndexId) {
				String indexLabel = data.getString(iColIndexLabel, i);
				indexNode = tnFactory.createIndexServiceNode("Index", indexId, 
						new String[] { indexLabel, Integer.toString(indexId) }, "Index", groupTitles, groupVisibility, groupTypes);
				rootNode.add(indexNode);
				lastIndexId = indexId;
			}
			// These six values fill columns 0 to 5; the input in column 5 takes the decimal places
			// type set in adjustColTitles.
			indexNode.add(tnFactory.createTreeNode(new String[] {
					data.getString(iColDataType, i), data.getString(iColCloseDate, i),
					Integer.toString(data.getInt(iColCloseDateJD, i)),
					Integer.toString(data.getInt(iColEndDate, i)), data.getString(iColGptLabel, i),
					RiskConstants.formatDouble(data.getDouble(iColInput, i)) }, "Dataset"));
		}
	}
	
	
	//--- private methods ---//
	
	
	/**
	 * Insert column title tags for the sub header portion of the result table
	 */
	private void adjustColTitles() {
		groupVisibility = new ArrayList<Boolean>(tnFactory.getColumnVisibility());
		// Only column 0 stays visible at the index level; every later column is hidden on index
		// rows.
		for (int i = groupVisibility.size()-1; i > 0; --i)
			groupVisibility.set(i, false);
		// Save the column titles
		groupTitles = new ArrayList<String>(tnFactory.getColumnTitles());
		// Set the ids group title
		groupTitles.set(1, "Index Id");
		groupTypes = new ArrayList<DataColumnType>(tnFactory.getColumnTypes());
		groupTypes.set(1, DataColumnType.INT);
		// Unlike the copies above, this changes the factory's own column types, so detail rows
		// show the input with the configured decimals, e.g. 4 gives DOUBLE_4; valueOf throws if no
		// constant has that name.
		tnFactory.getColumnTypes().set(5, DataColumnType.valueOf(
				"DOUBLE_" + CfgUtilities.getFieldValueAsInteger(super.getConfig(), 
				ConfigurationFieldType.USER_DEFINED, "Decimal Places")));
	}

}
