/*
 * Produces a value-at-risk report that breaks each deal and each summary group down by risk type,
 * with Monte Carlo VaR, expected shortfall, base MTM, component VaR and incremental VaR.
 * computeCfgResults stores the confidence level and risk types in fields, and modifyScenario reads
 * them to request delta, vega, correlation, Monte Carlo trial, VaR, base MTM and summary group
 * results. computeResults runs the simulation and extracts those results into a results container,
 * a trial map and tables. extractResults then builds one row per deal and summary group and rolls
 * deal data up a node tree to summary-group and overall rows. The overall VaR found during roll-up
 * feeds the incremental VaR pass, so roll-up must finish first, and the finished table is returned
 * both raw and copied into a fixed-column layout.
 */
package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.hierarchy.HierarchyLeaf;
import com.fennerix.risk.util.hierarchy.HierarchyNode;
import com.fennerix.risk.util.misc.StatsUtil;
import com.fennerix.risk.util.misc.SummaryGroups;
import com.fennerix.risk.util.misc.VaRFunctions;
import com.fennerix.risk.util.results.base.EnumPivotField;
import com.fennerix.risk.util.results.base.MasterResultsContainer;
import com.fennerix.risk.util.results.base.PivotBase;
import com.fennerix.risk.util.results.base.ResultsContainerBase;
import com.fennerix.risk.util.results.trangpt.TranGptPivot;
import com.fennerix.risk.util.results.var.VaRCorrelationPivot;
import com.fennerix.risk.util.risktype.RiskType;
import com.fennerix.risk.util.risktype.RiskTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Per-run state lives in instance fields that each run overwrites, and later steps read what
 * earlier steps stored.
 */
public class VaRbyRiskType extends ReportBase {

  private static final int XML_VERSION = 1;

  /**
   * CI is the configured confidence level and normsInv its inverse normal CDF, both set in
   * computeCfgResults. dOverallVaR holds the signed square-root VaR of the root node's All risk
   * type; it is written during summary roll-up and read by the incremental VaR pass.
   */
  private double CI = 0, normsInv = 0, dOverallVaR = 0;
  private RiskType overallRiskType;
  private Currency scenCcy;
  /**
   * Column indexes into the raw VaR table, assigned by createRawVaRTable. iColGroup is only
   * scratch space, reused when writing each risk type's column.
   */
  private int iColSumGrp, iColTypeName, iColDealNum, iColGroup, iColESF, iColBaseMTM, iColMCV, iColIncr, iColRef;
  private MasterResultsContainer results;
  /**
   * tVaRbyDeal holds the ValueAtRisk result and supplies component VaR. tBaseMTMs holds base MTM
   * summed by deal_num, with the deal number in column 0 and the sum in column 1. tSumGroups holds
   * one row per deal with its summary group values.
   */
  private TableAdapter tVaRbyDeal, tBaseMTMs, tSumGroups;
  private List<HierarchyLeaf> leafList;
  /**
   * Per-deal Monte Carlo trial P&L relative to base MTM, keyed by deal number. It is filled by
   * extractMonteCarloVaRResults and released after summary group roll-up.
   */
  private TreeMap<Integer, List<Double>> tmMTMTrials;
  private RiskTypes riskTypes;

  public VaRbyRiskType() {
    super("VRT", "VaR by Risk Type", XML_VERSION , new VaRbyRiskTypeOutput() );
  }

  /**
   * Lets callers supply their own report code, title, version and output layout.
   */
  public VaRbyRiskType(final String code, final String title, final int xmlVersion, final OutputReportBase outputReport) {
    super( code, title, xmlVersion, outputReport );
  }

  /**
   * Must run before modifyScenario, since that method reads CI and riskTypes from the fields set
   * here.
   */
  public TableAdapter computeCfgResults(Configuration cfg) {
    CI = CfgUtilities.getConfidenceLevel(cfg);
    normsInv = StatsUtil.getInvCDF(CI, true);
    riskTypes = CfgUtilities.extractRiskTypes(cfg);
    overallRiskType = riskTypes.getOverallRiskType();

    TableAdapter mdResults = computeResults(cfg);
    TableAdapter results = new TableAdapter();
    results.addColumn("subtables", EnumColType.Table);
    results.addColumn("viewTable", EnumColType.Table);

    // The result has one row: column 0 holds the rows copied into the fixed crystal layout, and
    // column 1 holds the raw table with one column per evaluated risk type.
    int rId = results.addRows(1);
    results.setTable(0, rId, convertToCrystal(mdResults));
    results.setTable(1, 0, mdResults);
    return results;
  }
  
  /**
   * Replaces the scenario's requested result types with only those this report extracts; clearing
   * first keeps any earlier requests out.
   */
  @Override
  protected void modifyScenario(final Configuration configuration, final Scenario scenario) throws Exception {
      ResultTypes rtRequestedResults = scenario.getResultTypes();
      rtRequestedResults.clear();
      addResultType(rtRequestedResults, EnumResultType.TranGptDelta);
      addResultType(rtRequestedResults, EnumResultType.TranGptVega);
      addResultType(rtRequestedResults, EnumResultType.VaRCorrelationMatrix);
      addResultType(rtRequestedResults, EnumResultType.VaRGridPointRawData);
      addResultType(rtRequestedResults, EnumResultType.MonteCarloVaRTrialsMtms);
      addResultType(rtRequestedResults, EnumResultType.ValueAtRisk);
      addResultType(rtRequestedResults, EnumResultType.Fx);
      addResultType(rtRequestedResults, EnumResultType.BaseMtm);
      addResultType(rtRequestedResults, EnumUDSRType.SummaryGroupInfo);

      addResultCfg(scenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaCurrency, "Scenario Base Currency");
      // Summary group Deal is set for both VaR methods, and extractResults later keeps only the
      // ValueAtRisk rows whose Summary Group is Deal.
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.SumGroups, "Deal");
      addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.SumGroups, "Deal");
      addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR, EnumResultAttribute.VaRCorrMatType, CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.CORRELATION_MATRIX_TYPE));
      addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR, EnumResultAttribute.ComputeSensIdxVolOnly, "Yes");
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumTrials, CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.NUM_TRIALS));
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumHistBuckets, CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.NUM_BUCKETS));
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.RandNumSeed, CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.RANDOM_NUM_SEED));
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.DealValMeth, CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.DEAL_VALUATION_METHOD));
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.LognormalRiskFactors, CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.INC_SIGMA_DRIFT));
      // The same CI also drives normsInv and the local Monte Carlo VaR and expected shortfall.
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.ConfidenceInterval, RiskConstants.formatDouble(CI));
      
      double dInpVolScaleFactor = CfgUtilities.getInputScalingFactor(configuration);
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.InpVolScaleFactor, RiskConstants.formatDouble(dInpVolScaleFactor));

      addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.ConfidenceInterval, RiskConstants.formatDouble(CI));
      addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR, EnumResultAttribute.InpVolScaleFactor, RiskConstants.formatDouble(dInpVolScaleFactor));

      scenario.useMarketPriceIndexes(false);
      scenario.setVaRDefinition(riskTypes.getVarDefinition());
      
      // scenCcy is stored because each addResult call in populateResultsContainer receives it, so
      // this method must run before extraction.
      scenCcy = CfgUtilities.getCurrency(configuration);
      scenario.setCurrency(scenCcy);
  }

  //Extract MC results from container
  private MasterResultsContainer populateResultsContainer(RevalResults rrReval) throws Exception {
    updateStatus("Extracting VaR Correlation Matrix Results", 10);
    results = new MasterResultsContainer();
    try {
      results.addResult(EnumResultType.VaRCorrelationMatrix, rrReval, scenCcy);
    } catch(Exception ex) {
      logMessage("VaR Correlation Matrix results extraction failed", EnumLogLevel.FATAL);
      ex.printStackTrace();
      throw new Exception("VaR Correlation Matrix results extraction failed");
    }

    updateStatus("Extracting Tran Gpt Delta Results", 20);
    try {
      results.addResult(EnumResultType.TranGptDelta, rrReval, scenCcy);
    } catch(Exception ex) {
      logMessage("Tran Gpt Delta results extraction failed", EnumLogLevel.FATAL);
      ex.printStackTrace();
      throw new Exception("Tran Gpt Delta results extraction failed");
    }

    updateStatus("Extracting Tran Gpt Vega Results", 30);
    try {
      results.addResult(EnumResultType.TranGptVega, rrReval, scenCcy);
    } catch(Exception ex) {
      logMessage("Tran Gpt Vega results extraction failed", EnumLogLevel.FATAL);
      ex.printStackTrace();
      throw new Exception("Tran Gpt Vega results extraction failed");
    }

    updateStatus("Extracting Monte Carlo MTM Trials", 40);
    try {
      extractMonteCarloVaRResults(rrReval);
    } catch(Exception ex) {
      logMessage("Monte Carlo MTM Trials extraction failed", EnumLogLevel.FATAL);
      ex.printStackTrace();
      throw new Exception("Monte Carlo MTM Trials extraction failed");            
    }

    // Kept for the top-N deal selection and the component VaR join in extractResults.
    tVaRbyDeal = new TableAdapter(rrReval.getResultsGen(EnumResultType.ValueAtRisk, 0, 0, 0));
    tSumGroups = new TableAdapter(rrReval.getResultsGen(EnumUDSRType.SummaryGroupInfo.getValue(), 0, 0, 0));

    // Summary group info is a user-defined result, so an invalid table stops the run here with a
    // message naming that result type.
    if(!tSumGroups.isValid()) {
      throw new Exception("Invalid '" + EnumUDSRType.SummaryGroupInfo + "' Results - Please Verify UDSR Installation/Configuration");
    }    

    return results;
  }

  //Extract raw trial information out
  private void extractMonteCarloVaRResults(RevalResults rrReval) {
    tmMTMTrials = new TreeMap<Integer, List<Double>>();
    TableAdapter tMTMTrials = new TableAdapter(rrReval.getResultsGen(EnumResultType.MonteCarloVaRTrialsMtms, 0, 0, 0));

    // Base MTM is summed per deal_num. The find on column 0 and the getDouble on column 1 below
    // depend on that column order.
    tBaseMTMs = new TableAdapter(rrReval.getResultsForClass(EnumResultClass.Tran).calcByGroup("deal_num", EnumResultType.BaseMtm.getValue() + ""));

    int iRowCount = tMTMTrials.getRowCount();
    final int iColCount = tMTMTrials.getColumnCount();
    // trial columns start at index 2; each column name ends with the deal number after a line break
    for(int iCol = 2; iCol < iColCount; iCol++) {
      String sColName = tMTMTrials.getColumnName(iCol);
      // A name without a line break has indexOf -1, so the whole name is parsed. A non-numeric
      // suffix throws NumberFormatException.
      int iDealNum = Integer.parseInt(sColName.substring(sColName.indexOf('\n') + 1, sColName.length()));

      List<Double> alResult = new ArrayList<Double>(iRowCount);      
      int iRow = tBaseMTMs.find(0, iDealNum, 0);
      double dMTMBase = (iRow >= 0) ? tBaseMTMs.getDouble(1, iRow) : 0.0;
      for(int iTrial = 0; iTrial < iRowCount; iTrial++) {
        double dValue = tMTMTrials.getDouble(iCol, iTrial) - dMTMBase;
        alResult.add((Math.abs(dValue) < 0.01) ? 0 : dValue);
      }
      tmMTMTrials.put(iDealNum, alResult);
    }
    // The trial table is disposed once copied; only tmMTMTrials is kept.
    tMTMTrials.dispose(); tMTMTrials = null;
  }

  /**
   * Returns the base MTM table from the last extraction, or null if no extraction has run.
   */
  public TableAdapter getBaseMTMs() {
    return tBaseMTMs;
  }

  /**
   * Runs the simulation and hands the work to extractResults. A failed simulation or a failed
   * extraction returns an empty table with the fixed crystal columns instead of throwing.
   */
  protected TableAdapter computeResults(Configuration cfg) {
    updateStatus("Running Simulation", 5);
    SimResults simResults = runSimulation( cfg );
    if(simResults == null) {
      logMessage("Simulation Failed", EnumLogLevel.FATAL);
      return createCrystalTable();
    }

    try {
      // Only the first simulation item is read, as revaluation results.
      RevalResults results = (RevalResults) simResults.getItem(0);
      populateResultsContainer(results);
      simResults.dispose();
      simResults = null;
    } catch (Exception e) {
      return createCrystalTable();
    }
    // The summary group definitions come from the configuration, and their labels are used below
    // as column names in tSumGroups.
    SummaryGroups sumGrps = new SummaryGroups(cfg);
    
    return extractResults(cfg, sumGrps);
  }

  /**
   * Builds the raw VaR table in stages whose order matters. Per-deal rows and the delta cache come
   * first, then summary rows that aggregate those deals, then incremental VaR, which needs
   * dOverallVaR from roll-up. The component VaR join on TypeName comes next, and it must happen
   * before deal references are appended to TypeName.
   */
  private TableAdapter extractResults(Configuration cfg, SummaryGroups sumGrps) {
    updateStatus("Populating Result Containers", 45);
    ResultsContainerBase rcVega = results.getResultsContainer(EnumResultType.TranGptVega);
    ResultsContainerBase rcDelta = this.results.getResultsContainer(EnumResultType.TranGptDelta);
    ResultsContainerBase rcCorrelMatrix = this.results.getResultsContainer(EnumResultType.VaRCorrelationMatrix);
    // This is the same RiskTypes object as the field, not a copy, so the filtering and VaR resets
    // below change the field's state too.
    RiskTypes lEvaluatedRiskTypes = riskTypes;

    // Vega pivots are merged into the delta container, so later lookups by deal and index see them
    // through rcDelta as well.
    if(rcVega != null) {
      rcDelta.addData(rcVega);
      rcVega = null;
    }

    //Get index from deltas/vegas
    List<String> lDeltaIndexes = new ArrayList<String>();
    for(PivotBase pivot : rcDelta.getPivots()) {
      String sIndexName = pivot.getDataField(EnumPivotField.IndexName1);
      if(!lDeltaIndexes.contains(sIndexName))
        lDeltaIndexes.add(sIndexName);
    }

    //Filter out correlation matrix indexes
    List<String> lCorrelIndexes = new ArrayList<String>();
    for(PivotBase pivot : rcCorrelMatrix.getPivots()) {
      String sIndexName = pivot.getDataField(EnumPivotField.IndexName1);
      if(lDeltaIndexes.contains(sIndexName) && !lCorrelIndexes.contains(sIndexName))
        lCorrelIndexes.add(sIndexName);
    }
    lEvaluatedRiskTypes.filterIndexes(lCorrelIndexes);

    TableAdapter taSource = createRawVaRTable(lEvaluatedRiskTypes);
    // Cache of delta arrays keyed by index name and then deal number. getIndexDeltas fills it, and
    // summary group and incremental VaR reuse it.
    TreeMap<String, TreeMap<Integer, double[]>> tmSensitivities = new TreeMap<String, TreeMap<Integer, double[]>>();
    // Root of the summary group tree. Its null parent marks it as the top in recursiveRollUp and
    // computeSummaryGroupRollUp.
    HierarchyNode overallNode = new HierarchyNode("* Overall *", null);
    leafList = new ArrayList<HierarchyLeaf>();


    String sSummaryGrp;
    double dBaseMTM;
    int iRowCount = tSumGroups.getRowCount(), iDealNum, iRow;
    boolean bIsHierarchy = sumGrps.isHierarchy();

    updateStatus("Setting Transaction-level Summary Group Info", 55);
    int iColSGDealNum = tSumGroups.getColumnIndex("Deal Number"), iColDealRef = tSumGroups.getColumnIndex("Deal Reference"), iColMTM = tSumGroups.addColumn("base_mtm", EnumColType.Double);
    // Copies each deal's summed base MTM into the new base_mtm column by matching Deal Number to
    // deal_num.
    RiskConstants.getTable().createJoinSpecification("Deal Number", "deal_num").fill(tSumGroups.getTable(), "base_mtm", tBaseMTMs.getTable(), "Sum " + EnumResultType.BaseMtm.getValue());
    for(int iSRow = 0; iSRow < iRowCount; iSRow++)
    {
      iDealNum = tSumGroups.getInt(iColSGDealNum, iSRow);
      dBaseMTM = tSumGroups.getDouble(iColMTM, iSRow);
      String sDealRef = tSumGroups.getString(iColDealRef, iSRow);
      // A reference such as ABC becomes " (ABC)", ready to be appended to TypeName at the end.
      if(sDealRef != null && !sDealRef.isEmpty())
        sDealRef = " (" + sDealRef + ")";

      iRow = taSource.addRows(1);
      // TypeName starts as the deal number text, which the component VaR join matches against the
      // label column.
      taSource.setString(iColTypeName, iRow, String.valueOf(iDealNum));
      taSource.setInt(iColDealNum, iRow, iDealNum);
      taSource.setString(iColRef, iRow, sDealRef);

      // Compute Expected Shortfall Value and Monte Carlo VaR
      logMessage("Computing Deal-Level VaR for Deal Row: " + iRow + " of " + iRowCount + " / Deal #: " + iDealNum, EnumLogLevel.INFO);
      // Must come after extractMonteCarloVaRResults because it reads this deal's trial list; every
      // deal in the summary group table needs a list with at least one trial.
      computeExpectedShortfall(taSource, iRow, iDealNum);

      // Compute Parametric VaR by risk type
      computeVaRByRiskType(taSource, iRow, iDealNum, rcDelta, rcCorrelMatrix, lEvaluatedRiskTypes, tmSensitivities);

      // Compute summary groups
      sSummaryGrp = "";
      HierarchyNode hnCurNode = overallNode;
      int iColCnt = 0;
      // Without a hierarchy, each summary group becomes its own leaf under the root, named Label:
      // value, and the deal row is repeated once per group, so groups Portfolio and Book give rows
      // Portfolio: P1 and Book: B1. With a hierarchy, values are joined with commas while
      // descending one child per group, and only the last group makes a leaf, so P1 then B1 gives
      // node P1 holding leaf P1,B1.
      Iterator<SummaryGroupBase> itSumGrps = sumGrps.iterator();
      while(itSumGrps.hasNext()) {
        SummaryGroupBase sgCurr = itSumGrps.next();
        String sPrefix = "", sActSumGrp;

        if(!bIsHierarchy)
          sPrefix = sgCurr.getLabel() + ": ";
        try {
          // A null value also throws on isEmpty and is caught the same way as a missing column.
          sActSumGrp = tSumGroups.getString(sgCurr.getLabel(), iSRow);
          // An empty group value or a missing column shows as the prefix plus "N/A".
          sSummaryGrp += sPrefix + (sActSumGrp.isEmpty() ? "N/A" : sActSumGrp);
        } catch (Exception e) {
          sSummaryGrp += sPrefix + "N/A";
          e.printStackTrace();
        }       

        // Add MTM trial information and base mtm to leaf
        if(!bIsHierarchy) {
          HierarchyLeaf leaf = hnCurNode.getLeaf(sSummaryGrp);
          leaf.addTranId(iDealNum);
          // Many deals share a leaf, so the contains check keeps each leaf in leafList only once.
          if(!leafList.contains(leaf))
            leafList.add(leaf);
          leaf.addBaseMTM(dBaseMTM);

          // The first group fills the deal's own row. Each later group copies the row just added
          // (iRow2 - 1), so every copy keeps the deal's VaR figures and differs only in
          // SummaryGroup.
          if(iColCnt++ == 0) {
            taSource.setString(iColSumGrp, iRow, sSummaryGrp);
          } else {
            int iRow2 = taSource.addRows(1);
            taSource.copyRowData(iRow2 - 1, iRow2);
            taSource.setString(iColSumGrp, iRow2, sSummaryGrp);
          }
          sSummaryGrp = "";
        } else {
          if(!itSumGrps.hasNext()) {
            HierarchyLeaf leaf = hnCurNode.getLeaf(sSummaryGrp);
            leaf.addTranId(iDealNum);
            if(!leafList.contains(leaf))
              leafList.add(leaf);

            leaf.addBaseMTM(dBaseMTM);
            taSource.setString(iColSumGrp, iRow, sSummaryGrp);
          } else {            
            hnCurNode = hnCurNode.getChild(sSummaryGrp);
            sSummaryGrp += ",";
          }
        }
      }
    }
    // Sorting by TypeName as text puts deal rows in an order such as 10 before 9, before summary
    // rows are appended.
    taSource.sortColumn(iColTypeName, true);
    // All deltas are cached in tmSensitivities by now, so the delta container is no longer needed.
    rcDelta.dispose();
    rcDelta = null;

    updateStatus("Computing Summary Group-Level VaR", 65);
    // Appends one row per leaf and per higher node, and sets dOverallVaR.
    computeSummaryGroupVaR(taSource, rcCorrelMatrix, lEvaluatedRiskTypes, tmMTMTrials, tmSensitivities, bIsHierarchy);
    tmMTMTrials.clear();
    tmMTMTrials = null;

    // Add component VaR from tVaRbyDeal
    boolean bComputeDetails = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.COMPUTE_VAR_DETAILS);
    // Deals selected for incremental VaR; the list stays empty when details are off.
    List<Integer> alDeals = new ArrayList<Integer>();
    if(bComputeDetails) {
      // Keeps only the deal-level rows, with label and Component VaR, sorted so the largest
      // component VaR comes first.
      TableAdapter taCompVaR = tVaRbyDeal.cloneData("label,Component VaR", "[Summary Group] == " + EnumSummaryGroup.Deal.getValue());
      taCompVaR.sortColumn(1, false); //desc order of component VaR

      // -1 means no limit, and a missing or unreadable TOP_N leaves it at -1.
      int iFirstNth = -1;
      try {
        iFirstNth = CfgUtilities.getFieldValueAsInteger(cfg, ConfigurationFieldType.TOP_N) * 10;        
      } catch (Exception e) { }

      // If top_n is given, take top_n * 10 deals from each end of the list, else run for all deals.
      String[] sDeals = taCompVaR.getColumnValuesAsString(0);
      int iDealCount = sDeals.length;
      // With TOP_N 5, iFirstNth is 50: given 120 deals, the 50 highest and 50 lowest component VaR
      // deals are kept, while with 90 deals all of them are kept. TOP_N 0 passes the check but
      // selects no deals.
      if(iFirstNth >= 0 && iDealCount >= (iFirstNth * 2)) {
        for(int i=0; i < iFirstNth; i++) {
          alDeals.add(Integer.parseInt(sDeals[i]));
          alDeals.add(Integer.parseInt(sDeals[iDealCount - i - 1]));
        }
      } else {
        for(String sDealNum : sDeals)
          alDeals.add(Integer.parseInt(sDealNum));
      }
    }

    // Compute incremental VaR (leaf level detail)
    computeComponentIncrementalVaR(taSource, rcCorrelMatrix, tmSensitivities, overallNode, alDeals, bComputeDetails);

    // Append deal reference to type name
    updateStatus("Finalizing Results", 95);
    // This runs after the component VaR join, so the join sees TypeName before the reference is
    // added. For example, 1234 becomes 1234 (ABC).
    int[] iRefRowIds = taSource.findRowIds("[DealRef] > ''");
    for(int iRowId : iRefRowIds) {
      taSource.setString(iColTypeName, iRowId, taSource.getString(iColTypeName, iRowId) + taSource.getString(iColRef, iRowId));
    }
    taSource.removeColumn(iColRef);

    overallNode.dispose();
    overallNode = null;

    rcCorrelMatrix.dispose();
    rcCorrelMatrix = null;

    tmSensitivities.clear();
    tmSensitivities = null;

    leafList.clear();
    leafList = null;

    // Setting RISKPAK_DONOTFLUSHCACHE to TRUE, in any letter case, skips the cache flushes;
    // System.gc is requested either way.
    String sDoNotflush = System.getenv("RISKPAK_DONOTFLUSHCACHE");
    if (sDoNotflush == null || !sDoNotflush.equalsIgnoreCase("TRUE")) {
      logMessage("Collect Garbage", EnumLogLevel.INFO);
      RiskConstants.getDebug().flushCache();
      RiskConstants.getDebug().flushDirectoryCache();
    }
    System.gc();

    return taSource;
  }

  /**
   * For each selected deal, recomputes the root node's parametric variance with that deal's deltas
   * subtracted, and stores dOverallVaR minus its signed square root as incremental VaR; deals not
   * selected get DoubleNull. It must run after computeSummaryGroupVaR, because it reads the root's
   * summed sensitivities and dOverallVaR. Component VaR is joined in whether or not details are
   * computed.
   */
  private void computeComponentIncrementalVaR(TableAdapter taSource, ResultsContainerBase rcCorrelMatrix, TreeMap<String, TreeMap<Integer, double[]>> tmSensitivities, HierarchyNode overallNode, List<Integer> alDeals, boolean bComputeDetails) {
    int iDealRow = 0, iRow, iNumDeals = alDeals.size();
    
    if(bComputeDetails) {
      Map<String, double[]> tmSumGrpSensitivities = overallNode.getSensitivityMap();
      // Without a hierarchy, a deal sits in one leaf per summary group, so setDone stops it from
      // being computed twice.
      Set<Integer> setDone = new HashSet<Integer>();
      
      updateStatus("Computing Incremental VaR", 80);
      for(HierarchyLeaf leaf : leafList) {
        List<Integer> alTransactionIDs = leaf.getTransactionIds();

        for(Integer transactionId : alTransactionIDs) {
          if(setDone.contains(transactionId))
            continue;
          if(!alDeals.contains(transactionId)) {
            iRow = taSource.find(iColDealNum, transactionId, 0);            
            taSource.setDouble(iColIncr, iRow, RiskConstants.DoubleNull);
            continue;
          }
          // transactionId is an Integer, so this calls remove(Object) and drops that deal number
          // rather than the element at that position.
          alDeals.remove(transactionId); //needed to process first n and last n only       
          setDone.add(transactionId);
          logMessage("Deal Row: " + ++iDealRow + " of " + iNumDeals + " / Deal #: " + transactionId, EnumLogLevel.INFO);

          double dSquaredVaR = 0.0;
          // Pairs run over the sorted index names, with B going only up to A. Diagonal terms are
          // added once and off-diagonal terms twice, which covers the full symmetric sum. An index
          // the deal lacks uses the root's array unchanged.
          for(String sTypeNameA : tmSensitivities.keySet()) {
            double[] dTempA = tmSensitivities.get(sTypeNameA).get(transactionId);
            double[] dSumGrpA = tmSumGrpSensitivities.get(sTypeNameA);            
            double[] dArrA = (dTempA != null) ? subtractArrays(dSumGrpA, dTempA) : dSumGrpA;

            for(String sTypeNameB : tmSensitivities.keySet()) {
              double[] dTempB = tmSensitivities.get(sTypeNameB).get(transactionId);
              double[] dSumGrpB = tmSumGrpSensitivities.get(sTypeNameB);
              double[] dArrB = (dTempB != null) ? subtractArrays(dSumGrpB, dTempB) : dSumGrpB;

              PivotBase pvCorrelMat = new VaRCorrelationPivot(sTypeNameA, sTypeNameB);
              TableAdapter tView = rcCorrelMatrix.getResultAsTable(pvCorrelMat);
              pvCorrelMat.dispose();
              pvCorrelMat = null;
              if(tView != null) {
                double[][] corrMatrix = tView.asMatrix(); 
                try {
                  double dSummand = VaRFunctions.calculateParametricVaRianceTermIJ(dArrA, dArrB, corrMatrix, normsInv);
                  dSquaredVaR += dSummand;
                  if(sTypeNameA.equals(sTypeNameB)) {
                    tView.dispose();
                    break;
                  }
                  dSquaredVaR += dSummand;
                } catch (Exception e) {
                  logMessage("Error calculating Parametric VaR Term in 'computeAttrValueRollUp' - AttrValue", EnumLogLevel.ERROR);
                }
                tView.dispose();
              } else {
                if(sTypeNameA.equals(sTypeNameB))
                  break;
              }
              if(sTypeNameA.equals(sTypeNameB))
                break;
            }
          }

          iRow = taSource.find(iColDealNum, transactionId, 0);
          // For example, with dOverallVaR 100 and a remaining variance of 8100, incremental VaR is
          // 100 - 90 = 10.
          taSource.setDouble(iColIncr, iRow, dOverallVaR - getSqrtVaR(dSquaredVaR));
        }
      }
    }

    updateStatus("Computing Component VaR", 85);
    // Fills Component VaR by matching TypeName to the label column of the ValueAtRisk table.
    RiskConstants.getTable().createJoinSpecification("TypeName", "label").fill(taSource.getTable(), "Component VaR", tVaRbyDeal.getTable(), "Component VaR");
  }

  /**
   * Signed square root that keeps the sign of a negative variance: -4 gives -2 and 9 gives 3.
   */
  private double getSqrtVaR(double dVaR) {
    if(dVaR < 0)
      return (-1 * Math.sqrt(Math.abs(dVaR)));
    else
      return Math.sqrt(dVaR);
  }

  /**
   * Element-wise A minus B over A's length, so B must be at least as long as A.
   */
  private double[] subtractArrays(double[] dArrA, double[] dArrB) {
    double[] dArr = new double[dArrA.length];
    int iLen = dArr.length;
    for(int i = 0; i < iLen; i++)
      dArr[i] = dArrA[i] - dArrB[i];
    return dArr;
  }

  /**
   * The table holds SummaryGroup, TypeName, DealNum and All, then one column per other risk type,
   * then padding, then ESF, MCV, BaseMTM, Component VaR, Incremental VaR and DealRef. All is added
   * up front, so a risk type named All is skipped in the loop.
   */
  private TableAdapter createRawVaRTable(RiskTypes rsk) {
    TableAdapter taTable = new TableAdapter();
    iColSumGrp = taTable.addColumn("SummaryGroup", EnumColType.String);
    iColTypeName = taTable.addColumn("TypeName", EnumColType.String);
    iColDealNum = taTable.addColumn("DealNum", EnumColType.Int);
    taTable.addColumn("All", EnumColType.Double);
    for (Iterator<RiskType> iter = rsk.iterator(); iter.hasNext();) {
      RiskType riskType = iter.next();
      if(riskType.getName().equals("All")) continue;
      taTable.addColumn(riskType.getName(), EnumColType.Double);
    }

    //pad the table to at least 9 columns before the fixed trailing columns
    int iCol = taTable.getColumnCount(), iNumCols = 9;
    while(iCol < iNumCols)
      taTable.addColumn("Column" + iCol++, EnumColType.Double);

    iColESF = taTable.addColumn("ESF", EnumColType.Double);
    iColMCV = taTable.addColumn("MCV", EnumColType.Double);
    iColBaseMTM = taTable.addColumn("BaseMTM", EnumColType.Double);
    taTable.addColumn("Component VaR", EnumColType.Double);
    iColIncr = taTable.addColumn("Incremental VaR", EnumColType.Double);
    iColRef = taTable.addColumn("DealRef", EnumColType.String);
    return taTable;
  }

  /**
   * Fixed layout used for the crystal output and as the empty result on failure: nine leading
   * columns with five risk type slots, then five trailing measures.
   */
  private TableAdapter createCrystalTable() {
    TableAdapter taTable = new TableAdapter();
    taTable.addColumn("SummaryGroup", EnumColType.String);
    taTable.addColumn("TypeName", EnumColType.String);
    taTable.addColumn("DealNum", EnumColType.Int);
    taTable.addColumn("Overall", EnumColType.Double);
    taTable.addColumn("RiskType1", EnumColType.Double);
    taTable.addColumn("RiskType2", EnumColType.Double);
    taTable.addColumn("RiskType3", EnumColType.Double);
    taTable.addColumn("RiskType4", EnumColType.Double);
    taTable.addColumn("RiskType5", EnumColType.Double);
    taTable.addColumn("ExpShortFall", EnumColType.Double);    
    taTable.addColumn("MonteCarloVaR", EnumColType.Double);      
    taTable.addColumn("BaseMTM", EnumColType.Double);
    taTable.addColumn("ComponentVaR", EnumColType.Double);
    taTable.addColumn("IncrementalVaR", EnumColType.Double);
    return taTable;
  }

  /**
   * A copy failure is swallowed, so the returned table may lack rows.
   */
  private TableAdapter convertToCrystal(TableAdapter taSource) {
    TableAdapter taCrystal = createCrystalTable();
    
    try {
      taCrystal.copyRows(taSource);
    } catch (Exception e) {}

    taCrystal.sortColumnsByName("TypeName", true);
    return taCrystal;
  }

  //Compute expected shortfall for Monte Carlo VaRs...
  private boolean computeExpectedShortfall(TableAdapter taSource, int iRow, int iDealNum) {
    // A copy is sorted, so the list in tmMTMTrials stays in trial order.
    List<Double> alResults = new ArrayList<Double>(tmMTMTrials.get(iDealNum));
    Collections.sort(alResults);
    
    Double[] dTrialVals = alResults.toArray(new Double[alResults.size()]);
    
    int iVaRIdx = Math.max(((int) ((1.0 - CI) * dTrialVals.length)) - 1, 0);

    // Monte Carlo VaR
    taSource.setDouble(iColMCV, iRow, -dTrialVals[iVaRIdx]);
    
    // Expected Shortfall
    double dConditionalVal = 0.0;
    int i = 0;
    while (i <= iVaRIdx) {
      dConditionalVal += dTrialVals[i++];
    }
    // i is iVaRIdx + 1 here, the number of values summed.
    taSource.setDouble(iColESF, iRow, -(dConditionalVal/i));
     
    alResults = null;
    dTrialVals = null;    
    return true;
  }     

  /**
   * Builds the deal's parametric variance per risk type from pairs of indexes in the overall risk
   * type's list, adding each term to every risk type that applies to index A. It then writes each
   * risk type's signed square root into the column bearing its name. Because B only runs up to A,
   * every B before A was already looked up through getIndexDeltas in an earlier outer pass, so
   * reading it from the cache is enough.
   */
  private void computeVaRByRiskType(TableAdapter taSource, int rowIdx, int iDealNum, ResultsContainerBase rcDelta, ResultsContainerBase rcCorrelMatrix, RiskTypes lEvaluatedRiskTypes, TreeMap<String, TreeMap<Integer, double[]>> tmIndexSensitivities) {
    // Clears totals left by the previous deal or group, since the same RiskTypes object is reused.
    lEvaluatedRiskTypes.resetVaR();
    for(String sTypeNameA : overallRiskType.getIdxList()) {
      //add to individual index, risk type xVaR
      double[] dTempA = getIndexDeltas(sTypeNameA, iDealNum, rcDelta, tmIndexSensitivities );
      if(dTempA == null) continue;
      RiskTypes applicableRiskType = lEvaluatedRiskTypes.getApplicableRiskTypes(sTypeNameA);
      for(String sTypeNameB : overallRiskType.getIdxList()) {
        double[] dTempB = null;
        try {
          // Throws when no deal has deltas for B yet, leaving dTempB null.
          dTempB = tmIndexSensitivities.get(sTypeNameB).get(iDealNum);
        } catch (Exception e) { }

        if(dTempB == null) {
          if(sTypeNameA.equals(sTypeNameB))
            break;
          continue;
        }

        PivotBase pvCorrelMat = new VaRCorrelationPivot(sTypeNameA, sTypeNameB);
        TableAdapter tView = rcCorrelMatrix.getResultAsTable(pvCorrelMat);
        pvCorrelMat.dispose();
        pvCorrelMat = null;

        if(tView == null) {
          logMessage("Correlation: " + sTypeNameA + " by " + sTypeNameB+ " is invalid!", EnumLogLevel.ERROR);
          if(sTypeNameA.equals(sTypeNameB))
            break;
          continue;
        }

        try {
          double dSummand = VaRFunctions.calculateParametricVaRianceTermIJ(dTempA, dTempB, tView.asMatrix(), normsInv);          
          // Off-diagonal terms are added twice and the diagonal once. The finally block still
          // disposes tView when the break leaves the try.
          applicableRiskType.addApplicableVaR(sTypeNameB, dSummand);
          if(sTypeNameA.equals(sTypeNameB))
            break;
          applicableRiskType.addApplicableVaR(sTypeNameB, dSummand);
        } catch (Exception e) {
          logMessage("Error calculating Parametric VaR Term in 'computeVaRByRiskType'", EnumLogLevel.ERROR);
        } finally {
          tView.dispose();
        }
        if(sTypeNameA.equals(sTypeNameB))
          break;
      }
    }

    for (Iterator<RiskType> iter = lEvaluatedRiskTypes.iterator(); iter.hasNext();) {
      RiskType riskType = iter.next();
      iColGroup = taSource.getColumnIndex(riskType.getName());
      taSource.setDouble(iColGroup, rowIdx, getSqrtVaR(riskType.getValueAtRisk()));
    }

    lEvaluatedRiskTypes = null;
  }

    /**
     * Reads the deal's delta column for one index as an array and caches it under the index and
     * deal. When no view exists it returns null and caches nothing.
     */
    private double[] getIndexDeltas(String sTypeName, int iDealNum,
                                    ResultsContainerBase rcDelta, TreeMap<String, TreeMap<Integer, double[]>> tmIndexSensitivities) {
        double[] dSensitivity = null;
        PivotBase pvTranGptDeltaVega = new TranGptPivot(iDealNum, sTypeName);
        TableAdapter tView = rcDelta.getResultAsTable(pvTranGptDeltaVega);
        pvTranGptDeltaVega.dispose();
        pvTranGptDeltaVega = null;

        if (tView == null) return dSensitivity;
        dSensitivity = tView.getColumnValuesAsDouble(tView.getColumnIndex("delta"));
        if (dSensitivity != null) {
            if (!tmIndexSensitivities.containsKey(sTypeName))
                tmIndexSensitivities.put(sTypeName, new TreeMap<Integer, double[]>());
            tmIndexSensitivities.get(sTypeName).put(iDealNum, dSensitivity);
        }
        tView.dispose();
        return dSensitivity;
    }

  // take all leaf level groups and calculate the MCV, ESF, and VaR
  private void computeSummaryGroupVaR(TableAdapter taSource, ResultsContainerBase rcCorrelMatrix, RiskTypes lEvaluatedRiskTypes, TreeMap<Integer, List<Double>> tmTrialResults, TreeMap<String, TreeMap<Integer, double[]>> tmIndexSensitivities, boolean bIsHierarchy) {
    int rId;
    Set<HierarchyNode> setLevelGrp = new HashSet<HierarchyNode>();

    for(HierarchyLeaf leaf : leafList) {
      setLevelGrp.add(leaf.getParent());
      List<Integer> alTrns = leaf.getTransactionIds();
      for(int iDeal : alTrns) {
        leaf.addTrials(tmTrialResults.get(iDeal));       
        for(String sTypeName : tmIndexSensitivities.keySet()) {          
          double[] dSensitivity = tmIndexSensitivities.get(sTypeName).get(iDeal);
          if(dSensitivity == null) continue;
          leaf.addSensitivity(sTypeName, dSensitivity);          
        }        
      }

      rId = taSource.addRows(1);      
      taSource.setString(iColSumGrp, rId, leaf.getName());
      taSource.setString(iColTypeName, rId, "*");
      computeSummaryGroupRollUp(lEvaluatedRiskTypes, rId, taSource, rcCorrelMatrix, leaf);
    }
    recursiveRollUp(taSource, rcCorrelMatrix, lEvaluatedRiskTypes, setLevelGrp, bIsHierarchy);
  }

  /**
   * Processes one tree level at a time. Each node absorbs its children's trials, base MTM and
   * sensitivities, clears the children, gets its own row, and adds its parent to the next level;
   * recursion stops once a level has no parents. All leaves sit at the same depth, so a parent
   * only reads children that have already been summed.
   */
  private void recursiveRollUp(TableAdapter taSource, ResultsContainerBase rcCorrelMatrix, RiskTypes lEvaluatedRiskTypes, Set<HierarchyNode> setSumGrpLevelNodes, boolean bIsHierarchy) {
    Set<HierarchyNode> setParent = new HashSet<HierarchyNode>();
    for(HierarchyNode levelGrp : setSumGrpLevelNodes) {
      if(levelGrp.getParent() != null)
        setParent.add(levelGrp.getParent());

      Collection<HierarchyNode> cHnChildren = levelGrp.getChildren();
      String sRestrictStr = "";
      for(HierarchyNode child : cHnChildren) {
        if(!bIsHierarchy) {
          // Without a hierarchy, each deal appears once per summary group under the root, so only
          // children sharing the first child's label prefix are summed. For example, with
          // Portfolio: P1, Portfolio: P2 and Book: B1, if Portfolio is seen first the Book leaf is
          // cleared and each deal counts once in the root.
          if(sRestrictStr.isEmpty()) { //for level based filter only data from
            String[] sSplit = child.getName().split(":"); //first level group selected. all other group will be cleared.
            sRestrictStr = sSplit[0];
          }
          if (!child.getName().startsWith(sRestrictStr)) {
            child.clearData();
            continue;
          }
        }
        levelGrp.addTrials(child.getTrialList());
        levelGrp.addBaseMTM(child.getSumBaseMTM());
        Map<String, double[]> tmSensitivities = child.getSensitivityMap();
        for(String sIndexName : tmSensitivities.keySet()) {
          levelGrp.addSensitivity(sIndexName, tmSensitivities.get(sIndexName));
        }
        child.clearData();
      }

      int rId = taSource.addRows(1);
      taSource.setString(iColSumGrp, rId, levelGrp.getName());
      taSource.setString(iColTypeName, rId, "*");
      computeSummaryGroupRollUp(lEvaluatedRiskTypes, rId, taSource, rcCorrelMatrix, levelGrp);
    }
    if(!setParent.isEmpty()) {
      recursiveRollUp(taSource, rcCorrelMatrix, lEvaluatedRiskTypes, setParent, bIsHierarchy);
    }
  }

  /**
   * Applies the same Monte Carlo VaR, expected shortfall and parametric variance steps as the
   * deal-level methods to the node's summed trials and sensitivities, and adds its summed base
   * MTM. For the root node, the All risk type's value is also kept in dOverallVaR for incremental
   * VaR.
   */
  private void computeSummaryGroupRollUp(RiskTypes lEvaluatedRiskTypes, int rId, TableAdapter taSource, ResultsContainerBase rcCorrelMatrix, HierarchyNode rollup) {
    logMessage("Computing MCV, ESF, and VaR for Group: " + rollup.getName(), EnumLogLevel.INFO);
    Map<String, double[]> tmSensitivities = rollup.getSensitivityMap();
    List<Double> alResults = new ArrayList<Double>(rollup.getTrialList());
    Collections.sort(alResults);

    Double[] dTrialVals = alResults.toArray(new Double[alResults.size()]);
    int iVaRIdx = Math.max(((int) ((1.0 - CI) * dTrialVals.length)) - 1, 0);

    // Monte Carlo VaR
    taSource.setDouble(iColMCV, rId, -dTrialVals[iVaRIdx]);
    
    taSource.setDouble(iColBaseMTM, rId, rollup.getSumBaseMTM());
    
    // Expected Shortfall
    double dConditionalVal = 0.0;
    int i = 0;
    while (i <= iVaRIdx) {
      dConditionalVal += dTrialVals[i++];
    }
    taSource.setDouble(iColESF, rId, -(dConditionalVal/i));

    // Parametric VaR
    lEvaluatedRiskTypes.resetVaR();
    for(String sTypeNameA : overallRiskType.getIdxList()) {
      // A missing entry means no deal under this node has deltas for that index, so pairs with it
      // are skipped.
      double[] dTempA = tmSensitivities.get(sTypeNameA);
      if(dTempA == null) continue;      
      RiskTypes rskApprs = lEvaluatedRiskTypes.getApplicableRiskTypes(sTypeNameA);
      for(String sTypeNameB : overallRiskType.getIdxList()) {
        double[] dTempB = tmSensitivities.get(sTypeNameB);
        if(dTempB == null) {
          if(sTypeNameA.equals(sTypeNameB))
            break;
          continue;
        }

        PivotBase pvCorrelMat = new VaRCorrelationPivot(sTypeNameA, sTypeNameB);
        TableAdapter tView = rcCorrelMatrix.getResultAsTable(pvCorrelMat);
        pvCorrelMat.dispose();
        pvCorrelMat = null;

        if(tView != null) {
          double[][] corrMatrix = tView.asMatrix(); 
          try {
            double dSummand = VaRFunctions.calculateParametricVaRianceTermIJ(dTempA, dTempB, corrMatrix, normsInv);            
            rskApprs.addApplicableVaR(sTypeNameB, dSummand);
            if(sTypeNameA.equals(sTypeNameB)) {
              tView.dispose();
              break;
            }
            rskApprs.addApplicableVaR(sTypeNameB, dSummand);
          } catch (Exception e) {
            logMessage("Error calculating Parametric VaR Term in 'computeAttrValueRollUp' - AttrValue", EnumLogLevel.ERROR);
          }
          tView.dispose();
          tView = null;
          // continue skips the checks below, which only matter when no view exists.
          continue;
        } else {
          if(sTypeNameA.equals(sTypeNameB))
            break;
        }
        if(sTypeNameA.equals(sTypeNameB)) 
          break;
      }
    }

    for (Iterator<RiskType> iter = lEvaluatedRiskTypes.iterator(); iter.hasNext();) {
      RiskType riskType = iter.next();
      iColGroup = taSource.getColumnIndex(riskType.getName());
      taSource.setDouble(iColGroup, rId, getSqrtVaR(riskType.getValueAtRisk()));
      if(rollup.getParent() == null && riskType.getName().equals("All"))
        dOverallVaR = getSqrtVaR(riskType.getValueAtRisk());
    }    
    alResults = null;
    dTrialVals = null;
  }
}
