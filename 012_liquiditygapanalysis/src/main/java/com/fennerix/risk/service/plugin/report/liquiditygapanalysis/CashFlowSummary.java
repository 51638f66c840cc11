/*
 * Builds a liquidity gap report by running a cash-flow-by-day simulation, converting each flow
 * into the scenario currency and summing inflows and outflows into date buckets per currency and
 * summary group. When bank balances or interest filtering are configured, it adds a second
 * scenario for current notional, which supplies an opening cash balance. computeCfgResults drives
 * the run: getInstrumentTypes sets the balance and interest flags that choose the simulation path.
 * extractResults then produces the converted cash flows and also fills tBalances and dCashBalance.
 * applyDateBuckets writes category rows into tOutput and bucket labels into tBucketList, in groups
 * of up to eight bucket columns.
 */
package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.Bucket;
import com.fennerix.risk.util.misc.Buckets;
import com.fennerix.risk.util.misc.ReportingDates;
import com.fennerix.risk.util.misc.SummaryGroups;

import java.util.Iterator;
import java.util.List;

public class CashFlowSummary extends ReportBase {
	/**
	 * Passed to the base class by the default constructor.
	 */
	private static final int XML_VERSION = 1;
	
	/**
	 * Report rows, one block per bucket group, plus a table with one row of bucket labels per
	 * group; both are recreated on each computeCfgResults call.
	 */
	private TableAdapter tOutput;
	private TableAdapter tBucketList;

	/**
	 * First summary group of the configured hierarchy, or null; when null, SummaryGroupInfo is not
	 * requested and the sum_group_id and sum_group_label columns stay unfilled.
	 */
	private SummaryGroupBase sumGroup = null;
    private Buckets	buckets = null;
    /**
     * Set from the BANK_BALANCES configuration in getInstrumentTypes; bFilterIns is true when
     * either bBalance or bInterest is set, and it selects the two-scenario simulation path.
     */
    private boolean bBalance = false;
    private boolean bInterest = false;
    private boolean bFilterIns = false;
    /**
     * When true, ccy_name is filled from the FX label, so rows split per currency; otherwise every
     * currency shares one empty ccy_name key.
     */
    private boolean bIncludeCCY = false;
    /**
     * Sum of balance-deal notionals in scenario currency, used as the opening cash balance of the
     * first bucket.
     */
    private double dCashBalance = 0.0;
    
    /**
     * Deals of the configured instrument types joined to their current notional; only built on the
     * filtering path.
     */
    private TableAdapter tBalances = null;
    
	/**
	 * The ids are written into category_id and used as a join key when bucket values are filled,
	 * so every id must stay distinct.
	 */
	enum EnumCflowCategory {
		CASH_BALANCE("Cash Balance", -1), 
		INFLOW("Inflow", 0), 
		OUTFLOW("Outflow", 1), 
		PERIOD_GAP("Period Gap",2), 
		CUMULATIVE_CASHFLOW("Cumulative Cashflow",3), 
		LIQUID_RATIO("Liquidity Ratio",4);
		private String name;
		private int id;  
		EnumCflowCategory(String name, int id)
		{
			this.name=name;
			this.id=id;
		}
		
		public String getName()
		{
			return name; 
		}
		
		public int getId()
		{
			return id;
		}
	}
	
	/**
	 * Registers the report under the short name "CFS" with CashFlowSummaryOutput as its output.
	 */
	public CashFlowSummary() 
	{
		super("CFS", "Cash Flow Summary", XML_VERSION, new CashFlowSummaryOutput());
	}

	public CashFlowSummary(String name, String displayName, int xmlVersion, OutputReportBase outputReport)
	{
		super(name, displayName, xmlVersion, outputReport);
	}
	
	/**
	 * Returns a one-column table whose cells hold tOutput in row 0 and tBucketList in row 1; if
	 * the simulation or extraction fails, both tables come back without rows.
	 */
	@Override
	public TableAdapter computeCfgResults(Configuration config) 
	{
		tOutput = createOutputTable();
		tBucketList = createBucketTable();
		
        // Read before extraction because extractResults uses it to decide whether to fill
        // ccy_name.
        bIncludeCCY = CfgUtilities.getFieldValueAsBoolean(config, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Include Currency Breakdown");    	
        
        // Must run before the bFilterIns branch below, because it is what sets that flag.
        TableAdapter tInsType = getInstrumentTypes(config);
        TableAdapter tCfType = getCashFlowTypes(config);
        
        SummaryGroups sumGroups = CfgUtilities.getGroupHierarchy(config);                
        sumGroup = (sumGroups.isEmpty() ? null : sumGroups.get(0));
        
    	ReportingDates listReportingDates = new ReportingDates(config);    	    	    	
    	buckets = new Buckets(listReportingDates);

    	SimResults results = null;
    						
    	// Scenario order matters: extractResults reads cash flows from item 0 and current notional
    	// from item 1.
    	if (bFilterIns) {
    		try {
            	Simulation sim = createSimulation(config);
                
            	Scenario scenario = createBaseScenario(config);
                sim.addScenario(scenario);
            	
                // Looks up the configured scenario named after the short name, e.g. "CFS Bucket".
                scenario =  CfgUtilities.getScenario(config, getShortName() + " Bucket");
                ResultTypes resultTypes = scenario.getResultTypes();
                // Cleared so that the only result this scenario requests is current notional.
                resultTypes.clear();
                addResultType(resultTypes, EnumResultType.CurrentNotional);
            	scenario.setCurrency(CfgUtilities.getCurrency(config));
                // Notional is valued at the first reporting date, so it acts as the balance at the
                // start of the bucket range.
                setScenarioDate(scenario, (listReportingDates.first()).getDisplayLabel());
    	    	sim.addScenario(scenario);
                results = getSimResults(sim, config);            	            	
    		} catch (Exception filterOnInstrumentsError) {
    			// results stays null, so no buckets are built and the empty tables are still
    			// returned.
    			logMessage(filterOnInstrumentsError.getMessage(), EnumLogLevel.ERROR);
    		}
    	} else {
    		updateStatus("Running Simulation", 5);
    		results = runSimulation(config);    		    		
    	}    	    	    	
    	
    	updateStatus("Extracting Results", 45);
    	
    	// If the simulation failed or a result set is invalid, tCashFlow is null and no buckets
    	// are generated.
    	TableAdapter tCashFlow = (results == null) ? null : extractResults(results, tCfType, tInsType);
		
		// The filter tables are no longer needed once extractResults has joined them into its own
		// tables.
		tInsType.dispose();
		tInsType = null;
		tCfType.dispose();
		tCfType = null;
		
		updateStatus("Generating Maturity Buckets", 65);
		
		if (tCashFlow != null) {
			applyDateBuckets(tCashFlow);
		}
	
		/* add output to crystal table.
		 */
		TableAdapter crystal_output = new TableAdapter();
		
		crystal_output.addColumn("crystal_table", EnumColType.Table);
		
		crystal_output.addRows(2);
		crystal_output.setTable(0, 0, tOutput);
		crystal_output.setTable(0, 1, tBucketList);
		
		return crystal_output;
	}

	/**
	 * Collapses cash flows into category rows, one per currency and group key, with a total row
	 * per category, across up to eight bucket columns per group. Each completed group is copied
	 * into tOutput before the columns are reused.
	 */
	private void applyDateBuckets(TableAdapter tCashFlow) {
		int iGroup;
    	int iGroupId;
    	
    	int iLabel;
    	int iBucket;
    	int iCategory;
    	
    	int iBucketColIdx = 1;
    	int iOutflow;
    	int iInflow;
    	int iGap;
    	int iCashFlow;
    	int iLiquid;
  	
    	// Tags each flow with the end date of the bucket that contains it.
    	int iBucketDateCol = tCashFlow.addColumn("bucket_date", EnumColType.Int);
    	int iLastDate = -1;
    	
    	int iBucketGroup = tBucketList.addRows(1);
    	
    	double dCumulativeCashFlow = 0.0;
    	
    	// One row per distinct currency and summary group key; these become the per-group inflow
    	// rows.
    	TableAdapter crystalTbl = tCashFlow.getDistinctValues("ccy_name,sum_group_id,sum_group_label");
  
    	iGroupId = crystalTbl.getColumnIndex("sum_group_id");
    	iGroup = crystalTbl.addColumn("group", EnumColType.Int);
    	iCategory = crystalTbl.addColumn("category_id", EnumColType.Int);
    	iLabel = crystalTbl.addColumn("category", EnumColType.String);
    	iBucket = crystalTbl.addColumn("bucket1", EnumColType.Double);
    	
    	// Adds bucket2 to bucket8, so the column layout matches createOutputTable.
    	for (int iBucketField = 2; iBucketField < 9; iBucketField++) {
        	crystalTbl.addColumn("bucket" + iBucketField, EnumColType.Double);
    	}

    	// The appended row with sum_group_id -1 is the inflow total. The label is then set on
    	// every row, and category_id is left as the column's initial value, which has to equal
    	// INFLOW's id 0.
    	iInflow = crystalTbl.addRows(1);
    	crystalTbl.setInt(iGroupId, iInflow, -1);
    	crystalTbl.setColumnValues(iLabel, EnumCflowCategory.INFLOW.getName());

    	// Copies all inflow rows, total included, as outflow rows, so the table holds N inflow
    	// rows, an inflow total, N outflow rows and an outflow total; the last row is the outflow
    	// total.
    	TableAdapter outflowGroup = crystalTbl.cloneData();
    	outflowGroup.setColumnValues(iCategory, EnumCflowCategory.OUTFLOW.getId());
    	outflowGroup.setColumnValues(iLabel, EnumCflowCategory.OUTFLOW.getName());
    	crystalTbl.copyRows(outflowGroup);
    	outflowGroup.dispose();
    	outflowGroup = null;
    	
    	iOutflow = crystalTbl.getRowCount()-1;
    	crystalTbl.setInt(iGroupId, iOutflow, -1);

    	TableAdapter tBalanceGroup = null;
    	int iCashBalanceRow = -1;
    	
    	// Adds one cash balance row per group, summed from tBalances, plus a total cash balance
    	// row with sum_group_id -1.
    	if (bBalance) {
    		tBalanceGroup = tBalances.calcByGroup("ccy_name,sum_group_id,sum_group_label", "current_notnl");
			int iCashCategory = tBalanceGroup.addColumn("category_id", EnumColType.Int);    			        	
			tBalanceGroup.setColumnValues(iCashCategory, EnumCflowCategory.CASH_BALANCE.getId());
			int iCashLabel = tBalanceGroup.addColumn("category", EnumColType.String);
			tBalanceGroup.setColumnValues(iCashLabel, EnumCflowCategory.CASH_BALANCE.getName());
			
			crystalTbl.copyRowsByName(tBalanceGroup);						
			iCashBalanceRow = crystalTbl.addRows(1);
			crystalTbl.setInt(iCategory, iCashBalanceRow, EnumCflowCategory.CASH_BALANCE.getId());
			crystalTbl.setString(iLabel, iCashBalanceRow, EnumCflowCategory.CASH_BALANCE.getName());
    	 	crystalTbl.setInt(iGroupId, iCashBalanceRow, -1);    	    				
    	}

    	// Period gap, cumulative cash flow and liquidity ratio exist only as total rows.
    	iGap = crystalTbl.addRows(1);
    	crystalTbl.setInt(iCategory, iGap, EnumCflowCategory.PERIOD_GAP.getId());
    	crystalTbl.setString(iLabel, iGap, EnumCflowCategory.PERIOD_GAP.getName());
    	crystalTbl.setInt(iGroupId, iGap, -1);

    	iCashFlow = crystalTbl.addRows(1);
    	crystalTbl.setInt(iCategory, iCashFlow, EnumCflowCategory.CUMULATIVE_CASHFLOW.getId());
    	crystalTbl.setString(iLabel, iCashFlow, EnumCflowCategory.CUMULATIVE_CASHFLOW.getName());
    	crystalTbl.setInt(iGroupId, iCashFlow, -1);

    	iLiquid = crystalTbl.addRows(1);
    	crystalTbl.setInt(iCategory, iLiquid, EnumCflowCategory.LIQUID_RATIO.getId());
    	crystalTbl.setString(iLabel, iLiquid, EnumCflowCategory.LIQUID_RATIO.getName());
    	crystalTbl.setInt(iGroupId, iLiquid, -1);
    	
    	// Matches bucket sums to category rows on currency, group id, group label and category.
    	JoinSpecification refJoinSpec = RiskConstants.getTable().createJoinSpecification("ccy_name,sum_group_id,sum_group_label,category_id", "ccy_name,sum_group_id,sum_group_label,category_id");
    	
    	// True until the first bucket that gets a column has been processed; that bucket uses
    	// dCashBalance in place of the running cumulative.
    	boolean bStartDate = true;
    	
    	for (Iterator<Bucket> iterator = buckets.iterator();  iterator.hasNext();) {            
    	    Bucket bk = iterator.next();
    		
    		int iBucketDate = bk.getEndDate();
    		
    		// The first bucket from Buckets produces no column; each later bucket gets one.
    		if (iLastDate != -1) {
    			// After eight columns, the finished group is copied into tOutput and a new group
    			// starts at bucket1. With ten buckets that get columns, group 0 holds eight and
    			// group 1 holds two, and the remaining six are zeroed after the loop.
    			if (iBucketColIdx > 8) {
    				iBucketGroup = tBucketList.addRows(1);
    				iBucketColIdx = 1;
    				tBucketList.setInt(0, iBucketGroup, iBucketGroup);
        			tOutput.copyRows(crystalTbl);
        			crystalTbl.setColumnValues(iGroup, iBucketGroup);
       				iBucket = iLabel+1;
    			}    				
    			tBucketList.setString(iBucketColIdx++, iBucketGroup, bk.getEndDateLabel());
				
    			int[] iBucketRows = tCashFlow.findRowIds(bk.getExpression("cflow_date"));
    			tCashFlow.setColumnValues(iBucketDateCol, iBucketRows, iBucketDate);
        		
    			// Reset needed because the columns are reused across groups; rows with no flows in
    			// this bucket would otherwise keep the previous group's value.
    			crystalTbl.setColumnValues( iBucket, 0.0);
    			String sBucketColName = crystalTbl.getColumnName(iBucket);
    			
    			// Positive flows in this bucket are summed per group and filled into the inflow
    			// rows; dInCashFlow is their total over all groups and goes into the total row.
    			ConstTable constCashFlow = tCashFlow.createConstView("ccy_name,sum_group_id,sum_group_label,base_cflow", tCashFlow.findRowIds("[base_cflow] > 0 ", iBucketRows));
    			TableAdapter tInflow = new TableAdapter(constCashFlow.calcByGroup("ccy_name,sum_group_id,sum_group_label", "base_cflow", EnumColumnOperation.Sum));
    			int iCat = tInflow.addColumn("category_id", EnumColType.Int);
    			tInflow.setColumnValues(iCat, EnumCflowCategory.INFLOW.getId());
    			refJoinSpec.fill(crystalTbl.getTable(), sBucketColName, tInflow.getTable(), "Sum base_cflow");
    			double dInCashFlow = tInflow.calcAsDouble(tInflow.getColumnIndex("Sum base_cflow"), EnumColumnOperation.Sum);
    			
    			constCashFlow.dispose();
    			constCashFlow = null;
    			tInflow.dispose();
    			tInflow = null;

    			// Negative flows in this bucket become outflows; they stay negative, so a gap is
    			// simply inflow plus outflow.
    			constCashFlow = tCashFlow.createConstView("ccy_name,sum_group_id,sum_group_label,base_cflow", tCashFlow.findRowIds("[base_cflow] < 0 ", iBucketRows));
    			TableAdapter tOutflow = new TableAdapter(constCashFlow.calcByGroup("ccy_name,sum_group_id,sum_group_label", "base_cflow", EnumColumnOperation.Sum));
    			iCat = tOutflow.addColumn("category_id", EnumColType.Int);
    			tOutflow.setColumnValues(iCat, EnumCflowCategory.OUTFLOW.getId());
    			refJoinSpec.fill(crystalTbl.getTable(), sBucketColName, tOutflow.getTable(), "Sum base_cflow");
    			double dOutCashFlow = tOutflow.calcAsDouble(tOutflow.getColumnIndex("Sum base_cflow"), EnumColumnOperation.Sum);
    			
    			constCashFlow.dispose();
    			constCashFlow = null;
    			tOutflow.dispose();
    			tOutflow = null;
    			
    			crystalTbl.setDouble(iBucket, iInflow, dInCashFlow);
    			crystalTbl.setDouble(iBucket, iOutflow, dOutCashFlow);

    			if (bBalance) {
    				if (bStartDate) {
    					// Per-group balances appear only in the first bucket; in later buckets
    					// these rows keep the 0 set above.
    					refJoinSpec.fill(crystalTbl.getTable(), sBucketColName, tBalanceGroup.getTable(), "Sum current_notnl");
    				}
    				crystalTbl.setDouble(iBucket, iCashBalanceRow, bStartDate?dCashBalance:dCumulativeCashFlow);
    			}
    	 
				crystalTbl.setDouble(iBucket, iGap, dInCashFlow+dOutCashFlow);
				// Cumulative is the gap plus the opening amount. With balance 100, inflow 50 and
				// outflow -80, the gap is -30 and cumulative is 70. If the next bucket has 20 and
				// -10, the gap is 10 and cumulative is 80.
				crystalTbl.setDouble(iBucket, iCashFlow, dInCashFlow+dOutCashFlow+(bStartDate?dCashBalance:dCumulativeCashFlow));

				// Covers available funds over outflows. In the example, the first bucket gives
				// |(100+50)/-80| = 1.875; the next gives |(70+20)/(0-10)| = 9, with a negative
				// cumulative counted as an outflow.
				Double dLiquidity = (bStartDate?Math.abs((dCashBalance+dInCashFlow)/dOutCashFlow):Math.abs((Math.max(dCumulativeCashFlow,0)+dInCashFlow)/(Math.min(dCumulativeCashFlow,0)+dOutCashFlow)));
				// A zero denominator yields infinity or NaN, which is stored as DoubleNull.
				crystalTbl.setDouble(iBucket, iLiquid, (dLiquidity.isInfinite()||dLiquidity.isNaN()?RiskConstants.DoubleNull:dLiquidity));
				
				// The opening balance is folded into the running total only once, on the first
				// bucket.
				dCumulativeCashFlow=dCumulativeCashFlow+dInCashFlow+dOutCashFlow+(bStartDate?dCashBalance:0.0);
    			bStartDate = false;
				iBucket++;
	    		iLastDate = iBucketDate;
    		} else {
    			// the first bucket is skipped
    			iLastDate = iBucketDate - 1;
    		}
    	}
		// Zeroes the bucket columns left unused in the last group; if no bucket got a column, this
		// zeroes all eight.
		while (iBucket < crystalTbl.getColumnCount()) {
			crystalTbl.setColumnValues(iBucket++, 0.0);
		}
		// The last group is never copied inside the loop, so it is appended here.
		tOutput.copyRows(crystalTbl);
	}

	/**
	 * Returns the configured cash flow type ids, skipping empty values; a non-numeric value throws
	 * NumberFormatException. An empty table means extractResults keeps every type.
	 */
	private TableAdapter getCashFlowTypes(Configuration config) {
    	TableAdapter cfTypes = new TableAdapter();
    	
    	int iCfType = cfTypes.addColumn("cflow_type", EnumColType.Int);

    	List<ConfigurationFieldValue> cfValues = CfgUtilities.getConfigurationFieldValues(config, ConfigurationFieldType.CASH_FLOW_TYPES);
        for (ConfigurationFieldValue cfValue : cfValues) {
        	List<ConfigurationValueItem> cfValueItems = cfValue.getConfigurationValueItems();        	
        	for (ConfigurationValueItem cfValueItem : cfValueItems) {
        		if (!cfValueItem.getValue().isEmpty()) {
        			cfTypes.setInt(iCfType, cfTypes.addRows(1), Integer.parseInt(cfValueItem.getValue()));
        		}
        	}
        }
        return cfTypes;
	}	

	/**
	 * Reads only the first BANK_BALANCES value. Besides returning the instrument types marked with
	 * filter 1, it sets bBalance, bInterest and bFilterIns.
	 */
	private TableAdapter getInstrumentTypes(Configuration config) {
        List<ConfigurationFieldValue> configList = CfgUtilities.getConfigurationFieldValues(config, ConfigurationFieldType.BANK_BALANCES);
        TableAdapter insType = new TableAdapter();
        int iRow;
        int iInsTye = insType.addColumn("ins_type", EnumColType.Int);
        int iFilter = insType.addColumn("filter", EnumColType.Int);
        
    	List<ConfigurationValueItem> itemsList = configList.get(0).getConfigurationValueItems();
    	for (ConfigurationValueItem item: itemsList) {
    		String key = item.getKey(); 
    		
    		if (key.equals("Balance")) {
    			bBalance = Boolean.parseBoolean(item.getValue());
    		} else if (key.equals("Interest")) {
    			bInterest = Boolean.parseBoolean(item.getValue());    			
    		} else if (key.equals("Instrument")) {
    			iRow = insType.addRows(1);
    			insType.setInt(iInsTye, iRow, Integer.parseInt(item.getValue()));
				insType.setInt(iFilter, iRow, 1);
    		}
       	}
    	bFilterIns = bBalance || bInterest;
        return insType;
	}
        
	/**
	 * Requests only cash flow by day, plus summary group info when a group is configured, in the
	 * configured currency.
	 */
	@Override
	protected void modifyScenario(Configuration config, Scenario scenario) throws Exception
	{            
        ResultTypes resultTypes = scenario.getResultTypes();            	        	
        resultTypes.clear();
        	
        addResultType(resultTypes, EnumResultType.CashflowByDay);        	
        if (sumGroup != null) {
           	addResultType(resultTypes, EnumUDSRType.SummaryGroupInfo);
        }            	
        scenario.setCurrency(CfgUtilities.getCurrency(config));        
	}
	
    /**
     * Returns the flows with cflow_date > 0, converted to scenario currency and tagged with
     * currency name and summary group, or null when any required result is invalid. On the
     * filtering path it also builds tBalances and, with bBalance, dCashBalance.
     */
    private TableAdapter extractResults(SimResults simulationResults, TableAdapter tCfType, TableAdapter tInsType) {
    	TableAdapter tCashFlow;

    	RevalResults revalResults = (RevalResults) simulationResults.getItem(0);    	    	    	
    	TableAdapter tCashFlowByDay = new TableAdapter(revalResults.getResultsGen(EnumResultType.CashflowByDay, 0, 0, 0));
    	
    	if (!tCashFlowByDay.isValid()) {
    		logMessage("Invalid CashFlow by Day Results", EnumLogLevel.ERROR);
    		return null;
    	}    		 

    	if (bFilterIns) {
    		RevalResults notionalResults = (RevalResults) simulationResults.getItem(1);
			TableAdapter tCurrentNotional = new TableAdapter(notionalResults.getResultsForType(EnumResultType.CurrentNotional).cloneData());
    		if (!tCurrentNotional.isValid()) {
    			logMessage("Invalid Current Notional Results", EnumLogLevel.ERROR);
    			return null;
    		}
        						
    		JoinSpecification refJoinSpec = RiskConstants.getTable().createJoinSpecification("ins_type", "ins_type", EnumTableJoin.Inner);
    		
    		// The inner join keeps only deals whose instrument type was configured; their filter
    		// column is 1.
    		tBalances = new TableAdapter(refJoinSpec.join(tInsType.getTable(), tCurrentNotional.createView("deal_num, ins_type, currency_id, " + EnumResultType.CurrentNotional.getValue())));		
			tCurrentNotional.dispose();
			tCurrentNotional = null;
			
    		// Flags cash flows of balance deals with filter 1; the "[filter] < 1" condition below
    		// then drops them and keeps flows of unmatched deals.
    		if (bInterest) {
    			refJoinSpec  = RiskConstants.getTable().createJoinSpecification("deal_num", "deal_num");
	    		tCashFlowByDay.addColumn("filter", EnumColType.Int);
    			refJoinSpec.fill(tCashFlowByDay.getTable(), "filter", tBalances.getTable(), "filter");
    		}
		}
    		
		JoinSpecification refJoinSpec;
		
		// With types configured, the inner join keeps only those cash flow types; otherwise all
		// types are kept.
		if (!tCfType.isEmpty()) {                      		
    		refJoinSpec = RiskConstants.getTable().createJoinSpecification("cflow_type", "cflow_type", EnumTableJoin.Inner);
    		tCashFlow = new TableAdapter(refJoinSpec.join(tCfType.getTable(),  tCashFlowByDay.createView("deal_num, cflow_date, cflow, currency, cflow_type", "[cflow_date] > 0" + (bInterest?" and [filter] < 1":""))));					    		
		} else {
			tCashFlow = tCashFlowByDay.cloneData("cflow_type, deal_num, cflow_date, cflow, currency", "[cflow_date] > 0" + (bInterest?" and [filter] < 1":""));
		}
		tCashFlowByDay.dispose();
		tCashFlowByDay = null;
		
		TableAdapter tFx = new TableAdapter(revalResults.getResultsGen(EnumResultType.Fx, 0, 0, 0));
				
		if (!tFx.isValid()) {
			logMessage("Invalid FX Results", EnumLogLevel.ERROR);
			return null;
		}
				
		int iCashFlow;
		int iFx;
		int iBaseCashFlow;
		
		tCashFlow.addColumn("ccy_name", EnumColType.String);
		iFx = tCashFlow.addColumn("fx_rate", EnumColType.Double);
		iBaseCashFlow = tCashFlow.addColumn("base_cflow", EnumColType.Double);
								
		refJoinSpec = RiskConstants.getTable().createJoinSpecification("currency", "id");					
		// Joins FX rates by currency id, then computes base_cflow as cflow divided by the rate, so
		// 200 at a rate of 2 becomes 100.
		refJoinSpec.fill(tCashFlow.getTable(), (bIncludeCCY ? "ccy_name," : "") + "fx_rate", tFx.getTable(), (bIncludeCCY ? "label," : "") + "Scenario Currency");
		iCashFlow = tCashFlow.getColumnIndex("cflow");
		tCashFlow.mathColumnDouble(iCashFlow, iFx, iBaseCashFlow, EnumMathOperation.Divide); 
				
		if (bBalance) {	
			tBalances.addColumn("ccy_name", EnumColType.String);
        	iFx = tBalances.addColumn("fx_rate", EnumColType.Double);
        	int iBalance = tBalances.addColumn("current_notnl", EnumColType.Double);
       		refJoinSpec = RiskConstants.getTable().createJoinSpecification("currency_id", "id");
    		refJoinSpec.fill(tBalances.getTable(), (bIncludeCCY ? "ccy_name," : "") + "fx_rate", tFx.getTable(), (bIncludeCCY ? "label," : "") + "Scenario Currency");
    		// Converts balance notionals the same way; dCashBalance is their total over all deals.
    		tBalances.mathColumnDouble(tBalances.getColumnIndex(String.valueOf(EnumResultType.CurrentNotional.getValue())), iFx, iBalance, EnumMathOperation.Divide);        					
       		dCashBalance = tBalances.calcAsDouble(iBalance, EnumColumnOperation.Sum);
		} 
		tFx.dispose();
		tFx = null;
		
		// Added even without a summary group, so the grouping keys used by applyDateBuckets always
		// exist.
		tCashFlow.addColumn("sum_group_id", EnumColType.Int);
		tCashFlow.addColumn("sum_group_label", EnumColType.String);
		if (bBalance) {
			tBalances.addColumn("sum_group_id", EnumColType.Int);
			tBalances.addColumn("sum_group_label", EnumColType.String);
		}
						
    	if (sumGroup != null) {
    		TableAdapter tSumGrp = new TableAdapter(revalResults.getResultsGen(EnumUDSRType.SummaryGroupInfo.getValue(), 0, 0, 0));
    		JoinSpecification refSumGrp = RiskConstants.getTable().createJoinSpecification("deal_num", "Deal Number");
    		// Fills the group id and label by deal number from the columns named "<label> ID" and
    		// "<label>".
    		refSumGrp.fill(tCashFlow.getTable(), "sum_group_id,sum_group_label", tSumGrp.getTable(), sumGroup.getLabel() + " ID, " + sumGroup.getLabel());
    		if (bBalance) {
				refSumGrp.fill(tBalances.getTable(), "sum_group_id,sum_group_label", tSumGrp.getTable(), sumGroup.getLabel() + " ID, " + sumGroup.getLabel());
			}
    	}
    	return tCashFlow;
    }

	/**
	 * Same column order and types as the table applyDateBuckets builds, whose rows are copied in
	 * here; that table names its first column ccy_name.
	 */
	private TableAdapter createOutputTable() {
		TableAdapter t = new TableAdapter();
		t.addColumn("ccy", EnumColType.String);
		t.addColumn("sum_group_id", EnumColType.Int);
		t.addColumn("sum_group_label", EnumColType.String);
		t.addColumn("group", EnumColType.Int);
		t.addColumn("category_id", EnumColType.Int);
		t.addColumn("category", EnumColType.String);
		t.addColumn("bucket1", EnumColType.Double);
		t.addColumn("bucket2", EnumColType.Double);
		t.addColumn("bucket3", EnumColType.Double);
		t.addColumn("bucket4", EnumColType.Double);
		t.addColumn("bucket5", EnumColType.Double);
		t.addColumn("bucket6", EnumColType.Double);
		t.addColumn("bucket7", EnumColType.Double);
		t.addColumn("bucket8", EnumColType.Double);
		return t;
	}
	
	/**
	 * One row per bucket group: the group index, then up to eight bucket end-date labels.
	 */
	private TableAdapter createBucketTable() {
		TableAdapter t = new TableAdapter();
		t.addColumn("group", EnumColType.Int);
		t.addColumn("bucket1", EnumColType.String);
		t.addColumn("bucket2", EnumColType.String);
		t.addColumn("bucket3", EnumColType.String);
		t.addColumn("bucket4", EnumColType.String);
		t.addColumn("bucket5", EnumColType.String);
		t.addColumn("bucket6", EnumColType.String);
		t.addColumn("bucket7", EnumColType.String);
		t.addColumn("bucket8", EnumColType.String);
		return t;
	}
	
}
