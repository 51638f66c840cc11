/*
 * Turns a table of VaR divergence rows into a three-level report tree, and adds a top_n value to
 * the report's parameter table. The levels are summary group, then summary item, then date, with
 * one leaf per row holding that row's formatted grid-point figures. A parent node opens whenever a
 * row's key differs from the row before it. Rows must therefore arrive already ordered by group,
 * item and date. A key that shows up again after a different one gets a second, separate node.
 */
package com.fennerix.risk.service.plugin.report.var;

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

public class VaRDivergenceDetailsOutput extends OutputReportBase {
	
	/**
	 * Passes the report name to OutputReportBase.
	 */
	public VaRDivergenceDetailsOutput() {
		super("VaRDivergenceDetails");
	}
	
	@Override
	protected void createParamTable() {
		super.createParamTable();
		// The top_n column is added after the base columns; populateParamTable writes into row 0
		// of it, so createParamTable must run first.
		tbl_params.addColumn("top_n", EnumColType.Int);
	}
	
	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);
		tbl_params.setInt(tbl_params.getColumnIndex("top_n"), 0, 
				CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.TOP_N));		
	}
	
	protected void asDataTree(DataTreeNodeBase root, TableAdapter adapter) {
                       
		// top_n only appears in the date node's label, e.g. 10 gives "Top 10 by Date"; it does not
		// limit how many rows are turned into leaves.
		int top_n = CfgUtilities.getFieldValueAsInteger(getConfig(), ConfigurationFieldType.TOP_N);
                       
		int idx_sum_grp_type_name   = adapter.getColumnIndex("sum_grp_type_name");
		int idx_sum_grp_item_name   = adapter.getColumnIndex("sum_grp_item_name");
		int idx_index_name      	= adapter.getColumnIndex("index_name");
		int idx_gpt_name       = adapter.getColumnIndex("gpt_name");
		int idx_gpt_date			= adapter.getColumnIndex("gpt_date");
		int idx_gpt_delta       = adapter.getColumnIndex("gpt_delta");
		int idx_gpt_gamma       = adapter.getColumnIndex("gpt_gamma");
		int idx_gpt_sigma       = adapter.getColumnIndex("gpt_sigma");
		int idx_gpt_return      = adapter.getColumnIndex("return");
		int idx_gpt_var         = adapter.getColumnIndex("gpt_var");
		int idx_gpt_impact      = adapter.getColumnIndex("impact");
		int idx_divergence      = adapter.getColumnIndex("divergence");
		int idx_date_str        = adapter.getColumnIndex("date_str");
		                                     
		// Every parent node gets this one shown string column named "ID".
		List <String> colNames = Arrays.asList( "ID" );                       
		List <Boolean> colShown = Arrays.asList( true );                       
		List <DataColumnType> colTypes = Arrays.asList( DataColumnType.STRING );                                                   
		                       
		// The empty-string start values are paired with the null checks below, so the first row
		// opens all three levels even when its names are empty.
		String prevGroup = "";
		String prevItem = "";
		String prevDate = "";

		DataTreeNodeBase currGroup = null;
		DataTreeNodeBase currItem = null;
		DataTreeNodeBase currDate = null;
		                       
		int rows = adapter.getRowCount();                                                             
		DataTreeNodeBase child;                       
		                       
		for( int nLoop=0; nLoop<rows; nLoop++ ) {
			String currGrp = adapter.getString( idx_sum_grp_type_name, nLoop );
			String currItemName = adapter.getString( idx_sum_grp_item_name, nLoop );
			String currDt = adapter.getString( idx_date_str, nLoop );
			               
			if( ! currGrp.equals( prevGroup ) || currGroup == null) {
				currGroup = tnFactory.createParentNode( currGrp, "Summary Group", colNames, colShown, colTypes );
				root.add( currGroup );
				prevGroup = currGrp;
				// Clearing currItem makes a new group always open a new item, even if the item
				// name matches the last item of the previous group.
				currItem = null;
			}
                               
			if( ! currItemName.equals( prevItem ) || currItem == null) {
				currItem = tnFactory.createParentNode( currItemName, currGrp, colNames, colShown, colTypes );
				currGroup.add( currItem );
				prevItem = currItemName;
				// The same cascade one level down: a new item always opens a new date node.
				currDate = null;
			}
			
			if( ! currDt.equals( prevDate ) || currDate == null) {
				currDate = tnFactory.createParentNode( currDt, "Top " + top_n + " by Date", colNames, colShown, colTypes );
				currItem.add( currDate );
				prevDate = currDt;				
			}
                               

			// Leaf values follow this order: "index / grid point" name, date, delta, gamma, var,
			// impact, sigma, divergence, return; any column layout for the leaves must match this
			// order.
			child = tnFactory.createTreeNode(new String[] { 
				adapter.getString( idx_index_name, nLoop ) + " / " + adapter.getString( idx_gpt_name, nLoop ),
				RiskConstants.formatDate( RiskConstants.getCalendar().getDate(adapter.getInt(idx_gpt_date, nLoop))),
				RiskConstants.formatDouble( adapter.getDouble( idx_gpt_delta, nLoop ) ),
				RiskConstants.formatDouble( adapter.getDouble( idx_gpt_gamma, nLoop ) ),
				RiskConstants.formatDouble( adapter.getDouble( idx_gpt_var, nLoop ) ),
				RiskConstants.formatDouble( adapter.getDouble( idx_gpt_impact, nLoop ) ),
				RiskConstants.formatDouble( adapter.getDouble( idx_gpt_sigma, nLoop ) ),
				RiskConstants.formatDouble( adapter.getDouble( idx_divergence, nLoop ) ),
				RiskConstants.formatDouble( adapter.getDouble( idx_gpt_return, nLoop ) ) } );
                               
			currDate.add( child );                       
		}
	}
}
