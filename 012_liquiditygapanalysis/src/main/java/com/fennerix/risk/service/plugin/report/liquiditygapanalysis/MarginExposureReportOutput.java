/*
 * Builds the margin exposure report by adding four string parameter columns filled from the client
 * configuration and turning the flat result table into a three-level tree. The tree has a legal
 * entity, then an agreement, then one leaf per data row. asDataTree sorts the table in place and
 * loads the header lists through adjustColTitles. It then walks the rows once, opening a new
 * entity node when the label changes and a new agreement node when the agreement id changes. The
 * header lists are held in fields and shared by every parent node created.
 */
package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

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

public class MarginExposureReportOutput extends OutputReportBase {
	//specific column titles for this report
	private List<String> hiddenTitles = null;
	private List<String> agrTitles = null;
	/**
	 * Filled by adjustColTitles; each title list runs parallel to its visibility and type lists,
	 * so the three must stay the same length.
	 */
	private List<Boolean> hiddenVisible = null;
	private List<Boolean> agrVisible = null;
	private List<DataColumnType> hiddenTypes = null;
	private List<DataColumnType> agrTypes = null;
	
	public MarginExposureReportOutput(){
		super("MarginExposureReport");				
	}
	
	/**
	 * Create param table specific for this report
	 */
	@Override
	protected void createParamTable() {
		super.createParamTable();
		
        // These columns exist only after the base columns are created, and populateParamTable
        // writes into them by name.
        tbl_params.addColumn("var_method", EnumColType.String);
        tbl_params.addColumn("var_def", EnumColType.String);
        tbl_params.addColumn("num_trials", EnumColType.String);
        tbl_params.addColumn("conf_level", EnumColType.String);
				
	}

	/**
	 * Populate param table from configuration
	 * that was passed from client side
	 */
	@Override
	protected void populateParamTable(Configuration configuration) {
		super.populateParamTable(configuration);
		
        // Each value is written to row 0 as a string; var_method takes the deal valuation method
        // field rather than a field of its own.
        tbl_params.setString(tbl_params.getColumnIndex("var_method"),0, 
        		CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.DEAL_VALUATION_METHOD));
        tbl_params.setString(tbl_params.getColumnIndex("var_def"),0, 
                CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.VAR_DEF));
        tbl_params.setString(tbl_params.getColumnIndex("conf_level"),0, 
                CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.CONF_LEVEL));
        tbl_params.setString(tbl_params.getColumnIndex("num_trials"),0, 
                CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.NUM_TRIALS));
	}
	
	/**
	 * Provides the column headers specific to this report
	 */ 
	private void adjustColTitles(){
		//keep subsection headers in titles array to be consistent  
		hiddenTitles = Arrays.asList(new String[]{"Ext Legal Entity"});
		hiddenVisible = Arrays.asList(new Boolean[]{true});
		hiddenTypes = Arrays.asList(new DataColumnType[]{DataColumnType.STRING});
		
		agrTitles = Arrays.asList(new String[]{"Agreement", "Agreement ID", "Collateral Type", 
				"Int Threshold", "Ext Threshold"});

		// Five flags and five types line up with the five agreement titles; Agreement ID is typed
		// INT and both thresholds DOUBLE_0.
		agrVisible = Arrays.asList(new Boolean[]{true, true, true, true, true});
		agrTypes = Arrays.asList(new DataColumnType[]{DataColumnType.STRING, DataColumnType.INT,
				DataColumnType.STRING, DataColumnType.DOUBLE_0, DataColumnType.DOUBLE_0});
	}
	
	/**
	 * Organizes the report table as a tree: legal entity, agreement, dated rows
	 */
	protected void asDataTree(DataTreeNodeBase node, TableAdapter tblData) {
		
		//get relevant column indices
		int lentity_col = tblData.getColumnIndex("label");
		int agr_col = tblData.getColumnIndex("agreement");
		int agr_id_col = tblData.getColumnIndex("agreement_id");
		int coll_type_col = tblData.getColumnIndex("collateral_type");
		int int_thr_col = tblData.getColumnIndex("int_threshold");
		int ext_thr_col = tblData.getColumnIndex("ext_threshold");
		
		int mat_dt_col = tblData.getColumnIndex("mat_date");
		int str_dt_col = tblData.getColumnIndex("str_date");
		
		int base_mtm_col = tblData.getColumnIndex("base_mtm");
		int exp_margin_col = tblData.getColumnIndex("exp_margin");
		int mar_exposure_col = tblData.getColumnIndex("margin_exposure");
		
		int mar_col = tblData.getColumnIndex("mar");
		int cmar_col = tblData.getColumnIndex("reverse_pfe");
		
		//sort by legal entity, agreement, agreement id, maturity date
		tblData.sortColumns(new int[]{lentity_col, agr_col, agr_id_col, mat_dt_col}, true);
		
		// Must run before the loop, since the node factory calls read these lists and they start
		// as null.
		adjustColTitles();
		
		//build structured data tree
		String lentity = "";
		// A value of -1 serves as the "no agreement yet" marker, but rows can also carry agreement
		// id -1.
		int curr_agrid = -1;
		DataTreeNodeBase lentityNode = null;
		DataTreeNodeBase agrNode = null;			
		// An empty table leaves the given node without children.
		int rowCount = tblData.getRowCount();
		for(int i = 0; i < rowCount; ++i){
			String curr_lentity = tblData.getString(lentity_col, i);
			int agr_id = tblData.getInt(agr_id_col, i);
			
			// The null check covers a first row whose label is empty and so equals the initial
			// value.
			if (!curr_lentity.equals(lentity) || lentityNode == null){
				lentityNode = tnFactory.createParentNode(curr_lentity, "Ext Legal Entity", hiddenTitles, hiddenVisible, hiddenTypes);
				node.add(lentityNode);
				lentity = curr_lentity;
				curr_agrid = -1;
				agrNode = null;
			}
			
			// The null check forces a node for the first row of each entity even when its id is
			// -1. For example, entity A's first row has id -1, which matches the reset value, but
			// agrNode is null, so a node is still created.
			if (agr_id != curr_agrid || agrNode == null){
				// Rows with id -1 show "N/A" as the name and blank thresholds.
				agrNode = tnFactory.createTreeNode(new String[]{
				agr_id == -1 ? "N/A" : tblData.getString(agr_col, i), 
				Integer.toString(agr_id), 
				tblData.getString(coll_type_col, i), 		
				agr_id == -1 ? "" : RiskConstants.formatDouble(tblData.getDouble(int_thr_col, i)), 				
				agr_id == -1 ? "" : RiskConstants.formatDouble(tblData.getDouble(ext_thr_col, i))
				}, agrTitles, agrVisible, agrTypes);
				lentityNode.add(agrNode);
			
				curr_agrid = agr_id;
			}
			
			
			//add as child of agrNode
			DataTreeNodeBase sectionNode = tnFactory.createTreeNode(new String[]{
				tblData.getString(str_dt_col, i),	
				Integer.toString(tblData.getInt(mat_dt_col, i)), 
				RiskConstants.formatDouble(tblData.getDouble(base_mtm_col, i)),	
				RiskConstants.formatDouble(tblData.getDouble(exp_margin_col, i)),	
				RiskConstants.formatDouble(-1. * tblData.getDouble(mar_exposure_col, i)),
				RiskConstants.formatDouble(tblData.getDouble(mar_col, i)),	
				RiskConstants.formatDouble(tblData.getDouble(cmar_col, i))
			});
			
			// Each row becomes one leaf holding start date, maturity as integer text, base MTM,
			// expected margin, margin exposure with its sign flipped (a stored 250 becomes -250
			// before formatting), mar and reverse_pfe. Leaves carry no titles of their own.
			agrNode.add(sectionNode);
		}
	}
	
		
}
