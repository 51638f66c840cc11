/*
 * Builds a report comparing configured pairs of portfolios, with mark-to-market and cash grouped
 * by counterparty, instrument type and maturity bucket. computeCfgResults drives it: it reads the
 * portfolio pairs, queries validated trading deals in those portfolios and simulates them. It then
 * buckets the deals by maturity, adjusts their values and appends summed cash rows. Finally it
 * names the groups and lays the left and right portfolio of each pair side by side. The steps
 * share state through fields. extractPortfolioPairs must fill pfolioList before gatherDealInfo,
 * and getMaturityBuckets must set cashBucket and cashDate before getCash reads them.
 */
package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.Curve;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.trading.EnumAssetType;
import com.fennerix.openrisk.trading.EnumInsType;
import com.fennerix.openrisk.trading.EnumPricingModel;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ReportingDates;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PortfolioComparison extends ReportBase {
    private static final int XML_VERSION = 1;
    /**
     * Comma-separated distinct portfolio ids from every configured pair, spliced into the IN
     * clause of gatherDealInfo; it is rebuilt each time extractPortfolioPairs runs.
     */
    private String pfolioList = "";
    private QueryResult qryResults;
    /**
     * Current market date as an SQL string, set at the start of computeCfgResults and used as the
     * upper bound on trade and event dates in each query.
     */
    private String sqlDate;
    /**
     * Label of the first maturity bucket, set by getMaturityBuckets; getCash puts every summed
     * cash row in this bucket.
     */
    private String cashBucket;
    /**
     * Julian date of the start of the first maturity bucket, stamped on cash rows next to
     * cashBucket.
     */
    private int cashDate;
    
    /**
     * Registers the report under code "PFC" with its own output class.
     */
    public PortfolioComparison() {
        super("PFC", "Portfolio Comparison", XML_VERSION, new PortfolioComparisonOutput());          
    }

    /**
     * Lets a subclass reuse the comparison logic under a different code, name and output.
     */
    public PortfolioComparison(String reportCode, String displayName, int xmlVersion, OutputReportBase outputReport) {
        super(reportCode, displayName, xmlVersion, outputReport);        
    }


    @Override
    public TableAdapter computeCfgResults(Configuration config) {
        ReportingDates reportingDates = new ReportingDates(config);
        // Set first because gatherDealInfo and getCash both embed it in their SQL.
        sqlDate = RiskConstants.getCalendar().getSQLString(RiskConstants.getMarketObject().getCurrentDate());
        boolean includeFut = CfgUtilities.getFieldValueAsBoolean(config, ConfigurationFieldType.INCLUDE_FUTURES);
        // Must run before gatherDealInfo, because it fills pfolioList.
        List<Integer[]> portfolioPairs = extractPortfolioPairs(config);
        TableAdapter tradeInfo = gatherDealInfo();
        qryResults = RiskConstants.getIO().createQueryResult();
        // Seeds the query result with every tran_num the deal query returned, so the simulation
        // covers exactly those deals.
        qryResults.add(tradeInfo.getColumnValuesAsInt(tradeInfo.getColumnIndex("tran_num")));
        
        updateStatus("Running Simulation", 5);
        SimResults simResults = runSimulation(config, qryResults);
        
        updateStatus("Generating Maturity Buckets", 50);
        // Runs before extractResults because it adds the bucket and bucket_date columns that
        // extractResults copies, and it sets cashBucket and cashDate for getCash.
        getMaturityBuckets(reportingDates, tradeInfo);
        
        updateStatus("Extracting Results", 75);
        TableAdapter rawResults = extractResults(simResults, tradeInfo, includeFut);
        // Adds main_group and sub_group, which joinData selects by name.
        formatResults(rawResults);
        return joinData(rawResults, portfolioPairs);
    }
     
    // Take the list of reporting dates, and assign an appropriate maturity bucket per tran
    private void getMaturityBuckets(ReportingDates reportDates, TableAdapter results) {        
        // Each pair of consecutive reporting dates forms a half-open range. With dates labelled
        // Cash, 1M and 3M at d0, d1 and d2, rows maturing in [d0,d1) get "Cash - 1M" with
        // bucket_date d0, and rows in [d1,d2) get "1M - 3M" with d1. Rows on or after d2 get ">3M"
        // with d2.
        int bucketCol = results.addColumn("bucket", EnumColType.String);
        int bucketDateCol = results.addColumn("bucket_date", EnumColType.Int);
        // We assume that the first maturity bucket is 'cash'        
        Iterator<ReportingDate> iterator = reportDates.iterator();
        // Requires at least one reporting date. With exactly one, the loop never runs, so rows on
        // or after it are labelled ">" and cashBucket and cashDate keep their previous values.
        ReportingDate reportDate = iterator.next();        
        String newBucket = "";
        String startBucket = reportDate.getDisplayLabel() + " - ";
        Date startDate = reportDate.getDate();
        boolean firstBucket = true;
        while (iterator.hasNext()) {
            reportDate = iterator.next();
            newBucket = reportDate.getDisplayLabel();
            Date nextDate = reportDate.getDate();
            // The filter compares maturity_date against display-formatted date strings, so the
            // lower bound is inclusive and the upper exclusive.
            String str = "[maturity_date] >= '" + RiskConstants.getCalendar().getDateDisplayString(startDate) + "' and [maturity_date] < '" + RiskConstants.getCalendar().getDateDisplayString(nextDate) + "'";
            int[] idList = results.findRowIds(str);
            results.setColumnValues(bucketCol, idList, startBucket + newBucket);
            results.setColumnValues(bucketDateCol, idList, RiskConstants.getCalendar().getJulianDate(startDate));
            // The first range is remembered as the cash bucket, so cash rows land alongside deals
            // in that range.
            if(firstBucket) {
                cashBucket = startBucket + newBucket;
                cashDate = RiskConstants.getCalendar().getJulianDate(startDate);
                firstBucket = false;
            }
            // The next range starts where this one ended, keeping the ranges contiguous and
            // non-overlapping.
            startBucket = newBucket + " - ";
            startDate = nextDate;
        }
        // The last range is open-ended. Rows maturing before the first reporting date match no
        // range and get no bucket here.
        String str = "[maturity_date] >= '" + RiskConstants.getCalendar().getDateDisplayString(startDate) + "'";
        int[] idList = results.findRowIds(str);
        results.setColumnValues(bucketCol, idList, ">" + newBucket);
        results.setColumnValues(bucketDateCol, idList, RiskConstants.getCalendar().getJulianDate(startDate));
    }
    
    /*
     **************************************************
     * Function to gather trade info for report results
     **************************************************
     */
    private TableAdapter gatherDealInfo() {
        // Get validated trading trades in the configured portfolios
        String fieldList = "tran_num, deal_tracking_num, ins_type, internal_portfolio, external_lentity, maturity_date, ins_num, toolset, proceeds, settle_date, trade_date";
        String tableList = "ab_tran ";
        // Restricts the query to trading deals that are validated, flagged as trades and traded on
        // or before sqlDate, in the pair portfolios. It depends on pfolioList already being set.
        String whereClause = "internal_portfolio in (" + pfolioList + ")" + 
                " and trade_flag = 1 and asset_type = " + EnumAssetType.Trading.getValue() + " and tran_status = " + EnumTranStatus.Validated.getValue() + " and trade_date <= '" + sqlDate + "'";
        // Exclude when there are events of type 1000 for these toolsets dated on or before the reporting date
        whereClause += " and NOT Exists " + 
                        "(SELECT tran_num " + 
                        " FROM ab_tran_event " + 
                        " WHERE ab_tran_event.tran_num = ab_tran.tran_num and toolset in (" + EnumToolset.Bond.getValue() + "," + EnumToolset.MoneyMarket.getValue()  + "," + EnumToolset.CreditNote.getValue() 
                            + "," + EnumToolset.StructuredSecurities.getValue() + ")" + 
                        " and event_type = 1000 " + 
                        " and event_date <= '" + sqlDate + "')";
        // maturity_date feeds the bucketing, and deal_tracking_num joins to the simulation.
        // ins_num, settle_date and proceeds feed subtractProceeds, and internal_portfolio and
        // external_lentity drive the grouping.
        String sql = "SELECT " + fieldList + " FROM " + tableList + " WHERE " + whereClause;
        return new TableAdapter(RiskConstants.getIO().runSQL(sql));
    }
    
    // Return a list of the portfolio pairs specified in the configuration values
    private List<Integer[]> extractPortfolioPairs(Configuration config) {
        // One pair is added per configured field value, in configuration order. Duplicate pairs
        // stay in the list, while the set removes repeated ids for the SQL.
        List<Integer[]> portfolioList = new ArrayList<Integer[]>();  
        Set<Integer> pfolios = new HashSet<Integer>();
        List<ConfigurationFieldValue> pcFieldList = CfgUtilities.getConfigurationFieldValues(config, ConfigurationFieldType.PORTFOLIO_COMPARISON);
        for (ConfigurationFieldValue field : pcFieldList) {
            // A side whose key is absent stays -1, and a repeated key keeps its last value. A
            // non-numeric value makes parseInt throw NumberFormatException.
            int left = -1;
            int right = -1;
            List<ConfigurationValueItem> configurationValueItems = field.getConfigurationValueItems();
            for (ConfigurationValueItem configurationValueItem : configurationValueItems) {
                String key = configurationValueItem.getKey();
                if (key.equals("left")) {
                    left = Integer.parseInt(configurationValueItem.getValue());
                } else if (key.equals("right")) {
                    right = Integer.parseInt(configurationValueItem.getValue());
                } 
            }
            // joinData reads index 0 as the compared portfolio and index 1 as the benchmark.
            Integer[] pair = new Integer[2];
            pair[0] = left;
            pair[1] = right;
            portfolioList.add(pair);
            pfolios.add(left);
            pfolios.add(right);
        }
        // For example, the pairs (10,20) and (10,30) give the set {10,20,30} and the list
        // "10,20,30", in HashSet iteration order; the trailing comma is cut off afterwards.
        pfolioList = "";
        for (int pfolio : pfolios) {
            pfolioList = pfolioList + pfolio + ",";
        }
        pfolioList = pfolioList.substring(0, pfolioList.length()-1);   
        return portfolioList;
    }
    
    @Override
    protected void modifyScenario(Configuration config, Scenario scenario) {
        // Clearing the result types first means the simulation computes only these three.
        // extractResults reads BaseMtm and BaseCurrentCash, and getCash converts with the Fx
        // results.
        ResultTypes rts = scenario.getResultTypes();
        rts.clear();        
        addResultType(rts, EnumResultType.BaseMtm);        
        addResultType(rts, EnumResultType.BaseCurrentCash); 
        addResultType(rts, EnumResultType.Fx);
        scenario.useMarketPriceIndexes(true);
    }    
    
    /*
     **************************************************
     * Function to extract results from completed sim
     **************************************************
     */
    private TableAdapter extractResults(SimResults simResults, TableAdapter tradeData, boolean includeFut) {
        // Join the tran results onto the deal info
        RevalResults rr = (RevalResults) simResults.getItem(0);
        // Only the first revaluation result set is read.
        TableAdapter dealPxLevelResults = new TableAdapter(rr.getResultsForClass(EnumResultClass.Tran));
        int settlePxCol = dealPxLevelResults.getColumnIndex(String.valueOf(EnumResultType.BaseMtm.getValue()));
        int currCashCol = dealPxLevelResults.getColumnIndex(String.valueOf(EnumResultType.BaseCurrentCash.getValue()));
        // BaseMtm is overwritten in place with BaseMtm minus BaseCurrentCash. For example, 1000
        // and 150 become 850.
        dealPxLevelResults.mathColumnDouble(settlePxCol, currCashCol, settlePxCol, EnumMathOperation.Subtract);
        // Each deal-leg row of the simulation joins to its deal row through deal_tracking_num =
        // deal_num. deal_leg is kept so that subtractProceeds can match it to a parameter sequence
        // number.
        JoinSpecification js = RiskConstants.getTable().createJoinSpecification("deal_tracking_num", "deal_num");
        TableAdapter dealLevel = new TableAdapter(js.join(
                tradeData.getTable(),
                dealPxLevelResults.createView("deal_num, deal_leg, " + EnumResultType.BaseMtm.getValue() + "," + EnumResultType.BaseCurrentCash.getValue())));        
        // Renamed so that subtractProceeds and the later column lists can refer to it by name.
        dealLevel.setColumnName(dealLevel.getColumnIndex(String.valueOf(EnumResultType.BaseMtm.getValue())), "base_mtm"); 
        subtractProceeds(dealLevel);
        
        // Add the cash amount in column 'base_mtm'
        TableAdapter fxRates = new TableAdapter(rr.getResultsGen(EnumResultType.Fx, 0, 0, 0));
        // getCash is not limited to the pair portfolios; joinData later keeps only the rows of
        // each pair.
        TableAdapter cashAmt = getCash(fxRates, includeFut);
        // Keeps only the output columns. getCash inserts deal_tracking_num first and ins_type
        // before its last column, so its rows line up with this list when appended.
        TableAdapter fullResults = dealLevel.cloneData("deal_tracking_num, internal_portfolio, external_lentity, ins_type, base_mtm, bucket, bucket_date");
        fullResults.copyRows(cashAmt);

        return fullResults;
    }
    
    // Perform a SQL call to get all the cash from the relevant external lentities/portfolios
    private TableAdapter getCash(TableAdapter fxRates, boolean includeFut) {
        // Stays null unless includeFut is set, which lets the merge below tell one query from two.
        TableAdapter cashData = null;
        String fieldList = "ab.tran_num, ab.external_lentity, ab.internal_portfolio, abes.settle_amount position, abes.currency_id";
        String tableList = "ab_tran ab, ab_tran_event abe, ab_tran_event_settle abes";
        String whereClause = "";
        // With includeFut, security-payment asset types are still limited to events on or before
        // sqlDate. The second clause covers all other asset types and has no event_date bound, so
        // their future settlements are included.
        if (includeFut) {
            // include future-dated settlements, except for security payments
            String futureWhereClause = "ab.tran_num = abe.tran_num and abe.event_num = abes.event_num and ab.asset_type in (" + EnumAssetType.SecInvPymt.getValue() + ", " + 
                            EnumAssetType.SecRepoPymt.getValue() + ", " + EnumAssetType.SecReversePymt.getValue() + ") and " +
                            "ab.trade_date <= '" + sqlDate + "' and " +
                            "abe.event_date <= '" + sqlDate + "' and " +
                            "abes.int_vostro_flag = 0 and " +
                            "abes.nostro_flag <= 1 and " +
                            "abes.delivery_type = 14 and " +
                            "ab.tran_status in (" + EnumTranStatus.Validated.getValue() + ", " + EnumTranStatus.Matured.getValue() + ", " + EnumTranStatus.Closeout.getValue() + ")";
            String sql = "SELECT " + fieldList + " FROM " + tableList + " WHERE " + futureWhereClause;
            cashData = new TableAdapter(RiskConstants.getIO().runSQL(sql));            
            whereClause = "ab.tran_num = abe.tran_num and abe.event_num = abes.event_num and ab.trade_date <= '" + sqlDate + "' and " +
                            "ab.asset_type not in (" + EnumAssetType.SecInvPymt.getValue() + ", " + 
                            EnumAssetType.SecRepoPymt.getValue() + ", " + EnumAssetType.SecReversePymt.getValue() + ") and " +
                            "abes.int_vostro_flag = 0 and " +
                            "abes.nostro_flag <= 1 and " +
                            "abes.delivery_type = 14 and " +
                            "ab.tran_status in (" + EnumTranStatus.Validated.getValue() + ", " + EnumTranStatus.Matured.getValue() + ", " + EnumTranStatus.Closeout.getValue() + ")";
        } else {
            // do not include future-dated settlements
            whereClause = "ab.tran_num = abe.tran_num and abe.event_num = abes.event_num and ab.trade_date <= '" + sqlDate + "' and " +
                            "abe.event_date <= '" + sqlDate + "' and " +
                            "abes.int_vostro_flag = 0 and " +
                            "abes.nostro_flag <= 1 and " +
                            "abes.delivery_type = 14 and " +
                            "ab.tran_status in (" + EnumTranStatus.Validated.getValue() + ", " + EnumTranStatus.Matured.getValue() + ", " + EnumTranStatus.Closeout.getValue() + ")";
        }

        String sql = "SELECT " + fieldList + " FROM " + tableList + " WHERE " + whereClause;
        // Always runs. It is the only query without includeFut, and the non-security query with
        // it.
        TableAdapter cashData2 = new TableAdapter(RiskConstants.getIO().runSQL(sql));
        // Merges the two result sets when both queries ran.
        if (cashData == null) {
            cashData = cashData2;
        } else {
            cashData.copyRows(cashData2);
        }
        // Positions are converted only when the Fx results hold data; otherwise they stay in their
        // settlement currencies.
        if (fxRates.isValid()) {
            convertCashToBaseCcy(cashData, fxRates);
        }
        // Sums position for each portfolio and counterparty pair, collapsing the individual
        // transactions and currencies.
        TableAdapter sumCash = cashData.calcByGroup("internal_portfolio, external_lentity", "position");
        
        // Add the columns needed to append these rows to the deal rows
        sumCash.insertColumn("deal_tracking_num", EnumColType.Int, 0);
        
        // Inserted before the last (position) column. Every cash row is tagged as a cash
        // instrument, so formatResults gives it that instrument name as sub_group.
        int pos = sumCash.insertColumn("ins_type", EnumColType.Int, sumCash.getColumnCount()-1);
        sumCash.setColumnValues(pos, EnumInsType.CashInstrument.getValue());
        
        // Place the cash in the first (cash) bucket
        pos = sumCash.addColumn("bucket", EnumColType.String);
        // Relies on getMaturityBuckets having run earlier in computeCfgResults.
        sumCash.setColumnValues(pos, cashBucket);
        
        pos = sumCash.addColumn("bucket_date", EnumColType.Int);
        sumCash.setColumnValues(pos, cashDate);
        
        return sumCash;
    }
    
    // Convert the cash positions to the base currency using the simulated FX rates
    private void convertCashToBaseCcy(TableAdapter cashData, TableAdapter fxRates) {
        // The base currency's own simulated rate is the numerator for every conversion factor.
        int baseRow = fxRates.find(fxRates.getColumnIndex("id"), RiskConstants.getMarketObject().getBaseCurrency().getId(), 0);
        int resultCol = fxRates.getColumnIndex("result");
        int col = fxRates.addColumn("base", EnumColType.Double);
        // The same base-currency rate is copied onto every row so that it can be divided
        // column-wise.
        fxRates.setColumnValues(col, fxRates.getDouble(resultCol, baseRow));
        
        // FX table now: 1CCY = [X]BaseCCY
        fxRates.mathColumnDouble(col, resultCol, fxRates.addColumn("conv_factor", EnumColType.Double), EnumMathOperation.Divide);
        
        JoinSpecification js = RiskConstants.getTable().createJoinSpecification("currency_id", "id");
        // Each cash row takes the factor of the FX row whose id equals its currency_id.
        int convCol = cashData.addColumn("conv_factor", EnumColType.Double);
        js.fill(cashData.getTable(), "conv_factor", fxRates.getTable(), "conv_factor");
        
        // Cash table now: cash:1CCY * 1CCY1:[X]BaseCcy = cash:BaseCcy
        col = cashData.getColumnIndex("position");
        // Position is multiplied by its factor. With a base rate of 2.0 and a currency rate of
        // 0.5, the factor is 4 and a position of 100 becomes 400.
        cashData.mathColumnDouble(col, convCol, col, EnumMathOperation.Multiply);
    }
    
    private void subtractProceeds(TableAdapter dealLevel) {
        // Remove the influence of any pending 'proceeds' cashflows on the results
        // Get a list of all future dated settle dates/instIds
        TableAdapter insAndSettle = dealLevel.getDistinctValues("ins_num, settle_date");
        // Keeps only the instrument and settle date pairs that settle after the current market
        // date.
        insAndSettle = insAndSettle.cloneData("ins_num, settle_date", "[settle_date] > '" + RiskConstants.getCalendar().getDateDisplayString(RiskConstants.getMarketObject().getCurrentDate()) +"'");
        
        // Without future settlements, no adjustment is made and the tran_index, discount_factor
        // and pricing_model_id columns are never added.
        if (!insAndSettle.isValid()) return;
        
        // Get a list of all unique ins_nums, and then get their associated curves
        int[] insNumList = insAndSettle.getDistinctValues("ins_num").getColumnValuesAsInt(0);
        // Builds the IN list of distinct instrument numbers; it is non-empty because of the check
        // above.
        String insList = "";
        for (int ins : insNumList) {
            insList = insList + ins + ",";
        }
        insList = insList.substring(0, insList.length()-1); // Remove last comma
        TableAdapter parameters = new TableAdapter(RiskConstants.getIO().runSQL("SELECT ins_num, param_seq_num, tran_index, pricing_model_id FROM parameter WHERE ins_num in (" + insList + ")"));

        // Set the settle_date
        parameters.addColumn("settle_date", EnumColType.DateTime);
        // Each parameter row takes a future settle_date through its ins_num.
        RiskConstants.getTable().createJoinSpecification("ins_num", "ins_num").fill(parameters.getTable(), "settle_date", insAndSettle.getTable(), "settle_date");

        // Save some time by grouping by unique tran_index/settle_date
        TableAdapter uniqueInsSettleGroups = parameters.getDistinctValues("tran_index,settle_date");
        // Working on distinct tran_index and settle_date pairs means each curve point is evaluated
        // once, however many legs share it.
        int tranIndCol = uniqueInsSettleGroups.getColumnIndex("tran_index");
        int settCol = uniqueInsSettleGroups.getColumnIndex("settle_date");
        int discCol = uniqueInsSettleGroups.addColumn("discount_factor", EnumColType.Double);
        
        int rowCount = uniqueInsSettleGroups.getRowCount();
        
        // Together with the sort, this caches the last curve. For indexes 5, 5, 7, the loop
        // fetches only two curves.
        int prevTranInd = -1;
        Curve curve = null;
        // Sort uniqueInsSettleGroups by ascending tranInd
        uniqueInsSettleGroups.sortColumn(tranIndCol, true);
        for (int row = 0; row < rowCount; row++) {
            int tranInd = uniqueInsSettleGroups.getInt(tranIndCol, row);
            // Rows with no positive tran_index keep an unset discount factor and are excluded from
            // the adjustment below.
            if (tranInd > 0) {
                if (tranInd != prevTranInd) {
                    // Only look up the curve when the index changes
                    curve = (Curve) RiskConstants.getMarketObject().getIndex(tranInd);
                    prevTranInd = tranInd;
                }
                // The curve's output at the settle date is used as the discount factor.
                double discountFactor = curve.getOutput(uniqueInsSettleGroups.getDate(settCol, row));
                uniqueInsSettleGroups.setDouble(discCol, row, discountFactor);
            }
        }

        parameters.addColumn("discount_factor", EnumColType.Double);
        // Copies each group's factor back onto every parameter row that shares its tran_index and
        // settle_date.
        RiskConstants.getTable().createJoinSpecification("tran_index,settle_date", "tran_index,settle_date").fill(parameters.getTable(), "discount_factor", uniqueInsSettleGroups.getTable(), "discount_factor");
        
        // Now fill back to deal data
        JoinSpecification js = RiskConstants.getTable().createJoinSpecification("ins_num,deal_leg,settle_date", "ins_num,param_seq_num,settle_date");
        // A deal leg matches a parameter row when ins_num and settle_date agree and deal_leg
        // equals param_seq_num.
        dealLevel.addColumn("tran_index", EnumColType.Int);
        dealLevel.addColumn("discount_factor", EnumColType.Double);
        dealLevel.addColumn("pricing_model_id", EnumColType.Int);
        js.fill(dealLevel.getTable(), "tran_index, discount_factor, pricing_model_id", parameters.getTable(), "tran_index, discount_factor, pricing_model_id");

        
        // Extract rows where:
        // pricing_model != Discounting
        // tran_index > 0 (since no tran_index means for deals with no Discount curves)
        String condition = "[pricing_model_id] != " + EnumPricingModel.Discounting.getValue() + " and [tran_index] > 0";
        // Rows priced by the Discounting model, or with no positive tran_index, keep their
        // base_mtm unchanged.
        int[] idList = dealLevel.findRowIds(condition);
        int proceedsCol = dealLevel.getColumnIndex("proceeds");
        int discFactCol = dealLevel.getColumnIndex("discount_factor");
        int baseCol = dealLevel.getColumnIndex("base_mtm");
        for (int id : idList) {
            double proceedsTotal = dealLevel.getDouble(proceedsCol, id);
            // For example, proceeds of 1000 with a factor of 0.98 reduce a base_mtm of 5000 to
            // 4020.
            double discountedAmt = proceedsTotal * dealLevel.getDouble(discFactCol, id);
            dealLevel.setDouble(baseCol, id, dealLevel.getDouble(baseCol, id) - discountedAmt);
        }
    }
    
    /*
     **************************************************
     * Function to do some final formatting of results
     **************************************************
     */
    private void formatResults(TableAdapter results) {
        // Get the external lentity names
        TableAdapter externalLentities = new TableAdapter(RiskConstants.getIO().runSQL("SELECT party_id, long_name FROM legal_entity, internal_class WHERE internal_class = id_number"));
        int col = results.addColumn("main_group", EnumColType.String);        
        // Each row's external_lentity is matched to party_id to copy the long_name into
        // main_group.
        JoinSpecification js = RiskConstants.getTable().createJoinSpecification("external_lentity", "party_id");
        js.fill(results.getTable(), "main_group", externalLentities.getTable(), "long_name");
  
        // Load the subgroup names
        col = results.addColumn("sub_group", EnumColType.String);
        // Translates ins_type into its instrument name, including the cash instrument type on the
        // appended cash rows.
        results.fillColumn(results.getColumnIndex("ins_type"),col, EnumReferenceTable.Instruments);
    }
    
    /*
     **************************************************
     * Function to join the main table with the required portfolio pairs
     * Assume that tradeData input has all portfolios, and the result is any
     * pair comparison
     **************************************************
     */
     private TableAdapter joinData(TableAdapter tradeData, List<Integer[]> portfolioList) {
        // Create output TA
        TableAdapter result = createOutputTable();
     
        // A zero filler lets both sides share one layout. A left row with an mtm of 500 becomes
        // (500, 0), and a right row with 300 becomes (0, 300), filling base_mtm and
        // benchmark_base_mtm.
        int zeroCol = tradeData.addColumn("empty_col", EnumColType.Double);
        tradeData.setColumnValues(zeroCol, 0.0);
        // For each portfolio pair, get the respective 'left/right' portfolios and join together
        for (Integer[] portfolioPair : portfolioList) {
            // A portfolio that appears in several pairs has its rows copied once for each pair.
            int left = portfolioPair[0];
            // Rows whose base_mtm is exactly zero are dropped from both sides.
            String expr = "internal_portfolio == " + left + " and base_mtm != 0"; // filtering on left portfolio            
            TableAdapter leftSide = tradeData.cloneData("main_group, sub_group, bucket, bucket_date, base_mtm, empty_col", expr);
     
            int right = portfolioPair[1];
            expr = "internal_portfolio == " + right + " and base_mtm != 0"; // filtering on right portfolio
            TableAdapter rightSide = tradeData.cloneData("main_group, sub_group, bucket, bucket_date, empty_col, base_mtm", expr);
            
            // append the right side rows to the left side
            leftSide.copyRows(rightSide);
            // The names are inserted after the right rows are appended, so every row of the pair
            // carries both the portfolio and benchmark names at columns 0 and 1.
            int idx = leftSide.insertColumn("pfolio", EnumColType.String, 0);
            leftSide.setColumnValues(idx, RiskConstants.getStaticData().getName(EnumReferenceTable.Portfolio, left));
            idx = leftSide.insertColumn("benchmark_pfolio", EnumColType.String, 1);
            leftSide.setColumnValues(idx, RiskConstants.getStaticData().getName(EnumReferenceTable.Portfolio, right));
            
            // put the leftSide data in the result table
            result.copyRows(leftSide);            
        }
        return result;        
    }
    
    // Function for creating the consolidated output table
    private TableAdapter createOutputTable() {
        // joinData appends its rows in this column order, with bucket_date copied into the date
        // column.
        TableAdapter result = new TableAdapter();
        result.addColumn("pfolio", EnumColType.String);
        result.addColumn("benchmark_pfolio", EnumColType.String);
        result.addColumn("main_group", EnumColType.String);
        result.addColumn("sub_group", EnumColType.String);
        result.addColumn("bucket", EnumColType.String);
        result.addColumn("date", EnumColType.Int);
        result.addColumn("base_mtm", EnumColType.Double);
        result.addColumn("benchmark_base_mtm", EnumColType.Double);
        return result;
    }
}
