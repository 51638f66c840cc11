/*
 * Backtests multi-day Value at Risk against realised results and publishes a per-group statistical
 * summary beside the raw data. generateOutput scans rows grouped by summary group type and item
 * and flags an exception whenever Base MTM minus Expected MTM is below minus VaR. At each group
 * break, addStatsRow fills one summary row with a binomial traffic light, a proportion-of-failures
 * likelihood ratio, an independence likelihood ratio over day-to-day exception transitions, and
 * their sum as a joint test. generateTrendReport merges saved tables over a date range, sorts them
 * so groups are contiguous, and feeds them to generateOutput. asDataTree turns the same rows into
 * a type, item and date tree.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumSignificanceLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.TrendReportInfo;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.DataTreeNodeBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.util.SavedDataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MultiDayBacktestOutput extends OutputReportBase
{
	/****
	 * member variables
	 ****/
	private int		 		iColGroupType;
	/**
	 * Column indexes in the summary table; they are assigned only by createStatsTable, so that
	 * must run before any addStatsRow call.
	 */
	private int		 		iColGroupItem;
	private	int				iColPercentExceptions;
	private	int				iColCumulativeProb;
	private int				iColTrafficLight;
	private	int				iColPfTest;
	private	int				iColPfResult;
	private	int				iColIndpTest;
	private	int				iColIndpResult;
	private	int				iColJointTest;
	private	int				iColJointResult;
	/**
	 * Used as the per-observation probability of no exception (the expected exception rate is 1
	 * minus this), so the formulas need it as a fraction in [0,1].
	 */
	private double			dConfLevel;
	/**
	 * Percent scale: compared against the cumulative probability times 100, not the raw
	 * probability.
	 */
	private double			dYellowLevel = 95;	//95% for the VaR benchmark
	private double			dRed = 99.9;	//99.9% for the VaR benchmark			
	/**
	 * Shared by populateParamTable and the three tests; once set it persists across calls on this
	 * instance.
	 */
	private EnumSignificanceLevel eSigLevel = null;
	
	/****
	 * constructor
	 ****/
	public		MultiDayBacktestOutput()
	{
		// Passes the report name to the base class.
		super("MultiDayBacktest");
	}
	
	/****
	 * returns the createParamTable() by appending the VaR specific parameters
	 ****/
	@Override
	protected void createParamTable()
	{
		// The base columns must exist first; the custom columns are appended after them and are
		// written to row 0 by populateParamTable.
		super.createParamTable();
	
		// Custom columns
		tbl_params.addColumn("var_method", EnumColType.String);
		tbl_params.addColumn("num_trials", EnumColType.String);
		tbl_params.addColumn("conf_level", EnumColType.String);
		tbl_params.addColumn("holding_period", EnumColType.String);
		tbl_params.addColumn("single_zone", EnumColType.String);
		tbl_params.addColumn("joint_zone", EnumColType.String);
	}	
	
	/****
	 * returns the populateParamTable() by appending the VaR specific parameter values
	 ****/
	@Override
	protected void populateParamTable(Configuration cfg)
	{
		super.populateParamTable(cfg);	
		tbl_params.setString(tbl_params.getColumnIndex("var_method"), 0, CfgUtilities.getFieldValueAsString(cfg,ConfigurationFieldType.VAR_METHOD));
		tbl_params.setString(tbl_params.getColumnIndex("num_trials"), 0, CfgUtilities.getFieldValueAsString(cfg,ConfigurationFieldType.NUM_TRIALS));
		tbl_params.setString(tbl_params.getColumnIndex("conf_level"), 0, CfgUtilities.getFieldValueAsString(cfg,ConfigurationFieldType.CONF_LEVEL));
		tbl_params.setString(tbl_params.getColumnIndex("holding_period"), 0, CfgUtilities.getFieldValueAsString(cfg,ConfigurationFieldType.HOLDING_PERIOD));
		// Reads the configured level only if generateOutput or an earlier call has not already set
		// it; the two zone columns below dereference it.
		if(eSigLevel == null)
			eSigLevel = EnumSignificanceLevel.retrieve(CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.SIGNIFICANCE_LEVEL));
		tbl_params.setString(tbl_params.getColumnIndex("single_zone"), 0, RiskConstants.formatDouble(eSigLevel.getSingleTestThreshold()));
		tbl_params.setString(tbl_params.getColumnIndex("joint_zone"), 0, RiskConstants.formatDouble(eSigLevel.getJointTestThreshold()));
	}
	
	/****
	 * creates the statistical testing summary table
	 ****/
	private TableAdapter createStatsTable()
	{
		// Column order matters only through the saved indexes; each add also records its index in
		// the matching field for the per-group writers.
		TableAdapter	tbl = new TableAdapter();
		
		// group summary columns
		iColGroupType = tbl.addColumn("sum_group_type", EnumColType.String);
		iColGroupItem = tbl.addColumn("sum_group_item", EnumColType.String);
		
		// Custom columns
		iColPercentExceptions = tbl.addColumn("percent_exceptions", EnumColType.Double);
		iColCumulativeProb = tbl.addColumn("cumulative_prob", EnumColType.Double);
		iColTrafficLight = tbl.addColumn("traffic_light", EnumColType.String);
		iColPfTest = tbl.addColumn("pf_test", EnumColType.Double);
		iColPfResult = tbl.addColumn("pf_result", EnumColType.String);
		iColIndpTest = tbl.addColumn("indp_test", EnumColType.Double);
		iColIndpResult = tbl.addColumn("indp_result", EnumColType.String);
		iColJointTest = tbl.addColumn("joint_test", EnumColType.Double);
		iColJointResult = tbl.addColumn("joint_result", EnumColType.String);

		return tbl;
	}

	/****
	 * creates the MultiDayBacktest report
	 ****/
	@Override
	protected String generateOutput(TableAdapter results, Configuration config)
	{
		// create output statistical testing summary table
		TableAdapter	tblStats = createStatsTable();
		TableAdapter	view;
		int				iRow;
		int				iPreviousException;
		int				iException;
		double			dGainLoss;
		double			dVaR;
		String			sCurrGroupType;
		String			sCurrGroupItem;
		String			sPrevGroupType;
		String			sPrevGroupItem;
		
		// perform statistical testing?
		if(CfgUtilities.getFieldValueAsBoolean(config, ConfigurationFieldType.USER_DEFINED_CHECKBOX,"Perform Statistical Testing"))
		{
			// These settings are stored in fields because the per-group calculation methods read
			// them rather than taking them as parameters.
			dConfLevel = CfgUtilities.getConfidenceLevel(config);
			try
			{
				// If any of these three reads throws, values already assigned (for example a
				// yellow level read before a failing red read) are kept, and only the significance
				// level falls back to SIG_050.
				this.dYellowLevel = CfgUtilities.getFieldValueAsDouble(config, ConfigurationFieldType.USER_DEFINED,"Yellow Zone (%)");
				this.dRed = CfgUtilities.getFieldValueAsDouble(config, ConfigurationFieldType.USER_DEFINED,"Red Zone (%)");
				eSigLevel = EnumSignificanceLevel.retrieve(CfgUtilities.getFieldValueAsInteger(config, ConfigurationFieldType.SIGNIFICANCE_LEVEL));
				
			}
			catch(Exception e)
			{
				logMessage("Using Default Statical Testing Settings", EnumLogLevel.WARN);
				eSigLevel = EnumSignificanceLevel.SIG_050;
			}
			
			// determine summary group type and item indexes
			int iIdxGroupType = results.getColumnIndex("sum_group_type_name");
			int iIdxGroupItem = results.getColumnIndex("sum_group_item_name");
			int iIdxBaseMTM = results.getColumnIndex("Base MTM");
			int iIdxExpectedMTM = results.getColumnIndex("Expected MTM");
			int iIdxVaR = results.getColumnIndex("Value at Risk");
		
			// Empty strings act as "no group yet", so the first row can never trigger a break.
			iPreviousException = 0;
			sPrevGroupType = "";
			sPrevGroupItem = "";
			
			int iTotalExceptions = 0;
			int iTotalCount = 0;
			// Transition counts: the first digit is the previous row's exception flag, the second
			// the current one. For flags 0,1,1,0 within a group they end as 00=1, 01=1, 11=1,
			// 10=1.
			int iCount00 = 0;
			int iCount01 = 0;
			int iCount10 = 0;
			int iCount11 = 0;

			// determine exceptions
			for(iRow=0; iRow < results.getRowCount(); iRow++)
			{
				// group types and items
				sCurrGroupType = results.getString(iIdxGroupType, iRow);
				// A change in either name closes the previous group and writes its summary before
				// this row is counted.
				sCurrGroupItem = results.getString(iIdxGroupItem, iRow);
				
				// summary group break?
				if ((!sPrevGroupType.isEmpty() && !sPrevGroupType.equals(sCurrGroupType)) || 
					(!sPrevGroupItem.isEmpty() && !sPrevGroupItem.equals(sCurrGroupItem)))
				{
					// add a summary row
					addStatsRow(tblStats, sPrevGroupType, sPrevGroupItem,
							iTotalCount, iTotalExceptions, 
							iCount00, iCount01, iCount10, iCount11);
						
					// reset group type summary variables
					iTotalExceptions = 0;
					iTotalCount = 0;
					iCount00 = 0;
					iCount01 = 0;
					iCount10 = 0;
					iCount11 = 0;
							
					// Resetting here makes the first row of every group count as following a
					// non-exception, so the four counts always sum to the group's row count.
					iPreviousException = 0;
				}
				
				// gain/loss (at specific quantile)
				dGainLoss = results.getDouble(iIdxBaseMTM, iRow) - results.getDouble(iIdxExpectedMTM, iRow);
				
				// value at risk
				dVaR = results.getDouble(iIdxVaR, iRow);
				
				// exception test: loss exceeds VaR?
				iException = (dGainLoss < (-1 * dVaR)) ? 1 : 0;
				
				// calculate conditional exception counts for independence test
				if(iPreviousException != 0)
				{
					// An exception is a loss larger than VaR, i.e. Base MTM minus Expected MTM
					// below minus VaR; for VaR 100, a difference of -120 counts and -80 does not.
					if(iException != 0)
						iCount11++;
					else
						iCount10++;
				}
				else
				{
					if(iException != 0)
						iCount01++;
					else
						iCount00++;
				}
				
				// exception count
				if (iException != 0)
					iTotalExceptions++;
				
				// total data points
				iTotalCount++;
						
				// capture summary group type and item
				sPrevGroupItem = sCurrGroupItem;
				// Updated after counting so the next row's break test compares against this row.
				sPrevGroupType = sCurrGroupType;
		
				// previous exception values
				iPreviousException = iException;
			}

			// final summary writing of statistical testing summary table
			if (!sPrevGroupType.isEmpty())
				addStatsRow(tblStats, sPrevGroupType, sPrevGroupItem,
						iTotalCount, iTotalExceptions, 
						iCount00, iCount01, iCount10, iCount11);
		}
		else
		{
			// With testing switched off the summary table still gets one row, left unpopulated.
			tblStats.addRows(1);
		}
		
		// Wraps the detailed results and the summary into a single table with one Table-typed
		// column: row 0 holds the results, row 1 the statistics.
		view = new TableAdapter();
		int iIdxtab = view.addColumn("sub_tables", EnumColType.Table);
		int iIdxtabRow = view.addRows(1);
		view.setTable(iIdxtab, iIdxtabRow, results);
		iIdxtabRow = view.addRows(1);
		view.setTable(iIdxtab, iIdxtabRow, tblStats);
		// The base class produces the actual output from this two-row wrapper.
		return super.generateOutput(view, config);
	}

	/****
	 * adds row to the statistical testing summary table
	 ****/
	private void addStatsRow(TableAdapter tblStats, String sPrevSummaryType, String sPrevSummaryItem, int iTotalCount, int iTotalExceptions, int iCount00, int iCount01, int iCount10, int iCount11)
	{
		// Each call receives counts for a group with at least one row, so the divisions by the
		// total count below are never by zero.
		int iStatRow = tblStats.addRows(1);
		tblStats.setString(iColGroupType, iStatRow, sPrevSummaryType);
		tblStats.setString(iColGroupItem, iStatRow, sPrevSummaryItem);
		calculateTrafficLight(iTotalCount, iTotalExceptions, tblStats, iStatRow);

		// The joint test needs the two statistics returned here, so both must be computed before
		// calculateJointTest.
		double dPfTest = calculatePfTest(iTotalCount, iTotalExceptions, tblStats, iStatRow);
		double dIndpTest = calculateIndpTest(iCount00, iCount01, iCount10, iCount11, tblStats, iStatRow);
		calculateJointTest(dPfTest, dIndpTest, tblStats, iStatRow);
	}
	
	/****
	 * calculates the traffic light
	 ****/
	private void calculateTrafficLight(int iTotalCount, int iTotalExceptions, TableAdapter tblStats, int iRow)
	{
		int iIdx;
		
		// cumulative binomial probability of observing up to the given number of exceptions
		double dProb = 0;
		
		logMessage("Conf Level = " + dConfLevel + " -- # Observations = " + iTotalCount + " -- # Exceptions = " + iTotalExceptions, EnumLogLevel.DEBUG);
		// Sums binomial terms C(n,k)·(1-c)^k·c^(n-k) for k from 0 to the observed exceptions.
		// Example: n=3, one exception, c=0.9 gives 0.729 + 0.243 = 0.972.
		for (iIdx = 0; iIdx <= iTotalExceptions; iIdx++)
		{
			dProb += (getFactorialNum(iTotalCount, iIdx) / getFactorialDenom(iTotalCount, iIdx)) 
					* Math.pow((1-dConfLevel), iIdx) 
					* Math.pow(dConfLevel, iTotalCount - iIdx);
		}
			
		// traffic light
		String sTrafficLight = "";
		// With the defaults, 97.2% is at least 95 and below 99.9, giving Yellow Zone; below 95 is
		// Green and 99.9 or above is Red.
		sTrafficLight = (dProb*100 < dYellowLevel) ? "Green Zone" : ((dProb*100 < dRed) ? "Yellow Zone" : "Red Zone");
		logMessage("Traffic Light = " + (dProb*100) + " --> " + sTrafficLight, EnumLogLevel.DEBUG);
		
		// Stored as a percentage, while the cumulative probability is stored as a fraction.
		tblStats.setDouble(iColPercentExceptions, iRow, 100.0 * iTotalExceptions / iTotalCount);
		tblStats.setDouble(iColCumulativeProb, iRow, dProb);
		tblStats.setString(iColTrafficLight, iRow, sTrafficLight);
	}

	/****
	 * calculates dividing factor
	 ****/
	private double getFactorialDenom(int iExponent, int ix)
	{
		// Returns ix! regardless of the first argument; for ix 0 or less the result is 1.
		double dCalc = 1;
		
		while(ix > 0)
		{
			dCalc *= (double)ix--;
		}

		return dCalc;
	}
	
	/****
	 * calculates the numerator factor (falling factorial)
	 ****/
	private double getFactorialNum(int iExponent, int ix)
	{
		// Multiplies ix descending terms starting at iExponent, e.g. (5,2) gives 5·4 = 20; divided
		// by getFactorialDenom(5,2) = 2 this yields C(5,2) = 10.
		double dCalc = 1;
		
		while(ix-- > 0)
		{
			dCalc *= (double)iExponent--;
		}

		return dCalc;
	}
	
	/****
	 * calculates the results of the Kupiec Prop of Failure Test
	 ****/
	private double calculatePfTest(double dTotalCount, double dTotalExceptions, TableAdapter tblStats, int iRow)
	{
		// calculate PF test
		double dPfTest = -2 * Math.log((Math.pow(dConfLevel, dTotalCount-dTotalExceptions) * Math.pow(1-dConfLevel, dTotalExceptions)) 
				/ (Math.pow(1 - (dTotalExceptions/dTotalCount), dTotalCount-dTotalExceptions) * Math.pow(dTotalExceptions/dTotalCount, dTotalExceptions)));
	
		// Likelihood ratio of the expected exception rate against the observed rate. With n=4, one
		// exception and c=0.75 both rates are 0.25 and the statistic is 0. With no exceptions
		// Java's pow(0,0)=1 reduces it to -2·n·ln(c), e.g. n=100, c=0.99 gives about 2.01.
		String sPfTest = (dPfTest <= eSigLevel.getSingleTestThreshold()) ? "Accept" : "Reject";
		logMessage("PF Test = " + dPfTest + " --> " + sPfTest, EnumLogLevel.DEBUG);
		
		tblStats.setDouble(iColPfTest, iRow, dPfTest);
		tblStats.setString(iColPfResult, iRow, sPfTest);
		
		return dPfTest;
	}

	/****
	 * calculates the results of the Independence Test
	 ****/
	private double calculateIndpTest(double dCount00, double dCount01, double dCount10, double dCount11, TableAdapter tblStats, int iRow)
	{
		// calculate Indep test
		double dProb0 = dCount01 / (dCount00 + dCount01);
		// When no row followed an exception, both counts are 0 and this is NaN; Java's pow with
		// exponent 0 still returns 1, so those factors drop out of the ratio.
		double dProb1 = dCount11 / (dCount10 + dCount11);
		// Unconditional exception rate, the null-hypothesis probability that ignores the previous
		// day.
		double dProb = (dCount01 + dCount11) / (dCount00 + dCount01 + dCount10 + dCount11);
		logMessage("Indp 00 = " + dCount00 + " | 01 = " + dCount01 + 
				   " | 10 = " + dCount10 + " | 11 = " + dCount11, EnumLogLevel.DEBUG);
		
		logMessage("Indp Prob0 = " + dProb0 + " | dProb1 = " + dProb1 + 
				   " | dProb = " + dProb, EnumLogLevel.DEBUG);
		// Compares the single rate against separate rates after a non-exception and after an
		// exception. With no exceptions at all every factor is 1 and the statistic is 0.
		double dIndpTest = -2 * Math.log((Math.pow(1-dProb, dCount00+dCount10) * Math.pow(dProb, dCount01+dCount11)) 
				/ (Math.pow(1 - dProb0, dCount00) * Math.pow(dProb0, dCount01) * 
						Math.pow(1 - dProb1, dCount10) * Math.pow(dProb1, dCount11)));
	
		// Independence uses the single-test threshold; only the sum is checked against the joint
		// threshold.
		String sIndpTest = (dIndpTest <= eSigLevel.getSingleTestThreshold()) ? "Accept" : "Reject";
		logMessage("Indp Test = " + dIndpTest + " --> " + sIndpTest, EnumLogLevel.DEBUG);
		
		tblStats.setDouble(iColIndpTest, iRow, dIndpTest);
		tblStats.setString(iColIndpResult, iRow, sIndpTest);
		
		return dIndpTest;
	}

	/****
	 * calculates the results of the Joint Test
	 ****/
	private void calculateJointTest(double dPfTest, double dIndpTest,TableAdapter tblStats, int iRow)
	{
		// The joint statistic is the plain sum of the two likelihood ratios.
		String sJointTest = (dPfTest + dIndpTest <= eSigLevel.getJointTestThreshold()) ? "Accept" : "Reject";
		logMessage("Joint Test =" + (dPfTest + dIndpTest) +  " --> " + sJointTest, EnumLogLevel.DEBUG);

		tblStats.setDouble(iColJointTest, iRow, dPfTest + dIndpTest);
		tblStats.setString(iColJointResult, iRow, sJointTest);
	}
	
	/**
	 * generates the report from the saved data of the trend report's date range
	 * @param cfg
	 * @param trendRpt
	 */
	public void generateTrendReport(Configuration cfg, TrendReportInfo trendRpt)
	{
		// need to overwrite the output file name?
		if(trendRpt.isSetOutput())
			cfg.setOutput(trendRpt.getOutput());
		
		// One date per entry; each date maps to a directory name from which the saved table for
		// this report's file id is loaded.
		List<Date>			listDates = RiskUtilities.getDateList(trendRpt.getStartDate(), trendRpt.getEndDate());
		TableAdapter		tblSavedData;
		TableAdapter		tblAllData = null;
		String				sDir;
		SavedDataManager	sdm = SavedDataManager.getInstance();
		// Julian dates already merged; when two saved tables hold rows for the same date_jd, only
		// the first table in date order contributes them.
		Set<Integer>		jdSet = new TreeSet<>();
		
		// retrieve the saved data tables
		for(Date date : listDates)
		{
			sDir = RiskConstants.dirDateFormat.format(date);
			tblSavedData = sdm.getSavedDataTable(sDir, trendRpt.getFileId());
			if(tblSavedData != null && tblSavedData.isValid())
			{
				// add to the main table
				if(tblAllData == null)
				{
					// The first valid table seeds the merged table, and all its dates are
					// recorded.
					tblAllData = tblSavedData.cloneData();
					for(int jd : tblAllData.getDistinctValues("date_jd").getColumnValuesAsInt(0))
						jdSet.add(jd);
				}
				else
				{
					for(int jd : tblSavedData.getDistinctValues("date_jd").getColumnValuesAsInt(0))
					{
						if(!jdSet.contains(jd))
						{
							// Takes only this table's rows for the new date, keeping all columns.
							tblAllData.copyRowsFromTable(tblSavedData.createView(tblSavedData.getColumnNamesAsString(), "[date_jd] == " + jd));
							jdSet.add(jd);
						}
					}
				}
				
				// clean up
				tblSavedData.dispose();
				// The saved table is disposed once its rows have been taken into the merged table.
				tblSavedData = null;
			}
		}
		
		// Built before the null check only so that the error message can name the range, e.g. a
		// start and end date joined by " - ".
		String sDateRange = RiskConstants.formatDate(listDates.get(0));
		if(listDates.size() > 1)
			sDateRange += " - " + RiskConstants.formatDate(listDates.get(listDates.size()-1));
		
		// Nothing valid was found for any date, so no report is produced.
		if(tblAllData == null)
		{
			logMessage("No Saved Data Available for " + cfg.getName() + " during " + sDateRange, EnumLogLevel.ERROR);
			return;
		}
		
		// sort the data by group, item, date
		tblAllData.sortColumnsByName("sum_group_type,sum_group_item_name,date_jd", true);
		
		// generate the report
		generateOutput(tblAllData, cfg);
		
		// clean up
		if(tblAllData != null)
		{
			// Released after generateOutput has used it.
			tblAllData.dispose();
			tblAllData = null;
		}
	}
	
	/****
	 * converts the report output into a data tree
	 ****/
	public void asDataTree(DataTreeNodeBase pDataTree, TableAdapter results)
	{
		
		// determine summary group type and item indexes
		int iIdxGroupType = results.getColumnIndex("sum_group_type_name");
		// Assumes the same ordering as generateOutput: a new parent node is started whenever the
		// name differs from the previous row's.
		int iIdxGroupItem = results.getColumnIndex("sum_group_item_name");
		int iIdxBaseMTM = results.getColumnIndex("Base MTM");
		int iIdxExpectedMTM = results.getColumnIndex("Expected MTM");
		int iIdxVaR = results.getColumnIndex("Value at Risk");
		int iIdxDate = results.getColumnIndex("date_string");
	
		String sCurrGroupType;
		String sCurrGroupItem;
		String sPrevGroupType;
		String sPrevGroupItem;
		int iRow;
		
		// for Non Summary Nodes we do not want to add aggregated column values. Hence construct column list accordingly
		// This lists simply prevents inserting additional values for these nodes.
		List<Boolean> listAddAggValues = new ArrayList<Boolean>();
		// Only the first column gets aggregated values on the parent nodes; one flag per factory
		// column, and always at least one entry.
		listAddAggValues.add(true);
		for(int listIx=1; listIx < tnFactory.getColumnCount(); listIx++)
		{
			listAddAggValues.add(false);
		}
				
		// build group type / group item / scenario date nodes
		DataTreeNodeBase groupTypeNode = null;
		DataTreeNodeBase groupItemNode = null;
		sCurrGroupType = "";
		sCurrGroupItem = "";
		for (iRow = 0; iRow < results.getRowCount(); iRow++)
		{
			// group types and items
			sPrevGroupType = sCurrGroupType;
			sCurrGroupType = results.getString(iIdxGroupType, iRow);
			sPrevGroupItem = sCurrGroupItem;
			sCurrGroupItem = results.getString(iIdxGroupItem, iRow);

			// summary group type break?
			if(null == groupTypeNode || !sCurrGroupType.equals(sPrevGroupType))
			{
				// A new type node also clears the item node, so even an unchanged item name gets a
				// fresh node under the new type.
				groupTypeNode = tnFactory.createParentNode(sCurrGroupType, "Summary Group Type", null, listAddAggValues);
				pDataTree.add(groupTypeNode);
				groupItemNode = null;
			}	
			
			// summary group item break?
			if(null == groupItemNode || !sCurrGroupItem.equals(sPrevGroupItem))
			{				
				// Item nodes are attached under the current type node, which is never null here
				// because the type branch runs on the first row.
				groupItemNode = tnFactory.createParentNode(sCurrGroupItem, "Summary Group Item", null, listAddAggValues);
				groupTypeNode.add(groupItemNode);
				sPrevGroupItem = sCurrGroupItem;
			}

			// create current node
			double dBaseMTM = results.getDouble(iIdxBaseMTM, iRow);
			double dExpectedMTM = results.getDouble(iIdxExpectedMTM, iRow);
			// Shown as Expected minus Base, the opposite sign of the gain/loss used for the
			// exception test in generateOutput.
			double dDifferenceMTM = dExpectedMTM - dBaseMTM;
			double dVaR = results.getDouble(iIdxVaR, iRow);
			String sDate = results.getString(iIdxDate, iRow);
			// Leaf values in order: date, base MTM, expected MTM, their difference, VaR, all
			// formatted as strings.
			DataTreeNodeBase dataTreeNode = tnFactory.createTreeNode(new String[] {sDate, RiskConstants.formatDouble(dBaseMTM), RiskConstants.formatDouble(dExpectedMTM), RiskConstants.formatDouble(dDifferenceMTM), RiskConstants.formatDouble(dVaR)}, "Scenario Date");
			groupItemNode.add(dataTreeNode);
		}
	}

}
