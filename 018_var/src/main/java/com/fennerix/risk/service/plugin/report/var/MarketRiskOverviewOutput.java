/*
 * Builds the display tree for a market-risk overview result table, and records the run's VaR
 * settings in a one-row parameter table. createParamTable adds the columns, and populateParamTable
 * fills them in row 0 from the configuration. asDataTree first fills the column-layout fields
 * through createColumnLists. It then walks the result rows in order, using report_type to pick one
 * of four section layouts. A new section head or Top/Bottom sub-head opens whenever the type or
 * group value changes from the previous row, with grpType, lastReport, head and subhead carrying
 * that state from row to row.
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

public class MarketRiskOverviewOutput extends OutputReportBase
{
	/**
	 * Column titles, visibility flags and types for each node layout: suffixes 1 to 4 match the
	 * report_type case that uses them, and Hidden serves section heads and sub-heads. All are
	 * rebuilt by createColumnLists on each asDataTree call. In each layout listed there, the
	 * titles list has as many entries as the value array its nodes get, e.g. five for layout 1.
	 */
	private List<String> colTitles1;
	private List<String> colTitles2;
	private List<String> colTitles3;
	private List<String> colTitles4;
	private List<String> colTitlesHidden;
	
	private List<Boolean> colVisible1;
	private List<Boolean> colVisible2;
	private List<Boolean> colVisible3;
	private List<Boolean> colVisible4;
	private List<Boolean> colVisibleHidden;
	
	private List<DataColumnType> colTypes1;
	private List<DataColumnType> colTypes2;
	private List<DataColumnType> colTypes3;
	private List<DataColumnType> colTypes4;	
	private List<DataColumnType> colTypesHidden;
	
	public MarketRiskOverviewOutput()
	{
		super("MarketRiskOverview");
	}
	
	@Override
	protected void createParamTable()
	{
		// The base columns come first; every column added here holds a single value, written to
		// row 0 by populateParamTable.
		super.createParamTable();
		
		tbl_params.addColumn("conf_level", EnumColType.String);
		tbl_params.addColumn("num_trials", EnumColType.String);
		tbl_params.addColumn("num_buckets", EnumColType.String);
		tbl_params.addColumn("holding_period", EnumColType.String);
		tbl_params.addColumn("top_n", EnumColType.String);
		// var_details and show_parametric are Int flags holding 1 or 0, not strings.
		tbl_params.addColumn("var_details", EnumColType.Int);
		tbl_params.addColumn("show_parametric", EnumColType.Int);
		tbl_params.addColumn("currency", EnumColType.String);
	}
	
	@Override
	protected void populateParamTable(Configuration cfg)
	{
		super.populateParamTable(cfg);
		
		tbl_params.setString(tbl_params.getColumnIndex("conf_level") , 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CONF_LEVEL));
		tbl_params.setString(tbl_params.getColumnIndex("num_trials") , 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_TRIALS));
		tbl_params.setString(tbl_params.getColumnIndex("num_buckets") , 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_BUCKETS));
		tbl_params.setString(tbl_params.getColumnIndex("holding_period") , 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.HOLDING_PERIOD));
		tbl_params.setString(tbl_params.getColumnIndex("top_n"), 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.TOP_N));
				
		// Boolean settings are stored as 1 for true and 0 for false to fit the Int columns.
		tbl_params.setInt(tbl_params.getColumnIndex("var_details"), 0, (CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.COMPUTE_VAR_DETAILS) ? 1 : 0));
		tbl_params.setInt(tbl_params.getColumnIndex("show_parametric") , 0, (CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.SHOW_PARAMETRIC_VAR) ? 1 : 0));
		tbl_params.setString(tbl_params.getColumnIndex("currency") , 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CURRENCY));
	}
	
	/**
	 * Appends one head node per section to baseNode and hangs each row beneath it. Rows must
	 * arrive grouped, because a head opens only when the group (type 1) or report type (2 to 4)
	 * differs from the previous row. Rows 1/Desk, 1/Desk, 1/Book, 2, 2 give the heads "By Desk",
	 * "By Book" and "By Risk Type", while 1/Desk, 1/Book, 1/Desk give a second "By Desk" head.
	 */
	public void asDataTree(DataTreeNodeBase baseNode, TableAdapter table)
	{
		int reportType = table.getColumnIndex("report_type");
		int group = table.getColumnIndex("group_by");
		int id = table.getColumnIndex("id");
		int pAll = table.getColumnIndex("All");
		int pMCV = table.getColumnIndex("MCV");
		// The ESF column supplies the Expected Short Fall figure.
		int pEFS = table.getColumnIndex("ESF");
		int pComp = table.getColumnIndex("Component VaR");
		int pInc = table.getColumnIndex("Incremental VaR");
		int pVaR = table.getColumnIndex("pvar");
		int mtm = table.getColumnIndex("base_mtm");
		int desc = table.getColumnIndex("description");
		// Overall VaR is read once from row 0 and repeated as the second value of every section
		// head.
		double dVar = table.getDouble(table.getColumnIndex("overall"), 0);
		
		// Layouts must exist before the loop, since every node created below takes one of them.
		createColumnLists();
		
		String grpType = "";
		int currentReport = -1;
		int lastReport = -1;
		DataTreeNodeBase head = null;
		DataTreeNodeBase subhead = null;
		// TOP_N is used only as label text, e.g. "Top 10" or "Top 10 Risk Types".
		String pN = CfgUtilities.getFieldValueAsString(getConfig(), ConfigurationFieldType.TOP_N);	
		int nc = table.getRowCount();
		
		for(int r = 0; r < nc; r++)
		{
			currentReport = table.getInt(reportType, r);
			String sgrp = table.getString(group, r);
			String sValue = table.getString(id, r);
			
			// A report_type outside 1 to 4 adds no node, but it still updates lastReport below.
			switch(currentReport)
			{
				case 1:	// grouped by the group_by value
					// Type 1 splits sections by group_by value rather than by report type, so each
					// run of equal groups gets its own "By <group>" head.
					if(head == null || !sgrp.equals(grpType))
					{
						head = tnFactory.createTreeNode(new String[] {"By " + sgrp, RiskConstants.formatDouble(dVar)}, colTitlesHidden, colVisibleHidden, colTypesHidden);					
						baseNode.add(head);
						grpType = sgrp;
					}
					
					// Five values: id, then All, MCV, ESF and base MTM, each formatted by
					// RiskConstants.formatDouble.
					head.add(tnFactory.createTreeNode(new String[] { sValue, 
							RiskConstants.formatDouble(table.getDouble(pAll, r)),
							RiskConstants.formatDouble(table.getDouble(pMCV, r)),
							RiskConstants.formatDouble(table.getDouble(pEFS, r)),
							RiskConstants.formatDouble(table.getDouble(mtm, r))
					},"Top " + pN, colTitles1, colVisible1, colTypes1));
					break;
				case 2:	// Risk Type
					// One "By Risk Type" head covers the whole run of type-2 rows, and each child
					// shows only the pvar figure.
					if(head == null || currentReport != lastReport)
					{
						head = tnFactory.createTreeNode(new String[] {"By Risk Type", RiskConstants.formatDouble(dVar)}, colTitlesHidden, colVisibleHidden, colTypesHidden);
						baseNode.add(head);
						grpType = sgrp;
					}

					head.add(tnFactory.createTreeNode(new String[] { sValue, 
							RiskConstants.formatDouble(table.getDouble(pVaR, r))
					},"Top " + pN + " Risk Types", colTitles2, colVisible2, colTypes2));
					break;
				case 3:	// Incremental VaR
					if(head == null || currentReport != lastReport)
					{
						head = tnFactory.createTreeNode(new String[] {"By Incremental VaR", RiskConstants.formatDouble(dVar)}, colTitlesHidden, colVisibleHidden, colTypesHidden);
						baseNode.add(head);
						// Clearing grpType makes the first row of this section open a new
						// Top/Bottom sub-head when its group_by is non-empty, even if subhead is
						// still set from an earlier section.
						grpType = "";
					}
					
					if(subhead == null || !sgrp.equals(grpType))
					{
						// A group_by of "top" gives "Top N"; any other value gives "Bottom N".
						subhead = tnFactory.createParentNode((sgrp.equals("top") ? "Top " : "Bottom ") + pN,
										"Top/Bottom " + pN, colTitlesHidden, colVisibleHidden);
						head.add(subhead);
						grpType = sgrp;
					}
					
					// Seven values: id, All, MCV, ESF, Component VaR, Incremental VaR and the
					// unformatted description.
					String[] dealData = new String[] { sValue, 
							RiskConstants.formatDouble(table.getDouble(pAll, r)),
							RiskConstants.formatDouble(table.getDouble(pMCV, r)),
							RiskConstants.formatDouble(table.getDouble(pEFS, r)),
							RiskConstants.formatDouble(table.getDouble(pComp, r)),
							RiskConstants.formatDouble(table.getDouble(pInc, r)),
							table.getString(desc, r)
						};
					
					// The id must parse as an int; otherwise Integer.parseInt throws
					// NumberFormatException, which ends the whole tree build.
					DataTreeNodeBase childNode = tnFactory.createDealServiceNode("Deal Num", Integer.parseInt(sValue), dealData,
							"Deal Num", colTitles3, colVisible3, colTypes3);					
					subhead.add(childNode);
					break;
				case 4:	// Base MTM
					if(head == null || currentReport != lastReport)
					{
						head = tnFactory.createTreeNode(new String[] {"By Base MTM", RiskConstants.formatDouble(dVar)}, colTitlesHidden, colVisibleHidden, colTypesHidden);
						baseNode.add(head);
						grpType = "";
					}
					
					if(subhead == null || !sgrp.equals(grpType))
					{
						subhead = tnFactory.createParentNode((sgrp.equals("top") ? "Top " : "Bottom ") + pN,
										"Top/Bottom " + pN, colTitlesHidden, colVisibleHidden);
						head.add(subhead);
						grpType = sgrp;
					}
					
					// Type-4 rows use the same Top/Bottom sub-head logic, but they create plain
					// nodes holding id, base MTM and description.
					childNode = tnFactory.createTreeNode(new String[] { sValue, 
							RiskConstants.formatDouble(table.getDouble(mtm, r)),
							table.getString(desc, r)
						}, colTitles4, colVisible4, colTypes4);					
					subhead.add(childNode);
					break;
			}
			
			// Recorded after every row, ignored types included, so the next row can tell whether a
			// new section starts.
			lastReport = currentReport;
		}
	}
	
	/**
	 * Layout 3 is taken from tnFactory rather than listed here, so deal rows follow that factory's
	 * columns.
	 */
	private void createColumnLists()
	{
		colTitles1 = Arrays.asList(new String[]{"Group", "Parametric VaR", "Monte Carlo VaR", "Expected Short Fall", "Base MTM"});
		colVisible1 = Arrays.asList(new Boolean[]{true,true,true,true,true});
		colTypes1 = Arrays.asList(new DataColumnType[] {DataColumnType.STRING, DataColumnType.DOUBLE, DataColumnType.DOUBLE, DataColumnType.DOUBLE, DataColumnType.DOUBLE});
		
		colTitles2 = Arrays.asList(new String[] {"Risk Type","Parametric VaR"});
		colVisible2 = Arrays.asList(new Boolean[] {true,true});
		colTypes2 = Arrays.asList(new DataColumnType[] {DataColumnType.STRING, DataColumnType.DOUBLE});
		
		colTitles3 = tnFactory.getColumnTitles();
		colVisible3 = tnFactory.getColumnVisibility();
		colTypes3 = tnFactory.getColumnTypes();
		
		colTitles4 = Arrays.asList(new String[] {"Deal Number","Base MTM","Description"});
		colVisible4 = Arrays.asList(new Boolean[] {true,true,true});
		colTypes4 = Arrays.asList(new DataColumnType[] {DataColumnType.STRING, DataColumnType.DOUBLE, DataColumnType.STRING});
		
		colTitlesHidden = Arrays.asList(new String[] {"Group","Overall VaR"});
		colVisibleHidden = Arrays.asList(new Boolean[] {true,true});
		colTypesHidden = Arrays.asList(new DataColumnType[] {DataColumnType.STRING, DataColumnType.DOUBLE});
	}
}
