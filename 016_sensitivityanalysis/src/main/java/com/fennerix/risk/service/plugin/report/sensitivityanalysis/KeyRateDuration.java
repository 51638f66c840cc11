package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ReportingDates;
import com.fennerix.risk.util.misc.SummaryGroups;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The class implements the ReportBase work for the KeyRateDuration report.
 * Discounted cash flows per deal are converted to the configured currency,
 * bucketed into the reporting date tenors and split by summary groups.
 */
public class KeyRateDuration extends ReportBase {
  private static final int XML_VERSION = 1;
  
  /**
   * Default constructor establishing report code and title.
   */
  public KeyRateDuration() {
    super("KRD", "Key Rate Duration", XML_VERSION, new KeyRateDurationOutput());
  }
  
  /**
   * Constructor establishing report code and title.
   * @param code The report code.
   * @param title The report title.
   * @param version The report xml version.
   * @param outXml The xml configuration support class.
   */
  public KeyRateDuration(String code, String title, int version, OutputReportBase outXml) {
    super(code, title, version, outXml);
  }
  
  // Output Column Indexes
  private int iColDealNum;
  private int iColCflowDate;
  private int iColDCF;
  private int iColDiscFactor;
  private int iColDiscCflow;
  private int iColDuration;
  private int iColDate;
  private int iColTenor;
  private int iColTenorJD;
  private int iColGroup;
  
  /**
   * Returns one row per discounted cash flow with duration and tenor bucket, repeated per summary
   * group when groups exist; on a null simulation result an empty output table is returned.
   */
  public TableAdapter computeCfgResults(Configuration cfg) {
    updateStatus("Running Simulation", 5);
    SimResults sr = runSimulation(cfg);
    if (sr == null) {
      logMessage("Simulation Failed", EnumLogLevel.FATAL);
      return createOutputTable();
    }

    ReportingDates rd = new ReportingDates(cfg);
    SummaryGroups hierarchy = CfgUtilities.getGroupHierarchy(cfg);

    updateStatus("Extracting Results", 50);
    return extractResults(sr, rd, hierarchy);
  }
  
  /* Define output table structure */
  private TableAdapter createOutputTable() {
    TableAdapter t = new TableAdapter();
    
    iColDealNum      = t.addColumn("deal_num", EnumColType.Int);
    iColCflowDate    = t.addColumn("cflow_date", EnumColType.Int);
    iColDCF          = t.addColumn("dcf", EnumColType.Double);
    iColDiscFactor   = t.addColumn("df", EnumColType.Double);
    iColDiscCflow    = t.addColumn("discounted_cflow", EnumColType.Double);
    iColDuration     = t.addColumn("duration", EnumColType.Double);
    iColDate         = t.addColumn("cflow_string", EnumColType.String);
    iColTenor        = t.addColumn("tenor_string", EnumColType.String);
    iColTenorJD      = t.addColumn("tenor_date", EnumColType.Int);
    iColGroup        = t.addColumn("sum_group_type", EnumColType.String);
    t.addColumn("sum_group_item", EnumColType.String);
    t.addColumn("total_mtm", EnumColType.Double);
    
    return t;
  }
  
  protected void modifyScenario(Configuration cfg, Scenario scenario) throws Exception {
    ResultTypes rtypes = scenario.getResultTypes();
    rtypes.clear(); // remove all the standard result types

    // Retrieve data from Gen Results
    addResultType(rtypes, EnumResultType.Fx);
    addResultType(rtypes, EnumResultType.FutureKnownCashByDeal);
    addResultType(rtypes, EnumUDSRType.SummaryGroupInfo);
    
    // KRD should not use index prices
    scenario.useMarketPriceIndexes(false);
    // KRD convert all amounts to chosen currency
    scenario.setCurrency(CfgUtilities.getCurrency(cfg));
  }
  
  
  /* compute per cash flow the discounted amount, the normalized duration and the
   * reporting tenor, then attach deal MTM and summary groups. */
  private TableAdapter extractResults(SimResults sr, ReportingDates rd, 
                                      List<SummaryGroupBase> hierarchy) {
    RevalResults rr = (RevalResults) sr.getItem(0);

    // FX Rates
    ConstTable fxTable = extractGenResults(rr, EnumResultType.Fx);
    int iColFxCurrency = fxTable.getColumnId("id");
    int iColFxValue = fxTable.getColumnId("Scenario Currency");
    
    // Discounted cash flows by deal
    ConstTable cflowTable = extractGenResults(rr, EnumResultType.FutureKnownCashByDeal);
    final int iColCurrency = cflowTable.getColumnId("currency");
    final int iColDeal = cflowTable.getColumnId("deal_num");
    final int iColFlowDate = cflowTable.getColumnId("cflow_date");
    final int iColDF = cflowTable.getColumnId("df");
    final int iColDiscCF = cflowTable.getColumnId("discounted_cflow");
    
    TableAdapter results = createOutputTable();
    // Julian date of the market current date; day count fractions are measured from it.
    int scnDate = RiskConstants.getCalendar().getJulianDate(RiskConstants.getMarketObject().getCurrentDate());
    
    double sumDGV = 0.0;    // sum of discounted cash flows used to normalize the duration
    int iRowLimit = cflowTable.getRowCount();
    results.addRows(iRowLimit);

    String sFinalTenor = "";
    Map<Integer,String> tenorDates = new TreeMap<Integer,String>();
    Iterator<ReportingDate> itTen = rd.iterator();
    while (itTen.hasNext()) {
      ReportingDate rDate = itTen.next();
      sFinalTenor = rDate.getDisplayLabel();
      tenorDates.put(RiskConstants.getCalendar().getJulianDate(rDate.getDate()), sFinalTenor);
    }
    
    for (int iRow = 0; iRow < iRowLimit; iRow++) {
      int jd = cflowTable.getInt(iColFlowDate, iRow);
      // Actual/365 year fraction: a flow 730 days after the scenario date gives 2.0.
      double dcf = (jd - scnDate) / 365.0;

      // map to same currency (spot)
      int iRow2 = fxTable.findSorted(iColFxCurrency, cflowTable.getInt(iColCurrency, iRow), 0);
      // Each flow is divided by its currency's Scenario Currency rate before summing, so sumDGV
      // adds like amounts.
      double discCF = cflowTable.getDouble(iColDiscCF, iRow) / fxTable.getDouble(iColFxValue, iRow2);
      sumDGV += discCF;
      
      int jdTen = -1;
      String sTenor = "";
      // break on first tenor date on or after the cash flow date
      Iterator<Map.Entry<Integer, String>> itRDate = tenorDates.entrySet().iterator();
      while (itRDate.hasNext()) {
        Map.Entry<Integer, String> cRDate = itRDate.next();
        if (jd <= cRDate.getKey()) {
          jdTen = cRDate.getKey();
          sTenor = cRDate.getValue();
          break;
        }
      }
      
      results.setInt(iColDealNum, iRow, cflowTable.getInt(iColDeal, iRow));
      results.setInt(iColCflowDate, iRow, jd);
      results.setDouble(iColDCF, iRow, dcf);
      results.setDouble(iColDiscFactor, iRow, cflowTable.getDouble(iColDF, iRow));
      results.setDouble(iColDiscCflow, iRow, discCF);
      results.setDouble(iColDuration, iRow, discCF * dcf);
      
      results.setString(iColDate, iRow, 
                        ReportingDates.dateFormat.format(RiskConstants.getCalendar().getDate(jd)));
      // Flows after the last reporting date fall in an open bucket labelled ">" plus the final
      // tenor, dated Integer.MAX_VALUE so it sorts last.
      results.setString(iColTenor, iRow, jdTen > 0 ? sTenor : ">" + sFinalTenor);
      results.setInt(iColTenorJD, iRow, jdTen > 0 ? jdTen : Integer.MAX_VALUE);
    }
    
    // normalize the duration
    results.mathConstDouble(iColDuration, sumDGV, iColDuration, EnumMathOperation.Divide);

    // total discounted cash flow per deal as the deal MTM
    TableAdapter summaryResults = extractGenResultsMod(rr, EnumUDSRType.SummaryGroupInfo);
    summaryResults.addColumn("total_mtm", EnumColType.Double);

    TableAdapter durationResults = results.calcByGroup("deal_num", "discounted_cflow");
    // Joins the sum of discounted cash flow for each deal into the summary group rows as
    // total_mtm, matching Deal Number to deal_num.
    JoinSpecification js = RiskConstants.getTable().createJoinSpecification("Deal Number", "deal_num");
    js.fill(summaryResults.getTable(), "total_mtm", durationResults.getTable(), 
            "Sum discounted_cflow");
    
    fxTable.dispose();
    cflowTable.dispose();
    durationResults.dispose();
    return populateSummaryGroups(hierarchy, results, summaryResults);
  }

  /* place duration data into summaries if necessary */
  private TableAdapter populateSummaryGroups(List<SummaryGroupBase> hierarchy, 
                                             TableAdapter duration, TableAdapter groups) {
    // Without groups the duration rows are returned as they stand, leaving sum_group_type and
    // sum_group_item empty.
    if (hierarchy.isEmpty() || !groups.isValid()) {
      return duration;
    } else {
      TableAdapter sumTable = duration.cloneStructure();
      JoinSpecification js = RiskConstants.getTable().createJoinSpecification("deal_num", "Deal Number");
      Iterator<SummaryGroupBase> itSum = hierarchy.iterator();
      while(itSum.hasNext()) {
        SummaryGroupBase sg = itSum.next();
        // Each group reuses the same duration rows: total_mtm and the deal's item for this group
        // are filled in, then the rows are copied, so the output holds one full copy per group.
        js.fill(duration.getTable(), "total_mtm, sum_group_item", 
                groups.getTable(), "total_mtm, " + sg.getLabel());
        duration.setColumnValues(iColGroup, sg.getLabel());
        sumTable.copyRows(duration);
      }
      groups.dispose();
      duration.dispose();
      return sumTable;
    }
  }

}
