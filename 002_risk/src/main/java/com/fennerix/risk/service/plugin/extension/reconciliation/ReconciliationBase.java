/*
 * Shared base for reconciliation plug-ins: it keeps the context given to initialize, runs a
 * base-scenario simulation in-process or on a named revaluation service, and supplies table
 * helpers for currency conversion, tolerance checks and filtering. Subclasses shape the base
 * scenario and build the report table. The simulation path needs initialize to have run first,
 * since it reads simName, revalService and the caller report. Log and status calls reach the
 * caller report only when one was given.
 */
package com.fennerix.risk.service.plugin.extension.reconciliation;

import com.fennerix.openrisk.control.Service;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.simulation.ConfigurationField;
import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.CalculationCcy;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.plugin.extension.ExtensionBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

public abstract class ReconciliationBase extends ExtensionBase implements Reconcilable {
    
    private ReportBase report;
    private EnumResultType resultType;
    protected QueryResult query;
    protected String simName, revalService;
    protected double dThreshold;
    protected String nextDayResultsDate="1d";
    protected boolean bUnreconciledOnly;
    protected ClosingDatasetType datasetType;
    
    public ReconciliationBase(int pluginId) {
        super(pluginId);
    }
    
    @Override
    public void initialize(ReportBase caller, QueryResult queryResult, String simName, String revalSvcName, ClosingDatasetType datasetType, double threshold, boolean bUnreconciledOnly, ReconciliationConfiguration rcConfig) {
        this.report = caller;
        this.query = queryResult;
        this.simName = simName;
        this.revalService = revalSvcName;
        this.datasetType = datasetType;
        this.dThreshold = threshold;
        this.resultType = EnumResultType.retrieve(rcConfig.getResultType());
        this.bUnreconciledOnly = bUnreconciledOnly;
    }
    
    public EnumResultType getResultType() {
        return resultType;
    }
    
    /**
     * Does nothing before initialize or when no caller report was given; updateStatus behaves the
     * same way.
     */
    public void logMessage(String logMessage, EnumLogLevel logLevel) {
        if (report != null) {
            report.logMessage(logMessage, logLevel);
        }
    }
    
    public void updateStatus(String statusMsg, int progress) {
        if (report != null) {
            report.updateStatus(statusMsg, progress);
        }
    }
    
    /**
     * Subclass hook: configure the base scenario before it is added and run; addResultCfg serves
     * this.
     */
    protected abstract void modifyBaseScenario(Scenario baseScen);
    
    /**
     * Adds the result group to the scenario, then sets the first field in that group whose id
     * equals the attribute's value; if no field matches, nothing is set.
     */
    public void addResultCfg(Scenario inputScenario, EnumResultAttributeGroup resultAttrGroup, EnumResultAttribute resultAttribute, String attributeValue) {
        inputScenario.add(EnumConfiguration.Result, resultAttrGroup.getName());
        for (ConfigurationField cfgField : inputScenario.getConfigurationFields(EnumConfiguration.Result, resultAttrGroup.getName())) {
            if (cfgField.getId() == resultAttribute.getValue()) {
                cfgField.setValue(attributeValue);
                break;
            }
        }
    }
    
    /**
     * Same as above for a numeric value.
     */
    public void addResultCfg(Scenario inputScenario, EnumResultAttributeGroup resultAttrGroup, EnumResultAttribute resultAttribute, double attributeValue) {
        inputScenario.add(EnumConfiguration.Result, resultAttrGroup.getName());
        for (ConfigurationField cfgField : inputScenario.getConfigurationFields(EnumConfiguration.Result, resultAttrGroup.getName())) {
            if (cfgField.getId() == resultAttribute.getValue()) {
                cfgField.setValue(attributeValue);
                break;
            }
        }
    }
    
    /**
     * Disables market prices and clears the cache, and saves the simulation when simName is
     * non-empty (simName must not be null). A null, empty or '<Local>' service name runs
     * in-process; any other name is looked up, started if not running, and used for a distributed
     * run.
     */
    protected SimResults getSimResults(Simulation inputSimulation) {
        inputSimulation.setClearCache(true);
        inputSimulation.useMarketPrices(false);
        if (!this.simName.isEmpty()) {
            inputSimulation.save();
        }
        
        SimResults simResults;
        if ((revalService == null) || (revalService.isEmpty()) ||
            revalService.equals("<Local>")) {
            simResults = inputSimulation.run(query);
        } else {
            Service svc = RiskConstants.getControl().getService(revalService);
            if (!svc.isRunning()) {
                svc.start();
            }
            simResults = inputSimulation.runDistributed(query, svc);
        }
        // Unlike logMessage, there is no null check here, so initialize must have been given a
        // caller report.
        report.updateSimulationWarnings(simResults);
        return simResults;
    }

    /**
     * With a dataset type set, closing prices are used unless its name is 'Universal', and the
     * market is refreshed.
     */
    public Simulation createSimulation() {
        Simulation sim = RiskConstants.getSimulation().createSimulation(simName);
        sim.setClearCache(true);
        sim.useMarketPrices(false);
        if (datasetType != null) {
            sim.setClosingDatasetType(datasetType);
            sim.useClosingPrices(!datasetType.getName().equals("Universal"));
            sim.setRefreshMarket(true);
        }
        return sim;
    }
    
    /**
     * The subclass adjusts the 'Base' scenario before it is added; the simulation and scenario are
     * disposed once the results are in hand, and only the results are returned.
     */
    public SimResults runBaseSimulation() {
        Simulation simToday = createSimulation();
        Scenario baseScen = RiskConstants.getSimulation().createScenario("Base");
        modifyBaseScenario(baseScen);
        simToday.addScenario(baseScen);
        SimResults simResults = getSimResults(simToday);
        simToday.dispose();
        baseScen.dispose();
        return simResults;
    }
    
    /**
     * Per row: tolerance = |base| × threshold / 100, diff = compare − base, and 'True' when |diff|
     * ≤ tolerance. Example: base 200, compare 203, threshold 1 gives tolerance 2 and diff 3, so
     * 'False'. A base of 0 gives tolerance 0, so only an exact match reconciles.
     */
    protected void computeDiffAndReconcile(TableAdapter resTable, int iBaseColumn, int iCompareColumn, int iDiffColumn, int iReconciledColumn, int iTolerenceAmountColumn) {
        if (resTable.isEmpty()) {
            return;
        }
        int rowCount = resTable.getRowCount();
        
        for (int row = 0; row < rowCount; row++) {
            
            double baseColumnValue = resTable.getDouble(iBaseColumn, row);                          
            double compareColumnValue = resTable.getDouble(iCompareColumn, row);
            
            double dTolerenceAmount = Math.abs(baseColumnValue) * dThreshold/100;
            double dDiffAmount = compareColumnValue - baseColumnValue;
            
            resTable.setDouble(iTolerenceAmountColumn, row, dTolerenceAmount);
            resTable.setDouble(iDiffColumn, row, dDiffAmount);
            
            boolean bReconciled = Math.abs(dDiffAmount) <= dTolerenceAmount ? true : false;
            resTable.setString(iReconciledColumn, row, bReconciled ? "True" : "False");
        }
    }
    
    /**
     * Rescales each listed column in place by an FX spot rate, row by row. SCENARIO_BASE_CCY
     * converts from the row's currency (looked up by the code in iCurrencyCol) to baseCcy;
     * INDEX_CCY converts to the base currency of the index whose id is in iIndexCol; DEAL_SIDE_CCY
     * leaves values as they are.
     */
    protected void convertPymtCcyToCalculationCcy(TableAdapter resTable, int[] iColumns, int iCurrencyCol, int iIndexCol, CalculationCcy calculationCcy, Currency baseCcy) {
        if (resTable.isEmpty()) {
            return;
        }
        Currency ycIndexCcy = null;
        int rowCount = resTable.getRowCount(); 
        for (int i = 0; i < iColumns.length; i++) {
            int iColumn = iColumns[i];
            switch (calculationCcy) {
                case SCENARIO_BASE_CCY:
                    for (int row = 0; row < rowCount; row++) {
                        double dValue = resTable.getDouble(iColumn, row);
                        String sPymtCcy = resTable.getString(iCurrencyCol, row);
                        Currency pymtCcy = (Currency) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.Currency, sPymtCcy);                                                
                        resTable.setDouble(iColumn, row, dValue * RiskConstants.getMarketObject().getFXSpotRate(pymtCcy, baseCcy));                        
                    }
                    break;
                    
                case INDEX_CCY:
                    for (int row = 0; row < rowCount; row++) {
                        double dValue = resTable.getDouble(iColumn, row);
                        String sPymtCcy = resTable.getString(iCurrencyCol, row);
                        int pymtCcyIndex = resTable.getInt(iIndexCol, row);
                        Currency pymtCcy = (Currency) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.Currency, sPymtCcy);
                        ycIndexCcy = RiskConstants.getMarketObject().getIndex(pymtCcyIndex).getBaseCurrency();
                        resTable.setDouble(iColumn, row, dValue * RiskConstants.getMarketObject().getFXSpotRate(pymtCcy, ycIndexCcy));                        
                    }
                    break;
                    
                case DEAL_SIDE_CCY:
                    break;
            }
        }
    }
    
    
    /**
     * SCENARIO_BASE_CCY values go from baseCcy to the index base currency, DEAL_SIDE_CCY values
     * from the row's currency to it, and INDEX_CCY values stay. Run after the method above, every
     * mode ends in the index's base currency: a scenario-base value goes row currency to baseCcy,
     * then baseCcy to index currency.
     */
    protected void convertCalculationCcyToIndexCcy(TableAdapter resTable, int[] iColumns, int iCurrencyCol, int iIndexCol, CalculationCcy calculationCcy, Currency baseCcy) {
        if (resTable.isEmpty()) {
            return;
        }
        Currency ycIndexCcy = null;
        int rowCount = resTable.getRowCount();
        for (int i = 0; i < iColumns.length; i++) {
            int iColumn = iColumns[i];
            switch (calculationCcy) {
                case SCENARIO_BASE_CCY:
                    for (int row = 0; row < rowCount; row++) {
                        int pymtCcyIndex = resTable.getInt(iIndexCol, row);
                        double dValue = resTable.getDouble(iColumn, row);
                        Currency pymtCcy = baseCcy;
                        ycIndexCcy = RiskConstants.getMarketObject().getIndex(pymtCcyIndex).getBaseCurrency();
                        resTable.setDouble(iColumn, row, dValue * RiskConstants.getMarketObject().getFXSpotRate(pymtCcy, ycIndexCcy));                        
                    }
                    break;
                    
                case INDEX_CCY:
                    break;
                    
                case DEAL_SIDE_CCY:
                    for (int row = 0; row < rowCount; row++) {
                        int pymtCcyIndex = resTable.getInt(iIndexCol, row);
                        String sPymtCcy = resTable.getString(iCurrencyCol, row);
                        double dValue = resTable.getDouble(iColumn, row);
                        Currency pymtCcy = (Currency) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.Currency, sPymtCcy);
                        ycIndexCcy = RiskConstants.getMarketObject().getIndex(pymtCcyIndex).getBaseCurrency();
                        resTable.setDouble(iColumn, row, dValue * RiskConstants.getMarketObject().getFXSpotRate(pymtCcy, ycIndexCcy));                        
                    }
                    break;
            }
        }
    }
    
    /**
     * Keeps rows where any listed column holds 'False': 'A,B' becomes "[A] == 'False' OR [B] ==
     * 'False'". Names are used exactly as written between commas, so any spaces stay part of them.
     */
    protected TableAdapter excludeReconciledResults(TableAdapter inputTable, String reconciledColumnNames) {
        String recConditionToken = reconciledColumnNames.replaceAll(",", "] == 'False' OR [");
        String findRowQuery = "[" + recConditionToken + "] == 'False'";
        int[] iRowIds = inputTable.findRowIds(findRowQuery);
        return inputTable.cloneData(inputTable.getColumnNamesAsString(), iRowIds);
    }

    protected abstract TableAdapter createReportTable();
    
    /**
     * Returns the given table, or a new one from createReportTable when it is null.
     */
    protected TableAdapter createCrystalOutputTable(TableAdapter crystalTable) {
        if (crystalTable == null) {
            crystalTable = createReportTable();
        }
        return crystalTable;
    }
}
