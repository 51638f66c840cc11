/*
 * Builds a per-deal report of vega and vega gamma by volatility, converted into the scenario
 * currency and tagged with configured limits and maturity buckets. computeCfgResults reads the
 * currency and four limits into fields, runs the simulation, and then passes the first revaluation
 * result through extractResults and bucketResults. extractResults joins the vega results to
 * summary-group info by deal number, drops unselected volatilities, scales the rest, and adds the
 * limit columns. modifyScenario reads scenCcy, which computeCfgResults sets before it runs the
 * simulation. If the simulation fails, an empty table with the same columns is returned.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.Bucket;
import com.fennerix.risk.util.misc.Buckets;
import com.fennerix.risk.util.misc.ReportingDates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VegaBucketLimit extends ReportBase {
  
  private static final int XML_VERSION = 1;  
  /**
   * Per-run state written by computeCfgResults and read later by extractResults and
   * modifyScenario, so one instance holds the values of the latest configuration.
   */
  private Currency scenCcy;
  private double totalVegaLimit;
  private double totalVegaGammaLimit;
  private double bucketVegaLimit;
  private double bucketVegaGammaLimit;
  
  public VegaBucketLimit() {
    super("VBL", "Vega Bucket Limit", XML_VERSION, new VegaBucketLimitOutput());
  }
  
  /**
   * Lets a caller supply its own alias, name, XML version and output renderer instead of the
   * defaults above.
   */
  public VegaBucketLimit(String alias, String name, int xmlVersion, OutputReportBase ouptut) {
    super(alias, name, xmlVersion, ouptut);    
  }
  
  @Override
  public TableAdapter computeCfgResults(Configuration config) {
    
    final ReportingDates repDates = new ReportingDates(config);
        
    // Retrieve the base and selected volatilities
    final List<Volatility> selectedVols = CfgUtilities.getVolatilityList(config);
    // Retrieve the selected sum groups
    final List<SummaryGroupBase> sumGroupHeriarchy = CfgUtilities.getGroupHierarchy(config);
    
    // Only the first level of the hierarchy is used, and it is null when no group is selected,
    // which later makes the bucket label stand in for the sum group.
    SummaryGroupBase topSumGroup = (sumGroupHeriarchy.isEmpty() ? null : sumGroupHeriarchy.get(0));
    
    scenCcy = CfgUtilities.getCurrency(config);
    
    // These four limits are not compared with anything here; they are copied unchanged into every
    // output row.
    totalVegaLimit = CfgUtilities.getFieldValueAsDouble(config, ConfigurationFieldType.USER_DEFINED, "Vega Limit (Total)");
    totalVegaGammaLimit = CfgUtilities.getFieldValueAsDouble(config, ConfigurationFieldType.USER_DEFINED, "Vega Gamma Limit (Total)");
    bucketVegaLimit = CfgUtilities.getFieldValueAsDouble(config, ConfigurationFieldType.USER_DEFINED, "Vega Limit (Per Bucket)");
    bucketVegaGammaLimit = CfgUtilities.getFieldValueAsDouble(config, ConfigurationFieldType.USER_DEFINED, "Vega Gamma Limit (Per Bucket)");
    
    final SimResults simRes = runSimulation(config);
    
    // The empty table has the same columns, in the same order, as a successful result, so the
    // output side always finds the columns it reads.
    if(simRes==null) {
      logMessage("Simulation Failed", EnumLogLevel.FATAL);
      return createOutputTable();
    }
    
    updateStatus("Extracting Results", 50);
    // Only the first item of the simulation results is read.
    TableAdapter results = extractResults((RevalResults) simRes.getItem(0), selectedVols, topSumGroup);
    
    updateStatus("Bucketing Results", 90);
    
    // Passing true when no sum group was selected makes bucketResults overwrite sum_group with
    // each row's bucket label.
    return bucketResults(results, repDates, topSumGroup == null);
  }

  private TableAdapter createOutputTable() {
    TableAdapter results = new TableAdapter();
    results.addColumn("deal_num", EnumColType.Int);
    results.addColumn("vol_label", EnumColType.String);
    results.addColumn("sum_group", EnumColType.String);
    results.addColumn("vega", EnumColType.Double);
    results.addColumn("vega_gamma", EnumColType.Double);
    results.addColumn("bucket_vega_limit", EnumColType.Double);
    results.addColumn("bucket_vega_gamma_limit", EnumColType.Double);
    results.addColumn("total_vega_limit", EnumColType.Double);
    results.addColumn("total_vega_gamma_limit", EnumColType.Double);
    results.addColumn("maturity_date", EnumColType.Int);
    results.addColumn("maturity_date_str", EnumColType.String);
    results.addColumn("bucket_label", EnumColType.String);
    results.addColumn("bucket_order", EnumColType.Int);
    return results;
  }

  private TableAdapter extractResults(RevalResults results, List<Volatility> selectedVols, SummaryGroupBase topSumGroup) {    
        
    // Extract FX Conversion Factors
    Map<Integer, Double> ccyConvFactors = populateCcyMap(new TableAdapter(results.getResultsGen(EnumResultType.Fx,0, 0, 0)));
    
    // Extract results
    TableAdapter resOut = new TableAdapter(results.getResultsGen(EnumResultType.ParallelVolatilityVega, 0, 0, 0));
    // Supplies each deal's maturity date and summary-group labels for the join below.
    TableAdapter sgInfo = new TableAdapter(results.getResultsGen(EnumUDSRType.SummaryGroupInfo.getValue(), 0, 0, 0)); 
    
    // Join results     
    JoinSpecification joinSpec = RiskConstants.getTable().createJoinSpecification("deal_num", "Deal Number");    
    resOut.addColumn("sum_group", EnumColType.String); 
    resOut.addColumn("maturity_date", EnumColType.Int);
    resOut.addColumn("maturity_date_str", EnumColType.String);
    // The join fills the three new columns by matching deal_num to "Deal Number". With no top
    // group, sum_group is filled from the "Maturity Date" column, and bucketResults later replaces
    // it.
    joinSpec.fill(resOut.getTable(), "maturity_date, maturity_date_str,sum_group", sgInfo.getTable(), "Maturity Date ID, Maturity Date," + (topSumGroup!=null ? topSumGroup.getLabel() : "Maturity Date"));
    
    // FX factors are keyed by currency id; this is the scenario currency's factor, the numerator
    // of every conversion below.
    double scenarioCcyFactor = ccyConvFactors.get(scenCcy.getId());
    int vegaColIdx = resOut.getColumnIndex("vega");    
    int vegaGammaColIdx = resOut.getColumnIndex("vega_gamma");
    // Only rows of kept volatilities get a label; rows of dropped volatilities are removed below.
    int volNameColIdx = resOut.addColumn("vol_label", EnumColType.String);
    
    // Scale the numbers and include only selected volatilities
    TableAdapter volCorIds = resOut.getDistinctValues("vol/cor");       
    for (int volCorIdRowIdx = 0, volCorIdNumRows = volCorIds.getRowCount(); volCorIdRowIdx < volCorIdNumRows; volCorIdRowIdx++) {
      int volCorId = volCorIds.getInt(0, volCorIdRowIdx);      
      // The same row ids are used both for deleting the rows and for scaling them, so they are
      // looked up once per volatility id.
      int[] volCorIdRowIds = resOut.findRowIds("[vol/cor] == " + volCorId);   
      
      Volatility vol = RiskConstants.getMarketObject().getVarianceData(volCorId);      
      
      // An empty selection keeps every volatility.
      if (!selectedVols.isEmpty() && !selectedVols.contains(vol)) {
        // We don't want the volatility for this set of vegas
        // Delete the rows which have been marked
        for (int idx = (volCorIdRowIds.length - 1); idx >=0 ; idx--) {
          // Rows are removed in reverse array order, so when the ids are ascending each removal
          // leaves the positions of the rows still pending unchanged.
          resOut.removeRow(volCorIdRowIds[idx]);
        }
      } else {         
        // Convert currency     
        double volCcyFactor = ccyConvFactors.get(vol.getIndex().getBaseCurrency().getId());      
        // For example, a scenario factor of 1.0 and a volatility-currency factor of 0.8 give 1.25,
        // so a vega of 100 becomes 125.
        double convFactor = scenarioCcyFactor / volCcyFactor;             
        
        resOut.mathConstDouble(vegaColIdx, convFactor, vegaColIdx, EnumMathOperation.Multiply, volCorIdRowIds);
        resOut.mathConstDouble(vegaGammaColIdx, convFactor, vegaGammaColIdx, EnumMathOperation.Multiply, volCorIdRowIds);
        resOut.setColumnValues(volNameColIdx, volCorIdRowIds, vol.getName());
      }
    }   
    
    int bucketVegaLimitColIdx = resOut.addColumn("bucket_vega_limit", EnumColType.Double);
    // Every remaining row gets the same limit value.
    resOut.setColumnValues(bucketVegaLimitColIdx, bucketVegaLimit);
    
    int bucketVegaGammaLimitColIdx = resOut.addColumn("bucket_vega_gamma_limit", EnumColType.Double);
    resOut.setColumnValues(bucketVegaGammaLimitColIdx, bucketVegaGammaLimit);
    
    int totalVegaLimitColIdx = resOut.addColumn("total_vega_limit", EnumColType.Double);
    resOut.setColumnValues(totalVegaLimitColIdx, totalVegaLimit);
    
    int totalVegaGammaLimitColIdx = resOut.addColumn("total_vega_gamma_limit", EnumColType.Double);
    resOut.setColumnValues(totalVegaGammaLimitColIdx, totalVegaGammaLimit);
    
    // Selects and orders the columns to match createOutputTable, apart from the two bucket columns
    // that bucketResults appends.
    return resOut.cloneData("deal_num,vol_label,sum_group,vega,vega_gamma,bucket_vega_limit,bucket_vega_gamma_limit,total_vega_limit,total_vega_gamma_limit,maturity_date,maturity_date_str");
  }

  /**
   * Maps each currency id to its FX result value; if an id appears twice, the later row wins.
   */
  private Map<Integer, Double> populateCcyMap(TableAdapter ccyTbl) {
    Map<Integer, Double> ccyConvFactors = new HashMap<Integer, Double>();
    int ccyDsCol = ccyTbl.getColumnIndex("id");
    int resultColIdx = ccyTbl.getColumnIndex("result");    
    int ccyRows = ccyTbl.getRowCount();
    for (int rowIdx = 0; rowIdx < ccyRows; rowIdx++) {
      int ccyDs = ccyTbl.getInt(ccyDsCol, rowIdx);
      double ccyValue = ccyTbl.getDouble(resultColIdx, rowIdx);
      ccyConvFactors.put(ccyDs, ccyValue);
    }
    return ccyConvFactors;
  }

  /**
   * Each bucket's expression on maturity_date selects its rows, and those rows get the bucket's
   * label and end date. Rows matching no bucket keep the default values. If buckets overlap, the
   * later bucket overwrites the earlier one.
   */
  private TableAdapter bucketResults(TableAdapter results, ReportingDates reportingDate, boolean setSumGroupToBucketLabel) {
         
    // Setup buckets
    Buckets buckets = new Buckets(reportingDate);
    
    int summGroupIdx = results.getColumnIndex("sum_group");
    int bucketLabelIdx = results.addColumn("bucket_label", EnumColType.String);
    int bucketOrderIdx = results.addColumn("bucket_order", EnumColType.Int);
    
    // Tag data
    for (Bucket bucket : buckets) {
      int[] rowIds = results.findRowIds(bucket.getExpression("maturity_date"));
      results.setColumnValues(bucketLabelIdx, rowIds, bucket.getLabel());
      // Storing the end date as bucket_order lets the output sort buckets by date rather than by
      // label.
      results.setColumnValues(bucketOrderIdx, rowIds, bucket.getEndDate());
      if(setSumGroupToBucketLabel) {
        results.setColumnValues(summGroupIdx, rowIds, bucket.getLabel());
      }
    }
    return results;
  }

  @Override
  protected void modifyScenario(Configuration config, Scenario scenario) throws Exception {
    // Select result types
    ResultTypes rt = scenario.getResultTypes();
    
    // Clearing first means only the two result types added below are computed.
    rt.clear();
    
    addResultType(rt, EnumResultType.ParallelVolatilityVega);
    addResultType(rt, EnumUDSRType.SummaryGroupInfo);
    
    addResultCfg(scenario, EnumResultAttributeGroup.Vega, EnumResultAttribute.VegaAdj, "No");
    
    // scenCcy must already hold the configured currency, which computeCfgResults sets before
    // calling runSimulation.
    scenario.setCurrency(scenCcy);
  }  
}
