/*
 * Builds the parameter table for the credit liquidity VaR report. createParamTable adds this
 * report's columns after the base ones, and populateParamTable fills row 0 from the configuration.
 * populateParamTable must run after createParamTable, because every write looks up a column by a
 * name added there. The trial count and the confidence levels are derived rather than copied.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;

import java.util.Collections;
import java.util.List;

public class CreditLiquidityVaROutput extends OutputReportBase {
	
	public CreditLiquidityVaROutput() {
		super("CreditLiquidityVaR");
	}	
	
	protected void createParamTable() {
		super.createParamTable();
		
		tbl_params.addColumn("var_def", EnumColType.String);
		tbl_params.addColumn("num_buckets", EnumColType.Int);
		tbl_params.addColumn("holding_period", EnumColType.String);
		tbl_params.addColumn("credit_liquidity", EnumColType.String);
		tbl_params.addColumn("num_trials", EnumColType.String);
		tbl_params.addColumn("var_1", EnumColType.String);
		tbl_params.addColumn("var_2", EnumColType.String);
		tbl_params.addColumn("var_3", EnumColType.String);
		tbl_params.addColumn("var_4", EnumColType.String);
	}
	
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);
		/* Set values */

		tbl_params.setString(tbl_params.getColumnIndex("var_def"), 0, 
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.VAR_DEF));
		// NUM_BUCKETS arrives as a string and is parsed through the Integer constructor, so a
		// non-numeric value throws NumberFormatException.
		tbl_params.setInt(tbl_params.getColumnIndex("num_buckets"), 0, 
				new Integer(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_BUCKETS)));
		// The holding period gets an "m" suffix, so a configured 3 is stored as "3m".
		tbl_params.setString(tbl_params.getColumnIndex("holding_period"), 0, 
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.USER_DEFINED, 
						"Holding Period") + "m");
		tbl_params.setString(tbl_params.getColumnIndex("credit_liquidity"), 0, 
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CREDIT_LIQUIDITY));
		
		boolean useJointDist = CfgUtilities.getFieldValueAsBoolean(cfg, 
				ConfigurationFieldType.USER_DEFINED_YES_NO, "Use Market Joint Distribution");
		
		int numCreditTrials = CfgUtilities.getFieldValueAsInteger(cfg, 
				ConfigurationFieldType.USER_DEFINED, "Number of Trials (Credit)");
		
		// Without the market joint distribution the market trial count is taken as 1, so only
		// credit trials count; with it, 1000 credit trials and 500 market trials give "500000".
		int numTrials = (useJointDist) ? CfgUtilities.getFieldValueAsInteger(cfg, 
				ConfigurationFieldType.NUM_TRIALS) : 1;
				
		tbl_params.setString(tbl_params.getColumnIndex("num_trials"), 0, 
				String.valueOf(numCreditTrials * numTrials));
		
		List<Double> confidenceLevels = CfgUtilities.getConfidenceLevels(cfg);
		
		// Pads the list to four levels from 0.95, 0.99, 0.90 and 0.98, skipping any already
		// present. If the configured list already holds all four of these yet has fewer than four
		// entries, the loop never ends. Only the four lowest levels are shown, as there are only
		// four var columns.
		while (confidenceLevels.size() < 4) {
			if (!confidenceLevels.contains(0.95))
				confidenceLevels.add(0.95);
			else if (!confidenceLevels.contains(0.99))
				confidenceLevels.add(0.99);
			else if (!confidenceLevels.contains(0.90))
				confidenceLevels.add(0.90);
			else if (!confidenceLevels.contains(0.98))
				confidenceLevels.add(0.98);
		}
		
		// Sorting ascending puts the lowest level in var_1; a configured [0.99] pads and sorts to
		// 0.90, 0.95, 0.98, 0.99.
		Collections.sort(confidenceLevels);
		
		int varCount = 1;
		for (Double var : confidenceLevels) {
			if (varCount > 4) break;
			// Each level is written as a percentage, for example 0.95 becomes "95.0%"; varCount
			// post-increments, so the columns fill var_1 to var_4 in order.
			tbl_params.setString(tbl_params.getColumnIndex("var_" + varCount++), 0, 
					(var * 100) + "%");
		}
	}
}
