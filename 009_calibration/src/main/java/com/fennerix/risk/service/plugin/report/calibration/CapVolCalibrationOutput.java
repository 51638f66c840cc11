package com.fennerix.risk.service.plugin.report.calibration;

import com.fennerix.openrisk.market.Volatility;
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
import java.util.Date;
import java.util.List;

/**
 * Provides output for Cap Volatility Calibration (as a data tree).
 */
public class CapVolCalibrationOutput extends OutputReportBase {

	/**
	 * Construct default object for Calibration Reports.
	 */
	public CapVolCalibrationOutput() {
		super("CapVolCalibration");
	}

	@Override
	protected void createParamTable() {
		super.createParamTable();
		tbl_params.addColumn("curve", EnumColType.String);
		tbl_params.addColumn("volatility", EnumColType.String);
		tbl_params.addColumn("calibration_date", EnumColType.String);
	}

	@Override
	protected void populateParamTable(Configuration cfg) {
		super.populateParamTable(cfg);
		
		String volName = CfgUtilities.extractVolatilityCalibrationInfo(cfg).getVolFwd();
		tbl_params.setString(tbl_params.getColumnIndex("volatility"), 0, volName);
		
		// The variance data for the forward vol is cast to Volatility so its index can supply the
		// curve name.
		Volatility vol = (Volatility) (Object) RiskConstants.getMarketObject().getVarianceData(volName);
		String curveName = vol.getIndex().getName();		
		tbl_params.setString(tbl_params.getColumnIndex("curve"), 0, curveName);
		
		// When no curve date is configured, the market's current date is reported instead.
		Date calDate = CfgUtilities.extractDate(cfg, ConfigurationFieldType.CURVE_DATE, analysisDate);
		if (calDate == null) {
			calDate = RiskConstants.getMarketObject().getCurrentDate();
		}
		tbl_params.setString(tbl_params.getColumnIndex("calibration_date"), 0, RiskConstants.medDateFormat.format(calDate));
	}

	/**
	 * Converts Calibration Adapter into DataTree presentation. 
	 * 
	 * @param dtNodeRoot
	 *            - Root node the report nodes are added to.
	 * @param calibResults
	 *            - Table containing Calibration Output.
	 */
	protected void asDataTree(DataTreeNodeBase dtNodeRoot, TableAdapter calibResults) {

		// Column numbers
		int iMatCol = calibResults.getColumnIndex("maturity");
		int iVolCol  = calibResults.getColumnIndex("vol");
		int iDiffCol = calibResults.getColumnIndex("diff_PV");
		int iSortCol = calibResults.getColumnIndex("sort_date");
		
		List<String> columnTitles = tnFactory.getColumnTitles();
		List<Boolean> columnVisibility = tnFactory.getColumnVisibility();
		List<DataColumnType> columnTypes = tnFactory.getColumnTypes();
		
		// Add Column headings
		double[] arrStrikes = calibResults.getDistinctValues("strike").getColumnValuesAsDouble(0);
		// One column is appended per distinct strike after the factory's existing columns, and the
		// row arrays are sized from this total.
		for (double s : arrStrikes) {
			columnTitles.add(RiskConstants.formatDouble(s));
			columnVisibility.add(true);
			columnTypes.add(DataColumnType.DOUBLE_2); // Format as double, Round to 2 DP.
		}
				
		// Create Report Type first column
		List<String> reportTypeTitles 		= Arrays.asList("Report Type");
		List<Boolean> reportTypeVisibility 	= Arrays.asList(true);
		List<DataColumnType> reportTypeTypes   = Arrays.asList(DataColumnType.STRING);

		// The sort by sort_date then group_num is what makes each expiry contiguous and its
		// strikes follow the column order.
		calibResults.sortColumnsByName("sort_date,group_num", true); // Make sure options are in order.
		
		// Create Root (Report Type) Nodes
		DataTreeNodeBase fwdVolNode = tnFactory.createParentNode("Expiry/Strike", "Fwd Caplet Vols", reportTypeTitles, reportTypeVisibility, reportTypeTypes);		
		dtNodeRoot.add(fwdVolNode);
		
		DataTreeNodeBase errorNode = tnFactory.createParentNode("Expiry/Strike", "Calibration Errors", reportTypeTitles, reportTypeVisibility, reportTypeTypes);		
		dtNodeRoot.add(errorNode);
				
		int iCol  = 0;
		int iLastSort = -1;
		// Fresh arrays are allocated for each expiry, so a short group leaves its trailing
		// columns empty.
		String sRow[] = new String[columnTitles.size()];
		String sDiffRow[] = new String[columnTitles.size()];
		int rowCount = calibResults.getRowCount();
		for (int iRow=0; iRow < rowCount; iRow++) {
			// Rows must arrive grouped by sort_date; each new value closes the previous expiry row
			// and starts a new one in both trees.
			int iCurSort = calibResults.getInt(iSortCol, iRow);
			if (iCurSort != iLastSort) { // check for change in expiry			
				// iLastSort starts at -1, so nothing is added before the first group; this relies
				// on sort_date values being zero or above.
				if (iLastSort > -1) { // add prior row if there is one.
					fwdVolNode.add(tnFactory.createTreeNode(sRow));
					errorNode.add(tnFactory.createTreeNode(sDiffRow));
				}
				// Column 0 holds the maturity label, so the first value of each expiry lands in
				// column 1.
				iCol = 0; // Reset Column idx.
				sRow = new String[columnTitles.size()];
				sDiffRow = new String[columnTitles.size()];
				sRow[iCol] = calibResults.getString(iMatCol, iRow);
				sDiffRow[iCol++] = calibResults.getString(iMatCol, iRow);
			}
									
			// Each row within an expiry fills the next column, so the nth row of a group must
			// match the nth distinct strike heading; a group with more rows than strikes overruns
			// the array.
			sRow[iCol] = RiskConstants.formatDouble(calibResults.getDouble(iVolCol, iRow));	
			sDiffRow[iCol++] = RiskConstants.formatDouble(calibResults.getDouble(iDiffCol, iRow));	
			
			iLastSort = iCurSort;
		}
		// The final expiry has no following change in sort_date to flush it, so it is added here;
		// on an empty input nothing is added.
		if (iLastSort > -1) { // add last row if there is one.
			fwdVolNode.add(tnFactory.createTreeNode(sRow));
			errorNode.add(tnFactory.createTreeNode(sDiffRow));
		}
	}

}
