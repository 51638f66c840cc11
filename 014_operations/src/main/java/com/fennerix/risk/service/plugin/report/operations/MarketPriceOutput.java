package com.fennerix.risk.service.plugin.report.operations;

import com.fennerix.risk.service.plugin.report.OutputReportBase;

/**
 * A class to generate a DataTree compatible XML report for the 
 * MarketPrice transaction. 
 */
public class MarketPriceOutput extends OutputReportBase {

	/**
	 * Singular constructor.
	 */
	public MarketPriceOutput()
	{ 
		// An empty name is passed to the base report, unlike the named MarketDataOutlier output.
		super(""); 
	}
}
