package com.fennerix.risk.service.plugin.report.creditrisk;

import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumUDSRAttribute;
import com.fennerix.risk.common.enums.EnumUDSRCfgGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;

/**
 * Report plugin that runs a simulation for the CVAbyDeal result type and returns one row per deal,
 * with legal entity names added beside the internal and external legal entity ids.
 */
public class CVAByDeal extends ReportBase
{
	private static final int XML_VERSION = 1;

	public CVAByDeal()
	{
		super(
				"CVD", // plugin short name
				"Credit Valuation Adjustment by Deal", // plugin long name
				XML_VERSION, // plugin version
				new CVAByDealOutput()
				);
	}

	public CVAByDeal(
			String pluginShortName,
			String pluginLongName,
			int pluginVersion,
			OutputReportBase reportOutput
			)
	{
		super(pluginShortName, pluginLongName, pluginVersion, reportOutput);
	}


	/**
	 * Calculates the simulation and converts the returned results into an ADS table
	 */
	public TableAdapter computeCfgResults(Configuration cfg) {

		// Calculate Simulation
		updateStatus("Running Simulation", 10);
		SimResults simResult = runSimulation(cfg);

		// check for simulation failure
		if (simResult == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			// On failure an empty table with the expected column layout is returned, so the output
			// formatter still finds every column it reads by name.
			return createOutputTable();
		}

		// Extract Results
		updateStatus("Extracting Results", 50);
		// Only the first revaluation result is read, and the trailing zero arguments select the
		// first entry of each remaining dimension.
		TableAdapter results = new TableAdapter(
				((RevalResults)simResult.get(0)).getResultsGen(EnumUDSRType.CVAbyDeal.getValue(), 0, 0, 0)
				);

		if (!results.isValid())
			return createOutputTable();  // Simulation failed -- "message log"

		// Add the LE name for internal and external LE on a deal
		// could be done in grouping but this is generic
		updateStatus("Organizing Output", 80);
		int iLECol; // col index of the LE id column
		int iLENameCol; // col index of the inserted LE name column
		// Each name column is inserted at id column + 1, so the name sits just after its id; the
		// external index is looked up again afterwards because the first insert shifts later
		// columns.
		iLECol = results.getColumnIndex("int_lentity");

		//create internal le name column
		iLENameCol = results.insertColumn("int_lentity_name", EnumColType.String, iLECol + 1);
		// Fills the name column by resolving each legal entity id in the id column against the
		// Lentity reference table.
		results.fillColumn(iLECol, iLENameCol, EnumReferenceTable.Lentity);

		iLECol = results.getColumnIndex("ext_lentity");
		iLENameCol = results.insertColumn("ext_lentity_name", EnumColType.String, iLECol + 1);
		results.fillColumn(iLECol, iLENameCol, EnumReferenceTable.Lentity);

		// Results
		updateStatus("Finalizing Results", 95);

		return results;
	}

	/**
	 * Column names and order here must match what computeCfgResults produces and what
	 * CVAByDealOutput reads by name.
	 */
	private TableAdapter createOutputTable()
	{
		TableAdapter tblResults = new TableAdapter();

		tblResults.addColumn("deal_num", EnumColType.Int);
		tblResults.addColumn("int_lentity", EnumColType.Int);
		tblResults.addColumn("int_lentity_name", EnumColType.String);
		tblResults.addColumn("ext_lentity", EnumColType.Int);
		tblResults.addColumn("ext_lentity_name", EnumColType.String);
		tblResults.addColumn("unadjusted_pv", EnumColType.Double);
		tblResults.addColumn("adjusted_pv", EnumColType.Double);
		tblResults.addColumn("cva", EnumColType.Double);

		return tblResults;
	}


	@Override
	protected void modifyScenario(Configuration cfg, Scenario simScenario)throws Exception {
		//////
		// Result Types
		//////
		ResultTypes resultTypes = simScenario.getResultTypes();

		// Clearing first leaves CVAbyDeal as the only result type, so getResultsGen above reads
		// the intended result.
		resultTypes.clear();
		addResultType(resultTypes, EnumUDSRType.CVAbyDeal);

		//////
		// Configuration Settings
		//////
		addResultCfg(simScenario, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.NettingType, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.DEAL_NETTING_METHOD));
		// These settings must agree with the netting type and credit annex that CVAByDealOutput
		// writes into the parameter table.
		addResultCfg(simScenario, EnumUDSRCfgGroup.RiskPak, EnumUDSRAttribute.CreditAnnex, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CREDIT_ANNEX));

		// Currency
		simScenario.setCurrency(CfgUtilities.getCurrency(cfg));
	}

}
