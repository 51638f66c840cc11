/*
 * Builds the display tree for a duration comparison report and adds a frequency unit to the
 * report's parameter table. asDataTree multiplies each row's base MTM by its duration, and the
 * benchmark values likewise. It sums these products per portfolio, benchmark portfolio, main group
 * and sub group, then walks the summed rows once. That walk opens a parent node per
 * portfolio/benchmark pair, a sector node per main group under it, and a leaf per sub group
 * holding both sums and their difference. Only the current pair and main group are remembered, so
 * rows sharing a key must be adjacent or a second node for that key is created.
 */
package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumFrequency;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;

public class DurationComparisonOutput extends OutputReportBase
{
    public DurationComparisonOutput()
    {
        super ("DurationComparison");
    }

    @Override
    protected void createParamTable ()
    {
        super.createParamTable();
        // Holds the frequency unit string, written into row 0 by populateParamTable.
        tbl_params.addColumn("unit", EnumColType.String);
    }
    
    @Override
    protected void populateParamTable(Configuration cfg)
    {
        super.populateParamTable(cfg);
        
        EnumFrequency freq = EnumFrequency.fromName(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.FREQUENCY));
        // Row 0 is written directly, so a row must already exist once super.populateParamTable
        // returns.
        tbl_params.setString(tbl_params.getColumnIndex("unit"), 0, freq.getUnit());
    }
    
    public void asDataTree(DataTreeNodeBase root, TableAdapter tblData)
    {
        // Calculate avg_duration
		tblData.mathColumnDouble(tblData.getColumnIndex("base_mtm"), tblData.getColumnIndex("duration"), tblData.addColumn("avg_duration", EnumColType.Double), EnumMathOperation.Multiply);
		// Same product for the benchmark side, kept in its own column so both are summed by the
		// one grouping below.
		tblData.mathColumnDouble(tblData.getColumnIndex("benchmark_base_mtm"), tblData.getColumnIndex("benchmark_duration"), tblData.addColumn("benchmark_avg_duration", EnumColType.Double), EnumMathOperation.Multiply);

		// Summed columns come back named with a 'Sum ' prefix, which the lookups below depend on.
		TableAdapter tblSum = tblData.calcByGroup("pfolio, benchmark_pfolio, main_group, sub_group", "avg_duration, benchmark_avg_duration");
        
        int colPfolio = tblSum.getColumnIndex("pfolio");
        int colPfolioBM = tblSum.getColumnIndex("benchmark_pfolio");
        int colMainGroup = tblSum.getColumnIndex("main_group");
        int colSubGroup = tblSum.getColumnIndex("sub_group");
        int colSumDuration = tblSum.getColumnIndex("Sum avg_duration");
        int colSumDurationBM = tblSum.getColumnIndex("Sum benchmark_avg_duration");
        
        // Read from the report's own configuration, so the unit in each pair label matches the one
        // in the parameter table.
        String freqUnit = EnumFrequency.fromName(CfgUtilities.getFieldValueAsString(getConfig(), ConfigurationFieldType.FREQUENCY)).getUnit();
        
        String curPfolio = "";
        String curPfolioBM = "";
        String curMainGroup = "";
        String nodeType;
        
        DataTreeNodeBase parentNode = null;
        DataTreeNodeBase mainGroupNode = null;
        DataTreeNodeBase node = null;
        String[] columnValues = null;
        double dSumDuration;
        double dSumDurationBM;
        
        int numRows = tblSum.getRowCount();
        for (int r = 0; r < numRows; r++)
        {
            String sPfolio = tblSum.getString(colPfolio, r);
            String sPfolioBM = tblSum.getString(colPfolioBM, r);
            String sMainGroup= tblSum.getString(colMainGroup, r);
            
            // A change in either portfolio starts a new pair: the open sector node is closed into
            // the previous parent, then reset to null.
            if (!sPfolio.equals(curPfolio) || !sPfolioBM.equals(curPfolioBM))
            {
                if (mainGroupNode != null)
                {
                    parentNode.addSum(mainGroupNode);
                    mainGroupNode = null;
                }
                
                nodeType = "Portfolio Comparison";

                String nodeLabel = sPfolio + " vs. " + sPfolioBM + " (in " + freqUnit + ")";
                parentNode = tnFactory.createParentNode(nodeLabel, nodeType);
                root.add(parentNode);
                
                curPfolio = sPfolio;
                curPfolioBM = sPfolioBM;
            }

            // The null test matters right after a pair change: if the new pair's first main group
            // has the same name as the last one, the name test alone would create no sector node.
            if (!sMainGroup.equals(curMainGroup) || mainGroupNode == null)
            {
                if (mainGroupNode != null)
                    parentNode.addSum(mainGroupNode);
                
                nodeType = "Sector";
                mainGroupNode = tnFactory.createParentNode(sMainGroup, nodeType);
                
                curMainGroup = sMainGroup;
            }

	    	// The leaf shows portfolio minus benchmark, e.g. sums 4.2 and 3.5 give 0.7.
	    	dSumDuration = tblSum.getDouble(colSumDuration, r);
	    	dSumDurationBM = tblSum.getDouble(colSumDurationBM, r);	    	

            // "Ins Type", "Duration", "Duration Benchmark", "Duration Diff."
            columnValues = new String[] {
            		tblSum.getString(colSubGroup, r),
            		RiskConstants.formatDouble(dSumDuration),
            		RiskConstants.formatDouble(dSumDurationBM),
            		RiskConstants.formatDouble(dSumDuration - dSumDurationBM)
            };
            
            nodeType = "Ins Type";
            node = tnFactory.createTreeNode(columnValues, nodeType);
            // The sector node is attached to its parent only once it is complete, either when the
            // sector or pair changes or after the loop.
            mainGroupNode.addSum(node);
        }
        
        // Closes the final sector node; on an empty grouped table no node exists and nothing is
        // added.
        if (mainGroupNode != null)
        	parentNode.addSum(mainGroupNode);            
    }
}
