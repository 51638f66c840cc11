/*
 * Builds a balance sheet report by running one simulation scenario for each reporting date and
 * summing Reset Info notionals. runSimulation adds the scenarios in date order and records each
 * date in m_listDates at the same position. computeResults then maps each result's scenario id
 * back to that list to tag rows with the bucket date, id and group. The rows are grouped, summed
 * and appended to tOutput. computeCfgResults fixes the call order: simulate, create the table,
 * compute, sort.
 */
package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumUDSRCfgGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ReportingDate;
import com.fennerix.risk.service.exception.RiskProcessException;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.misc.ReportingDates;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BalanceSheetBasis extends ReportBase {
	
	private static final int XML_VERSION = 1;
	/**
	 * Created in computeCfgResults before computeResults appends each scenario's grouped rows to
	 * it.
	 */
	private TableAdapter tOutput;
	/**
	 * Index i holds the date of the scenario with id i + 1, so it must be filled before
	 * computeResults reads it.
	 */
	private List<ReportingDate>	m_listDates = null;
	
	public BalanceSheetBasis() {
		super("BSB", "Balance Sheet Basis", XML_VERSION, new BalanceSheetBasisOutput());
	}
	
	public BalanceSheetBasis(String shortName, String longName, int version, OutputReportBase outputReport) {
		super(shortName, longName, version, outputReport);
	}
	
	public TableAdapter computeCfgResults(Configuration cfg) throws RiskProcessException {
		
		SimResults simResults = runSimulation(cfg);
		
		if (simResults == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			// Even on failure the caller gets a table with the full column layout, just with no
			// rows.
			return createOutputTable();
		}
		
		tOutput = createOutputTable();
		
		updateStatus("Computing Results", 30);
		
		computeResults(simResults);
		
		updateStatus("Preparing Results Table", 95);
		
		// sort output table
		tOutput.sortColumnsByName("asset_liability,tenor_id,bucket_id,currency_id", true);
		
		return tOutput;
	}
	
	private TableAdapter createOutputTable() {
		
		// Columns follow the order of the grouped table in computeResults: eight group columns,
		// then the summed notional as balance.
		TableAdapter table = new TableAdapter();

		table.addColumn("asset_liability", EnumColType.String);
		table.addColumn("tenor", EnumColType.String);
		table.addColumn("tenor_id", EnumColType.Int);
		table.addColumn("bucket", EnumColType.String);
		table.addColumn("bucket_id", EnumColType.Int);
		table.addColumn("currency", EnumColType.String);
		table.addColumn("currency_id", EnumColType.Int);
		table.addColumn("bucket_group", EnumColType.Int);
		table.addColumn("balance", EnumColType.Double);
		
		return table;
	}
	
	protected void modifyScenario(Configuration cfg, Scenario scenario) throws Exception {
		
		ResultTypes resTypes = scenario.getResultTypes();
		// Clearing the scenario's result types first leaves ResetInfo as the only result computed.
		resTypes.clear();
		addResultType(resTypes, EnumUDSRType.ResetInfo);
		
		scenario.setCurrency(CfgUtilities.getCurrency(cfg));
		scenario.add(EnumConfiguration.Result, EnumUDSRCfgGroup.RiskPak.getName());
	}
	
	@Override
	protected SimResults runSimulation(Configuration cfg) {
		
		Simulation sim = createSimulation(cfg);
		ReportingDates dateList = new ReportingDates(cfg);
		
		// An empty date list stops the run with an exception rather than returning null.
		if ((dateList == null) || dateList.isEmpty()) {
			logMessage("Reporting Dates not defined for: " + cfg.getName(), EnumLogLevel.FATAL);
			throw new RuntimeException("Reporting Dates not defined for: " + cfg.getName());
		}
		
		m_listDates = new ArrayList<ReportingDate>();
		
		int totalDates = dateList.size();
		double dblCurDateNumber = 1;		// a double in order not to zero when dividing up the time line
		// Scenario creation spans progress 1 to 30. With 4 dates the step is 7.25, so the statuses
		// are 1, 8, 15 and 22, and the final status is 1 + 4 × 7.25 = 30.
		double dblSinglePercentage = 29.0 / totalDates;
		for (Iterator<ReportingDate> iterator = dateList.iterator(); iterator.hasNext(); dblCurDateNumber += dblSinglePercentage) {
			
			ReportingDate reportingDate = iterator.next();
			String strDateLabel = reportingDate.getDisplayLabel();
			
			m_listDates.add(reportingDate);
			
			updateStatus("Creating Scenario for date: " + strDateLabel, (int)dblCurDateNumber);
			
			Scenario scenario = CfgUtilities.getScenario(cfg, getShortName() + "_" + strDateLabel);
			
			try {
				modifyScenario(cfg, scenario);
			} 
			catch (Exception ex) {
				logMessage(ex.getMessage(), EnumLogLevel.ERROR);
				// One failing scenario aborts the whole run; computeCfgResults then logs a failed
				// simulation.
				return null;
			}
			
			// Apply date change to this scenario
			setScenarioDate(scenario, reportingDate.getModificationLabel());
			
			scenario.useMarketPriceIndexes(false);
			
			sim.addScenario(scenario);
		}
		
		updateStatus("Running Simulation", (int)dblCurDateNumber);
		
		return getSimResults(sim, cfg);
	}
	
	void computeResults(SimResults simResults) {
		
		int scenarioCount = simResults.getCount();
		
		for (int jj = 0; jj < scenarioCount; jj++) {
			
			RevalResults reval = (RevalResults)simResults.getItem(jj);
			
			// Scenario ids start at 1, and they are mapped back to positions in m_listDates.
			int nScenario = reval.getScenarioId() - 1;
			
			ReportingDate reportingDate = m_listDates.get(nScenario);
			
			// get current scenario results for "Reset Info" result type
			Table typeData = reval.getResultsGen(RiskConstants.getStaticData().getId(EnumReferenceTable.ResultType, EnumUDSRType.ResetInfo.getName()), 
					0, 0, 0);
			
			// create result table adapter to manage result typeData table
			TableAdapter tResult = new TableAdapter(typeData);
			
			int iBucketId = tResult.addColumn("bucket_id", EnumColType.Int);
			// Using the Julian day number makes bucket_id sort the buckets chronologically.
			tResult.setColumnValues(iBucketId, RiskConstants.getCalendar().getJulianDate(reportingDate.getDate())); 
			int iBucket = tResult.addColumn("bucket", EnumColType.String);
			tResult.setColumnValues(iBucket, reportingDate.getDisplayLabel());
			int ibucket_group = tResult.addColumn("bucket_group", EnumColType.Int);
			// Holds the zero-based scenario position, which is the same for every row of this
			// scenario.
			tResult.setColumnValues(ibucket_group, nScenario);

			int iCurrencyCol = tResult.getColumnIndex("Leg Currency ID");
			int iCcyNameCol = tResult.addColumn("ccy", EnumColType.String);
			// Fills ccy with the currency names looked up from the leg currency ids.
			tResult.fillColumn(iCurrencyCol, iCcyNameCol, EnumReferenceTable.Currency);
			
			// Column names come from the Reset Info result table; the view keeps only the grouping
			// keys and the notional.
			StaticTable projectedTable = tResult.createView("Asset/Liability,Index Tenor,Index Tenor ID,bucket,bucket_id,ccy,Leg Currency ID,bucket_group,"
					+ "Base Current Notional");
			
			// summarize result
			Table sumTable = projectedTable.calcByGroup(
					"Asset/Liability,Index Tenor,Index Tenor ID,bucket,bucket_id,ccy,Leg Currency ID,bucket_group", 
					"Base Current Notional");
			
			tOutput.copyRowsFromTable(sumTable);
			
			// Disposing each scenario's tables inside the loop frees them before the next scenario
			// is processed.
			tResult.dispose();
			tResult = null;
			sumTable.dispose();
			sumTable = null;
		}
	}
}
