/*
 * Configures and runs a Monte Carlo simulation for cash flow at risk and returns its per-trial MTM
 * detail as a table. modifyScenario replaces the scenario's result types and copies confidence
 * level, trials, seed, bucketing, trade filters, grouping, date sequences, VaR definition and
 * currency from the configuration. computeCfgResults runs the simulation, extracts the
 * MtmDetailTrials result from the first revaluation result and sorts it. A null simulation result
 * or an exception while extracting yields an empty table with the six output columns.
 */
package com.fennerix.risk.service.plugin.report.economiccapital;

import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumEndDateType;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumUDSRAttribute;
import com.fennerix.risk.common.enums.EnumUDSRCfgGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

public class CashFlowAtRisk extends ReportBase
{
   private static final int XML_VERSION = 3;   

   public CashFlowAtRisk()
   {
      // Report code CFR, paired with CashFlowAtRiskOutput, which renders the results table.
      super("CFR", "Cash Flow at Risk", XML_VERSION, new CashFlowAtRiskOutput());
   }
      
   /**
    * Lets a subclass reuse this setup with its own code, description, version and renderer.
    */
   public CashFlowAtRisk(final String sCode, final String sDescription, final int iXMLVersion, final OutputReportBase outputReport)
   {
      super(sCode, sDescription, iXMLVersion, outputReport);
   }
      
   public TableAdapter computeCfgResults(Configuration config)
   {
      // A null result is treated as a failed simulation and logged as fatal.
      SimResults res = runSimulation(config);      
      
      if (res != null)
      {       
         TableAdapter resultsTbl = null;
         RevalResults revalResults = null;

         try              
         {            
            logMessage("Extracting MTM Detail Trials...", EnumLogLevel.DEBUG);
            
            // Only the first revaluation result is read; any later entries are ignored.
            revalResults = res.get(0);
                                                               
            resultsTbl = extractGenResultsMod(revalResults, EnumUDSRType.MtmDetailTrials);
                                                      
            updateStatus("Preparing Results Table", 95);            

            // Ascending sort by group1, group2, then date keeps each grouping's rows together in
            // date order.
            resultsTbl.sortColumnsByName("group1,group2,date", true);
                        
         }
         catch (Exception exc)
         {
            // Failures in extraction or sorting are logged, and an empty table with the expected
            // columns is returned instead of the exception.
            logMessage(exc.getMessage(), EnumLogLevel.ERROR);
            resultsTbl = createOutputTable();
         }
         
         return resultsTbl;     
      }
      else
      {
         logMessage("Simulation Failed", EnumLogLevel.FATAL);
         return createOutputTable();
      }  
   
   }
   
   /**
    * Empty table used on both failure paths: group1, group2 and bucket as strings, base_mtm and
    * cfar as doubles, date as an int.
    */
   private TableAdapter createOutputTable()
   {
      
      final TableAdapter tbl = new TableAdapter();

      tbl.addColumn("group1", EnumColType.String);
      tbl.addColumn("group2", EnumColType.String);
      tbl.addColumn("base_mtm", EnumColType.Double);
      tbl.addColumn("cfar", EnumColType.Double);
      tbl.addColumn("bucket", EnumColType.String);
      tbl.addColumn("date", EnumColType.Int);      

      return tbl;
      
   }
   
   protected void modifyScenario(final Configuration config, final Scenario scenario) throws Exception
   {
      final ResultTypes resultTypes = scenario.getResultTypes();

      // Clearing first means only the result types added below are computed, whatever the scenario
      // held before.
      resultTypes.clear();
      
      addResultType(resultTypes, EnumResultType.CashflowByDay);
      addResultType(resultTypes, EnumResultType.Fx);
      addResultType(resultTypes, EnumResultType.MtmDetail);
      addResultType(resultTypes, EnumResultType.PaymentDateByLeg);
      addResultType(resultTypes, EnumResultType.PeriodStartDateByLeg);
      addResultType(resultTypes, EnumResultType.PeriodEndDateByLeg);
      addResultType(resultTypes, EnumUDSRType.MtmDetailTrials);
      addResultType(resultTypes, EnumUDSRType.FlowLevelDetails);

      addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR, EnumResultAttribute.UseReqIdxVolOnly, "No");

      // Confidence level is formatted to a string; trial count and random seed are passed as the
      // configuration's string values.
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.ConfidenceInterval, RiskConstants.formatDouble(CfgUtilities.getConfidenceLevel(config)));
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.NumTrials, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.NUM_TRIALS));
      addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR, EnumResultAttribute.RandNumSeed, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.RANDOM_NUM_SEED));

      addResultCfg(scenario, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.UseVolumetricIdx, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.USER_DEFINED_YES_NO, "Use Volumetric Index")); // This is actually a Yes/No field !
      // Payment-date bucketing is Yes only when the configured end date type is PAYMENT; every
      // other type sends No.
      final boolean bPayDateBkt = EnumEndDateType.retrieve(CfgUtilities.getFieldValueAsInteger(config, ConfigurationFieldType.END_DATE_TYPE)).equals(EnumEndDateType.PAYMENT);
      addResultCfg(scenario, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.PaymentDateBucket, bPayDateBkt ? "Yes" : "No"); 
      addResultCfg(scenario, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.TradeFilters, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.TRADE_RULE_SET));
      addResultCfg(scenario, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.FlowLevelDetails, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.TRADE_GROUPING));
      addResultCfg(scenario, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.DateSequences, CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.DATE_SEQ));
      
      // The VaR definition is set on the scenario first and then passed to applyVaRtoExpirySetting
      // as well.
      final VaRDefinition varDef = CfgUtilities.getVaRDefinition(config);                   
      scenario.setVaRDefinition(varDef);
      applyVaRtoExpirySetting(config, scenario, varDef);

      scenario.useMarketPriceIndexes(false);
      
      scenario.setCurrency(CfgUtilities.getCurrency(config));

   }   

}
