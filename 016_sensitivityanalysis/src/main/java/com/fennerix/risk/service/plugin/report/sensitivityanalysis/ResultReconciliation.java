/*
 * Builds a result reconciliation from configuration settings. It reads the query, saved simulation
 * definition, reval service, closing dataset, confidence level and unreconciled-only flag, then
 * finds the reconciliation configuration by its id. The Reconcilable registered under that
 * configuration's parent name is initialized with these values and asked for its result table.
 * Group-by columns keyed on deal_num are added from the query's transactions, and the table is
 * then padded so it has group columns up to group2.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.reconciliation.Reconcilable;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationCfgManager;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationManager;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

/** 
 * Result Reconciliation Report
 *  
 */
public class ResultReconciliation extends ReportBase {

	private static final int XML_VERSION = 1;
	/**
	 * The number of group columns the output must carry, named group0 through group2.
	 */
	protected static final int iNumGroups = 3;
	
	public ResultReconciliation() {
		super("RRC",
				"Result Reconciliation",
				XML_VERSION, 
				new ResultReconciliationOutput("ResultReconciliation"));
	}
	
	public ResultReconciliation(String code, String name, int version, OutputReportBase output) {
		super(code, name, version, output);
	}

	@Override
	public TableAdapter computeCfgResults(Configuration cfg) {

		QueryResult qr = CfgUtilities.getQuery(cfg);
		String strOrigSimDef = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.SAVE_SIM_DEF);
		String strRevalName = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.REVAL_SERVICE);
		ClosingDatasetType clsDataset = CfgUtilities.getClosingDataset(cfg);
		double dConfLevel = CfgUtilities.getFieldValueAsDouble(cfg, ConfigurationFieldType.CONF_LEVEL);
		boolean blnUnReconResults = CfgUtilities.getFieldValueAsBoolean(cfg, ConfigurationFieldType.UNRECONCILED_RESULTS_ONLY);
		int iReconciliationConfigId = ReconciliationCfgManager.getInstance().extractReconciliationConfigId(cfg);
		// The reconciliation configuration id stored in this report's configuration selects which
		// reconciliation configuration is loaded.
		ReconciliationConfiguration reconciliationCfg = (ReconciliationConfiguration)ReconciliationCfgManager.getInstance().getConfiguration(iReconciliationConfigId).getConfiguration();

		// The parent name of the reconciliation configuration picks the Reconcilable
		// implementation that does the work.
		Reconcilable reconciliation = ReconciliationManager.getInstance().getReconciliation(reconciliationCfg.getParentName());

		logMessage("Initializing", EnumLogLevel.INFO);
		// The reconciliation receives this report along with all the settings read above before
		// its results are gathered.
		reconciliation.initialize(this, qr, strOrigSimDef, strRevalName, clsDataset, dConfLevel, blnUnReconResults, reconciliationCfg);
		
		logMessage("Gathering Reconciliation Results", EnumLogLevel.INFO);
		TableAdapter tblResults = reconciliation.gatherReconciliationResults();

		logMessage("Retrieving Transactions", EnumLogLevel.INFO);
		CfgUtilities.addGroupByColumns(cfg, RiskConstants.getTrading().retrieveTransactions(qr), tblResults, tblResults.getColumnIndex("deal_num"));
		
		// Extend output table with extra group columns up to iNumGroups
		String strLastCol = tblResults.getColumnName(tblResults.getColumnCount() - 1);
		// Group columns are assumed to come last. Example: a last column "group0" gives 0 + 1 = 1,
		// so group1 and group2 are added. If the last column does not start with "group", all
		// three are added.
		int iFirstGroupCol = strLastCol.startsWith("group") ? Integer.parseInt(strLastCol.replaceFirst("group", "")) + 1 : 0;

		for (int i = iFirstGroupCol; i < iNumGroups; i++) {
			tblResults.addColumn("group" + i, EnumColType.String);
		}

		logMessage("Done", EnumLogLevel.INFO);
		
		return tblResults;
	}

	@Override
	protected void modifyScenario(Configuration cfg, Scenario scenario) {
		
	}
}
