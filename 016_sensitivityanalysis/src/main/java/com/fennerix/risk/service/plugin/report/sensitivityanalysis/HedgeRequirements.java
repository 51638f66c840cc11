/*
 * Builds a table of hedge amounts for each gridpoint of the fixed income indexes, taken from a
 * single revaluation. modifyScenario narrows the scenario to index rate, hedge map and per-deal
 * gridpoint delta results, and computeCfgResults runs the simulation and passes its first result
 * set to extractResults. extractResults gathers gridpoint rates with their input format,
 * left-joins the hedge map bpv on index and gridpoint, then left-joins the delta summed over
 * deals, and divides delta by bpv to form the hedge column. computeCfgResults then keeps only rows
 * where bpv, delta and hedge all differ from the null double marker.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.market.EnumIdxMarket;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Iterator;

/**
 * Report computing, per fixed income index gridpoint, the hedge amount
 * as the tran gridpoint delta divided by the hedge map bpv.
 */
@Deprecated
public class HedgeRequirements extends ReportBase {
  /**
   * Passed to the base constructor as the report xml version.
   */
  private static final int XML_VERSION = 1;
  
  /**
   * Default constructor establishing report code and title.
   */
  public HedgeRequirements() {
    // Code "HDG" and the HedgeRequirementsOutput definition identify this report to the base
    // class.
    super("HDG", "Hedge Requirements", XML_VERSION, new HedgeRequirementsOutput());
  }
  
  /**
   * Constructor establishing report code and title.
   * @param code The report code.
   * @param title The report title.
   * @param version The report xml version.
   * @param outXml The xml configuration support class.
   */
  public HedgeRequirements(String code, String title, int version, OutputReportBase outXml) {
    super(code, title, version, outXml);
  }
  
  public TableAdapter computeCfgResults(Configuration cfg) {
    updateStatus("Running Simulation", 5);
    SimResults sr = runSimulation(cfg);
    // Returns an empty table with the normal output columns, so callers get the same shape on
    // failure.
    if (sr == null) {
      logMessage("Simulation Failed", EnumLogLevel.FATAL);
      return createOutputTable();
    }

    updateStatus("Extracting Results", 40);
    TableAdapter revalTab = extractResults((RevalResults) sr.getItem(0));
    // The left outer joins in extractResults can leave rows without a hedge map or delta match,
    // and this filter drops any row where bpv, delta or hedge still equals the null double value.
    String criteria = "[bpv] != " + RiskConstants.getDoubleNullAsString() +
                    " and [delta] != " + RiskConstants.getDoubleNullAsString() +
                    " and [hedge] != " + RiskConstants.getDoubleNullAsString();
    return revalTab.cloneData(revalTab.findRowIds(criteria));
  }

  protected void modifyScenario(Configuration cfg, Scenario scn) {
    ResultTypes rtypes = scn.getResultTypes();
    // Clearing first leaves exactly the three result types that extractResults reads.
    rtypes.clear(); // remove all the standard result types
    
    addResultType(rtypes, EnumResultType.IndexRates);
    addResultType(rtypes, EnumResultType.HedgeMap);
    addResultType(rtypes, EnumResultType.TranGptDelta);
  }
  
  /* extract data for each index gridpoint */
  private TableAdapter extractResults(RevalResults sr) {
    // Also serves as the empty result returned when the hedge map step fails.
    TableAdapter tInd = createOutputTable();
    TableAdapter indrate = null;
    TableAdapter hedleg  = null;
    TableAdapter td = null;
    
    // All three extraction steps filter this general results table by result_type.
    TableAdapter tRslt = new TableAdapter(sr.getResultsForClass(EnumResultClass.Gen));

    /* Process Index Rate results */
    updateStatus("Extracting Index Rate Result", 50);
    try {
      TableAdapter irates = tRslt.cloneData(tRslt.findRowIds("[result_type] == " + 
                                                             EnumResultType.IndexRates.getValue()));

      TableAdapter tgp = new TableAdapter();
      tgp.addColumn("gridpoint", EnumColType.Int);
      tgp.addColumn("format", EnumColType.Int);

      final int cDiscIdx = irates.getColumnIndex("disc_idx");
      final int cResult = irates.getColumnIndex("result");
    
      int iRowLimit = irates.getRowCount();
      for (int iRow = 0; iRow < iRowLimit; iRow++) {
        int idx = irates.getInt(cDiscIdx, iRow);
        
        Index index = RiskConstants.getMarketObject().getIndex(idx);
        // Only fixed income indexes reach the output; rows for other market segments are skipped.
        if (index.getMarketSegment().equals(EnumIdxMarket.FixedIncome)) {
          String sName = RiskConstants.getIndexLabels().getName(idx);
          
          TableAdapter rslt = irates.getTable(cResult, iRow);
          // tgp becomes a lookup from this index's gridpoint id to a format code: 1 for Percent, 2
          // for Bps, 0 for any other input format.
          Iterator<GridPoint> it = index.getGridPoints().iterator();
          while (it.hasNext()) {
            GridPoint gp = (GridPoint) it.next();
            int row = tgp.addRows(1);
            tgp.setInt(0, row, gp.getId());
            switch (gp.getInputFormat()) {
              case Percent:
                tgp.setInt(1, row, 1);
                break;
              case Bps:
                tgp.setInt(1, row, 2);
                break;
              default:
                tgp.setInt(1, row, 0);
                break;
            }
          }
          rslt.addColumn("index_id", EnumColType.Int);
          rslt.addColumn("index_name", EnumColType.String);
          rslt.setColumnValues(rslt.getColumnIndex("index_id"), idx);
          rslt.setColumnValues(rslt.getColumnIndex("index_name"), sName);

          // Left outer keeps every rate row, even one whose id has no entry in tgp.
          rslt = rslt.join("id", tgp, "gridpoint", EnumTableJoin.LeftOuter);

          // Emptied so the next index's gridpoints are not matched against this index's rows.
          tgp.clearData();
          
          // The first matching index's table supplies the columns, and later indexes are appended
          // to it.
          if (indrate == null) {
            indrate = rslt.cloneData();
          } else {
            indrate.copyRows(rslt);
          }
        }
      }
    } catch (Exception ex) { 
      // Logged but not fatal, so the hedge map step still runs; when no fixed income rows were
      // collected, indrate is still null and that step's join raises.
      logMessage("Unable to Extract Index Rate Result", EnumLogLevel.ERROR);
      ex.printStackTrace();
    }

    /* Process Hedge Map results. */
    updateStatus("Extracting Hedge Map Result", 70);
    try {
      TableAdapter hmap = tRslt.cloneData(tRslt.findRowIds("[result_type] == " + 
                                                           EnumResultType.HedgeMap.getValue()));
      final int cDiscIdx = hmap.getColumnIndex("disc_idx");
      final int cResult = hmap.getColumnIndex("result");

      int iRowLimit = hmap.getRowCount();
      for (int iRow = 0; iRow < iRowLimit; iRow++) {
        int idx = hmap.getInt(cDiscIdx, iRow);

        TableAdapter rslt = hmap.getTable(cResult, iRow);
        
        // update column and add new reference
        rslt.setColumnName(rslt.getColumnIndex("result"), "bpv");
        rslt.addColumn("index_id", EnumColType.Int);
        rslt.setColumnValues(rslt.getColumnIndex("index_id"), idx);

        if (hedleg == null) {
          hedleg = rslt.cloneData();
        } else {
          hedleg.copyRows(rslt);
        }
      }

      // Matching on index_id and id pairs each gridpoint rate with the bpv for the same index and
      // gridpoint.
      td = indrate.join("index_id,id", hedleg, "index_id,id", EnumTableJoin.LeftOuter);
    } catch (Exception ex) { 
      logMessage("Unable to Extract Hedge Map Result", EnumLogLevel.ERROR);
      ex.printStackTrace();
      // Without td none of the later steps can run, so the empty output table is returned.
      return tInd;
    }
    
    /* Process Tran Gridpoint Delta Result. */
    updateStatus("Extracting Tran Gridpoint Delta Result", 90);
    try {
      TableAdapter tranDelta = new TableAdapter(sr.getResultsGen(
          EnumResultType.TranGptDelta, 0, 0, 0));
      
      // get distinct list of index, gridpoint pairs
      TableAdapter deltaData = tranDelta.getDistinctValues("index,gpt_id");
      deltaData.addColumn("delta", EnumColType.Double);
      
      int iRowLimit = deltaData.getRowCount();
      int iLastIdx = -1;
      TableAdapter taIdxDelta = null;
      TableAdapter taGptDelta = null;
      // Each distinct index and gridpoint pair gets the sum of its delta over all deals; the rows
      // for an index are re-selected only when the index changes from the previous row, so
      // consecutive pairs of one index share one selection.
      for (int iRow = iRowLimit - 1; iRow >= 0; iRow--) {
        int iIdx = deltaData.getInt(0, iRow);
        if (iLastIdx != iIdx) {
          iLastIdx = iIdx;
          taIdxDelta = tranDelta.cloneData(tranDelta.findRowIds("[index] == " + iLastIdx));
        }
        
        taGptDelta = taIdxDelta.cloneData(taIdxDelta.findRowIds("[gpt_id] == " +
                                          deltaData.getInt(1, iRow)));
        // sum over deals
        deltaData.setDouble(2, iRow, taGptDelta.calcAsDouble(taGptDelta.getColumnIndex("delta"),
                                                             EnumColumnOperation.Sum));
      }
      
      // Delta is matched by index and gridpoint, using the index and gpt_id column names of the
      // delta table.
      td = td.join("index_id,id", deltaData, "index,gpt_id", EnumTableJoin.LeftOuter);
    } catch (Exception ex) { 
      logMessage("Unable to Extract Tran Gridpoint Delta Result", EnumLogLevel.ERROR);
      ex.printStackTrace();
    }

    // determine the hedge notional
    int iDelta = td.getColumnIndex("delta");
    int iBpv = td.getColumnIndex("bpv");
    
    // Computes hedge = delta / bpv per row; for example a delta of 500 with a bpv of 25 gives a
    // hedge of 20.
    td.mathColumnDouble(iDelta, iBpv, td.addColumn("hedge", EnumColType.Double), 
                                      EnumMathOperation.Divide);

    // The eleven selected columns are listed in the same order as the eleven columns of
    // createOutputTable.
    tInd.copyRows(td.cloneData("index_id,id,index_name,label,end_date,result,effective_value,bpv,delta,hedge,format"));
    // Rows are ordered by index_id, then by end_date within each index.
    tInd.sortColumnsByName("index_id, end_date", true);
    
    return tInd;
  }
  
  /* create the output table */
  private TableAdapter createOutputTable() {
    // Defines the output columns, shared by the failure path in computeCfgResults and the row copy
    // in extractResults.
    TableAdapter table = new TableAdapter();
    
    table.addColumn("index_id", EnumColType.Int);
    table.addColumn("gpt_id", EnumColType.Int);
    table.addColumn("index_name", EnumColType.String);
    table.addColumn("gpt_name", EnumColType.String);
    table.addColumn("end_date", EnumColType.Int);
    table.addColumn("input", EnumColType.Double);
    table.addColumn("rate", EnumColType.Double);
    table.addColumn("bpv", EnumColType.Double);
    table.addColumn("delta", EnumColType.Double);
    table.addColumn("hedge", EnumColType.Double);
    table.addColumn("format", EnumColType.Int);
    return table;
  }
}
