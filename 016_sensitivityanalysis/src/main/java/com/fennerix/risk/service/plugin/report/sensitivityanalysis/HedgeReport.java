package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.RevalSession;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.trading.EnumLegFieldId;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.trading.Leg;
import com.fennerix.openrisk.trading.Transaction;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.common.util.HedgeInstrument;
import com.fennerix.risk.common.util.IndexHedge;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Collection;
import java.util.List;

/**
 * Report which allows the user to input hedge transactions and see what the resulting GPT deltas would be
 */
public class HedgeReport extends ReportBase {
   
   /** Version for the XML configuration */
   private static final int XML_VERSION = 1;

   //Report parameters
   protected List<EnumResultType> resultList; 
   
   //Variables used for configuration/reporting
   private int iColHedgeName, iColIndexName, iColIndexID, iColGptID, iColCCY, 
               iColNotnl, iColDelta, iColOutputDelta, iColOutputGptDelta,
               iColOutputHedgeAmt;


   /**
    * Constructor
    */
   public HedgeReport() {
       this("HDG", "Hedge Report",  XML_VERSION, new HedgeReportOutput());
   }

   /**
    * Constructor
    * 
    * @param id the ID of report. Must be unique
    * @param title the title to use for report
    * @param version current version of the XML configuration, independent of version of plugin.
    * @param output the output builder which defines what data to load from the configuration and what data to use to build output. This must not be
    *           null.
    */
   public HedgeReport(final String id, final String title, final int version, final OutputReportBase output) {
       super(id, title, version, output);
   }

   
   /**
    * Compute and return the configuration results.
    * <p>
    * 
    * Run the simulation and output the results
    * 
    * @param configuration the configuration to run the simulation from.
    * 
    * @return the configuration results as a {@link TableAdapter}.
    * 
    */
   @Override
   public TableAdapter computeCfgResults(final Configuration configuration) {
       TableAdapter tblSef = createOutputTable();
       updateStatus("Computing Tran Gpt Delta", 10);

       //Run a simulation to get the results
       SimResults results = runSimulation(configuration);
       if (results == null) {
           logMessage("Invalid Tran Gpt Delta Results", EnumLogLevel.FATAL);
           return tblSef;
       }
       RevalResults revalResults = (RevalResults) results.get(0);
       Collection<IndexHedge> indexesToHedge = CfgUtilities.getIndexHedges(configuration);
       RevalSession revalSession = RiskConstants.getSimulation().createRevalSession(RiskConstants.getTrading().createTransactions());

       ResultTypes resultTypes = RiskConstants.getSimulation().createResultTypes();
       JoinSpecification joinSpecToTransResult = RiskConstants.getTable().createJoinSpecification("index,id", "idx_id,gpt_id", EnumTableJoin.LeftOuter);
      
       /******************************************************************************
        * Create tables and column indices
        *****************************************************************************/
       int pctCompleted = 10;
       // Integer division: with 4 indexes each one adds 18 percent, and with more than 75 indexes
       // the step is 0. An empty collection throws ArithmeticException.
       int onePercent = 75/indexesToHedge.size();
       TableAdapter tblDeltaResults = createDeltaResultTable();
       
       for (IndexHedge indexHedge : indexesToHedge) {
           int indexID = indexHedge.getIndexId();
           String strIndexName = indexHedge.getName();
           pctCompleted += onePercent;
           updateStatus("Computing Index Hedge: " + strIndexName, pctCompleted);
           
           //For each index to hedge, we want to run pricing and bootstrapping parallel delta 
           //for each of the instruments selected by the user 
           //(including starting breakevens in the case of swaps, market prices in the case of equities)
           for (HedgeInstrument instrument : indexHedge.getHedgeInstruments()) {
                logMessage("Computing Hedge Instrument: " + instrument.getName(), EnumLogLevel.INFO);
               try {
                   // The hedge deal is cloned, so the changes to price, dates and rate below only
                   // affect the copy used in this run.
                   Transaction transaction = RiskConstants.getTrading().cloneTransaction(instrument.getDealNumber());
                   Leg leg1 = transaction.getLeg(0);
                   EnumToolset toolset = transaction.getToolset();
   
                   if (toolset.equals(EnumToolset.Equity)) {
                       //In this case get the market price of the equity and issue that as the 
                       //reset price
                       resultTypes.clear();
                       resultTypes.add(EnumResultType.MarketPrices);
                       revalSession.addTransaction(transaction);
                       RevalResults result = revalSession.calcResults(resultTypes);
                       // The market price is read for the index being hedged, so the equity's
                       // price is taken from that index.
                       TableAdapter tblResults = new TableAdapter(result.getResultsGen(EnumResultType.MarketPrices, transaction.getValueAsInt(EnumTransactionFieldId.InstrumentType), indexID, indexID));
                       //Only set the price if a market price was fetched
                       if (tblResults.isValid()) {
                           // The price is set only when one was found.
                           transaction.setValue(EnumTransactionFieldId.Price, tblResults.getDouble("result", 0));
                       }
                       // The session holds just this transaction, so entry 0 is the one being
                       // removed. The session has to be empty again before the delta run adds the
                       // transaction a second time.
                       revalSession.removeTransaction(revalSession.getTransactions().get(0).getTransactionId());                        
                   } else {
                       leg1.setValue(EnumLegFieldId.StartDate, instrument.getStartDate());
                       leg1.setValue(EnumLegFieldId.MaturityDate, instrument.getEndDate());
                       
                       //In this case we want to get the starting breakeven for the swap
                       if (toolset.equals(EnumToolset.Swap)) {
                           //Extract the current starting breakeven of the swap and issue it
                           //as the starting rate
                           revalSession.addTransaction(transaction);
                           // Break-even rate and calculated prices are both requested, but only
                           // the break-even column is read here.
                           TableAdapter tblResult = computeResults(resultTypes, revalSession);
                           if (tblResult.isValid()) {
                               tblResult.sortColumnsByName("deal_leg", true);
                               int row = -1;
                               int col = tblResult.getColumnIndex(String.valueOf(EnumResultType.BreakEvenRate.getValue()));
                               // The break-even is read from row 0 after sorting by deal_leg,
                               // which is the lowest leg. It is multiplied by 100 before it is set
                               // as the leg rate: for example 0.0325 becomes 3.25.
                               leg1.setValue(EnumLegFieldId.Rate, tblResult.getDouble(col, 0)*100.0);
                           }
                           revalSession.removeTransaction(revalSession.getTransactions().get(0).getTransactionId());
                       }
                   }
                  
                   resultTypes.clear();
                   resultTypes.add(EnumResultType.ParallelIndexDelta);
                   revalSession.addTransaction(transaction);
                   RevalResults result = revalSession.calcResults(resultTypes);
                   TableAdapter tblResults = new TableAdapter(result.getResultsGen(EnumResultType.ParallelIndexDelta, 0, 0, 0));
                   if (tblResults.isValid()) {
                       int colDelta = tblResults.getColumnIndex("delta");
                       // Parallel delta is summed over the rows for the hedged index only, so
                       // deltas to other indexes are left out.
                       double dDelta = tblResults.calcAsDouble(colDelta, EnumColumnOperation.Sum, tblResults.findRowIds("[index] == " + indexID));
                       String strCcy = leg1.getValueAsString(EnumLegFieldId.Currency);
                       double notnl = leg1.getValueAsDouble(EnumLegFieldId.Notional);
                       // One row is written for each selected gridpoint, and each row carries the
                       // same whole-instrument delta and notional.
                       for (int gpt_id : instrument.getGridpointList()) {
                           int newrow = tblDeltaResults.addRows(1);
                           tblDeltaResults.setString(iColHedgeName, newrow, instrument.getName());
                           tblDeltaResults.setString(iColIndexName, newrow, strIndexName);
                           tblDeltaResults.setInt(iColIndexID, newrow, indexID);
                           tblDeltaResults.setInt(iColGptID, newrow, gpt_id);
                           tblDeltaResults.setString(iColCCY, newrow, strCcy);
                           tblDeltaResults.setDouble(iColDelta, newrow, dDelta);
                           tblDeltaResults.setDouble(iColNotnl, newrow, notnl);
                       }
                   }
                   revalSession.removeTransaction(revalSession.getTransactions().get(0).getTransactionId());
               } catch (Exception e) {
                   logMessage(e.getLocalizedMessage(), EnumLogLevel.WARN);
                   e.printStackTrace();
                   // The session holds at most this transaction; empty it so the next instrument starts clean.
                   try {
                       revalSession.removeTransaction(revalSession.getTransactions().get(0).getTransactionId());
                   } catch (Exception ignored) {
                       // Session was already empty.
                   }
               }
        }
           
           if (tblDeltaResults.isValid()) {
               TableAdapter tblIndexResults = new TableAdapter(revalResults.getResultsGen(EnumResultType.IndexRates, 0, indexID, 0));
               if (tblIndexResults.isValid()) {
                   //Add the index column used for the join
                   //Join to the output data
                   int colIndex = tblIndexResults.addColumn("index", EnumColType.Int);
                   tblIndexResults.setColumnValues(colIndex, indexID);
                   // Left outer join from the index's gridpoint rates, so every gridpoint is kept
                   // and gridpoints with no hedge instrument come through with empty hedge fields.
                   TableAdapter table = new TableAdapter(
                       joinSpecToTransResult
                           .join(tblIndexResults.createConstView("index,id,label,end_date"), tblDeltaResults.getTable()));
                   //Drop the join keys and set the index name
                   table.removeColumn("idx_id");
                   table.removeColumn("gpt_id");
                   table.setColumnValues(table.getColumnIndex("idx_name"), strIndexName);
                   tblSef.copyRows(table);
               }
               // The delta table is reused for every index, so it is cleared here to stop one
               // index's hedges joining onto the next index.
               tblDeltaResults.clearData();
           }
       }
       // Gridpoint delta is reset to zero before the fill, so gridpoints the fill does not match
       // stay at 0 and are dropped by the final filter.
       tblSef.setColumnValues(iColOutputGptDelta, 0.0);
       
       /******************************************************************************
        * Compute the hedge amount. This is -(Gridpoint Delta / Hedge Instrument Delta)
        *****************************************************************************/
       updateStatus("Finalizing Hedge Calculations", 90);
       TableAdapter tblTranGptDeltas = new TableAdapter(
               revalResults.getResultsGen(EnumResultType.TranGptDelta, 0, 0, 0))
                       .calcByGroup("index,gpt_id", "delta", EnumColumnOperation.Sum);
       JoinSpecification joinSpec = RiskConstants.getTable().createJoinSpecification("idx_id,gpt_id", "index,gpt_id");
       joinSpec.fill(tblSef.getTable(), "gpt_delta", tblTranGptDeltas.getTable(), "Sum delta");

       // Hedge amount is -(gridpoint delta / instrument delta). For example, a gridpoint delta of
       // 500 and an instrument delta of 250 give -2.
       tblSef.mathColumnDouble(iColOutputGptDelta, iColOutputDelta, iColOutputHedgeAmt, EnumMathOperation.Divide);
       tblSef.mathConstDouble(iColOutputHedgeAmt, -1.0, iColOutputHedgeAmt, EnumMathOperation.Multiply);
       
       tblSef.sortColumnsByName("idx_name,gpt_date", true);
       // Only rows with a non-zero gridpoint delta are returned, which also drops rows where the
       // division used a zero gridpoint delta.
       return tblSef.cloneData(tblSef.findRowIds("[gpt_delta] != 0.0"));
   }

   /**
    * Overwrites the shared result types; callers reset them before their next use.
    */
   private TableAdapter computeResults(ResultTypes resultTypes, RevalSession revalSession) {
       resultTypes.clear();
       resultTypes.add(EnumResultType.BreakEvenRate);
       resultTypes.add(EnumResultType.CalculatedPrices);
       RevalResults results = revalSession.calcResults(resultTypes);
       return new TableAdapter(results.getResultsForClass(EnumResultClass.Tran));
   }
   
   
   /***********************************************************************************************
    *                     Create result tables
    *********************************************************************************************/
    private TableAdapter createDeltaResultTable() {
        TableAdapter returnTable = new TableAdapter();
        iColHedgeName = returnTable.addColumn("hedge_name", EnumColType.String);
        iColIndexName = returnTable.addColumn("idx_name", EnumColType.String);
        iColIndexID = returnTable.addColumn("idx_id", EnumColType.Int);
        iColGptID = returnTable.addColumn("gpt_id", EnumColType.Int);
        iColCCY = returnTable.addColumn("ccy", EnumColType.String);
        iColDelta = returnTable.addColumn("delta", EnumColType.Double);
        iColNotnl = returnTable.addColumn("notnl", EnumColType.Double);
        returnTable.addColumn("gpt_delta", EnumColType.Double);
        returnTable.addColumn("hedge_amount", EnumColType.Double);
        
        return returnTable;
    }

    private TableAdapter createOutputTable() {
        TableAdapter returnTable = new TableAdapter();
        returnTable.addColumn("idx_id", EnumColType.Int);
        returnTable.addColumn("gpt_id", EnumColType.Int);
        returnTable.addColumn("gpt_label", EnumColType.String);
        returnTable.addColumn("gpt_date", EnumColType.Int);
        returnTable.addColumn("hedge_name", EnumColType.String);
        returnTable.addColumn("idx_name", EnumColType.String);
        returnTable.addColumn("ccy", EnumColType.String);
         iColOutputDelta = returnTable.addColumn("delta", EnumColType.Double);
        returnTable.addColumn("notnl", EnumColType.Double);
        iColOutputGptDelta = returnTable.addColumn("gpt_delta", EnumColType.Double);
        iColOutputHedgeAmt = returnTable.addColumn("hedge_amount", EnumColType.Double);
        
        return returnTable;
    }

    /** Modify the scenario that needs to be run. 
     * 
     * @param config the user's configuration
     * @param scenario The input scenario. Add/modify this as required.
     */
     @Override 
    protected void modifyScenario(Configuration config, Scenario scenario) {
       ResultTypes resultTypes = scenario.getResultTypes();
       resultTypes.clear();
       addResultType(resultTypes, EnumResultType.TranGptDelta);
       addResultType(resultTypes, EnumResultType.IndexRates);
   }
}
