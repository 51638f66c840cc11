/*
 * Formats event stress test results for display. createParamTable and populateParamTable add a
 * confidence level and up to four period names with MM/dd/yyyy date ranges to the parameter row.
 * asDataTree turns the result table into a tree of summary group types, group items and one leaf
 * per rank. Leaf values show each event MTM as its difference from the item's base MTM.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataColumnType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.TimeSeriesInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EventStressTestOutput extends OutputReportBase
{
    private static SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
    public EventStressTestOutput() 				{ super("EventStressTest"); }

    @Override
    protected void createParamTable()
        {
            super.createParamTable();

        	tbl_params.addColumn("conf_level",  EnumColType.String);
        	tbl_params.addColumn("col1_name",  EnumColType.String);
        	tbl_params.addColumn("col2_name",  EnumColType.String);
        	tbl_params.addColumn("col3_name",  EnumColType.String);
        	tbl_params.addColumn("col4_name",  EnumColType.String);
        	tbl_params.addColumn("col1_date",  EnumColType.String);
        	tbl_params.addColumn("col2_date",  EnumColType.String);
        	tbl_params.addColumn("col3_date",  EnumColType.String);
        	tbl_params.addColumn("col4_date",  EnumColType.String);
        }

    @Override
    protected void populateParamTable(Configuration config)
        {
            super.populateParamTable(config);

            // Row 0 is the single parameter row.
            tbl_params.setString(tbl_params.getColumnIndex("conf_level"),  0, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.CONF_LEVEL));

        	// The name and date columns are stepped by index, which relies on col1 to col4 being
        	// added next to each other in createParamTable. The fifth period hits the limit, logs
        	// a warning and stops the loop.
        	int col1NameIdx = tbl_params.getColumnIndex("col1_name");
        	int col1DateIdx = tbl_params.getColumnIndex("col1_date");
        	int ii = 0;

			List<TimeSeriesInfo> hists = CfgUtilities.extractHistPeriods(config);

			for (TimeSeriesInfo hist : hists)
        	{
				if (++ii > 4)
				{
					logMessage("Only the first 4 Historical Datasets will appear in Crystal", EnumLogLevel.WARN);
					break;
				}
        		
        		tbl_params.setString(col1NameIdx++, 0, hist.getName());
            	tbl_params.setString(col1DateIdx++, 0, sdf.format(hist.getStartDate()) + " - " + sdf.format(hist.getEndDate()));
        	}
        }

    public void asDataTree(DataTreeNodeBase rootTn, TableAdapter tblData)
    {
    	int groupTypeCol = tblData.getColumnIndex("sum_group");
    	int groupItemCol = tblData.getColumnIndex("label");
    	int topNCol = tblData.getColumnIndex("top_n");
    	int baseMtmCol = tblData.getColumnIndex("base_mtm");
    	int varCol = tblData.getColumnIndex("var");
    	int eventMtmCol = tblData.getColumnIndex("event_mtm");

    	// Parent nodes show only the first column; every other factory column is hidden for them.
    	List<Boolean> cvis = new ArrayList<Boolean>(tnFactory.getColumnVisibility());

    	for (int ii = 1; ii < cvis.size(); ii++)
			cvis.set(ii, false);

    	List<String> cols = new ArrayList<String>();
    	List<Boolean> vis = new ArrayList<Boolean>();
    	List<DataColumnType> colType = new ArrayList<DataColumnType>();

		// Leaf columns are Top N plus a value and a date range per period, so two periods give
		// five columns; rowValues is sized to match.
		cols.add("Top N");						vis.add(true);		colType.add(DataColumnType.INT);
		
		List<TimeSeriesInfo> hists = CfgUtilities.extractHistPeriods(getConfig());
		
		for (TimeSeriesInfo hist : hists)
		{
			cols.add(hist.getName());						vis.add(true);		colType.add(DataColumnType.DOUBLE);
			cols.add(sdf.format(hist.getStartDate()) + " - " + 
					   sdf.format(hist.getEndDate()));		vis.add(true);		colType.add(DataColumnType.STRING);
		}
		
		int colLen = cols.size();
		String[] rowValues = new String[colLen];

    	int nCols = tblData.getColumnCount();

    	double baseMtm = 0.0;
		
		String lastSumGrp = "";
		String lastLabel = "";
		DataTreeNodeBase parentTN = null;
		DataTreeNodeBase childTN = null;
		
		int nRows = tblData.getRowCount();
		
		// Add the Monte Carlo VaR Data
		for (int ii = 0; ii < nRows; ii++)
		{
			String sumGrp = tblData.getString(groupTypeCol, ii);
			String label = tblData.getString(groupItemCol, ii);
			
			// A new child node starts whenever the group type or label changes, and a new parent
			// whenever the group type changes. Rows must therefore arrive grouped, as
			// extractResults writes them.
			if (childTN == null
					||
					!lastSumGrp.equals(sumGrp)
					||
					!lastLabel.equals(label))
			{
				if (parentTN == null
						||
						!lastSumGrp.equals(sumGrp))
				{
					parentTN = tnFactory.createParentNode(sumGrp,  "Summary Group Type", null, cvis);
					rootTn.add(parentTN);
				}
				
				// baseMtm is kept from the row that opened the current child and subtracted from
				// every event MTM below it.
				baseMtm = tblData.getDouble(baseMtmCol, ii);
				double var = tblData.getDouble(varCol, ii);
				
				childTN = tnFactory.createTreeNode(new String[] {label, RiskConstants.formatDouble(baseMtm), RiskConstants.formatDouble(var)}, "Summary Group Item");
				parentTN.add(childTN);
			}

			int colNum = 0;
			// Ranks are stored from 0, so top_n 0 displays as 1.
			rowValues[colNum++] = Integer.toString(tblData.getInt(topNCol, ii) + 1);
			
			// Columns from event_mtm onward are read in table order. Doubles become differences
			// from base MTM (an event of 90 against a base of 100 shows -10), strings pass
			// through, and other types are skipped. Filling stops once every display column has a
			// value, so padded event columns beyond the period count are ignored.
			for (int jj = eventMtmCol; jj < nCols && colNum < colLen; jj++)
			{
				switch (tblData.getColumnType(jj))
				{
					case Double:
						rowValues[colNum++] = RiskConstants.formatDouble(tblData.getDouble(jj, ii) - baseMtm);
						break;

					case String:
						rowValues[colNum++] = tblData.getString(jj, ii);
						break;

					default:
						break;
				}
			}

			childTN.add(tnFactory.createTreeNode(rowValues, cols, vis, colType));

			lastSumGrp = sumGrp;
			lastLabel = label;
		}
    }
}
