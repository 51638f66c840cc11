/*
 * Runs a simulation that computes only Mtm and BaseMtm, and builds one row per deal, instrument
 * and currency with summed MTM values, currency name, portfolio, ticker and issuer sector.
 * computeCfgResults drives the flow. modifyScenario restricts the result types, and extractResults
 * then works through a chain of steps: rename, group-sum, currency lookup, SQL join for portfolio
 * and instrument class, filtering, and per-instrument ticker/sector lookup. Rows whose instrument
 * cannot be retrieved are dropped through a flag column. If the simulation fails, an empty table
 * with the same nine output columns is returned.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.LegalEntity;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.trading.EnumInsClass;
import com.fennerix.openrisk.trading.EnumInstrumentFieldId;
import com.fennerix.openrisk.trading.Instrument;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

/**
 * Simulation Report that uses MTM and Base MTM results to calculate position concentration
 * by portfolio, sector and ticker.
 */
public class PositionConcentration extends ReportBase {

	/**
	 * Passed to the base class as the report's version number.
	 */
	private static final int XML_VERSION = 1;
	
	public PositionConcentration() {
		super(
				"PCI",
				"Position Concentration",
				XML_VERSION, 
				new PositionConcentrationOutput());
	}
	
	/**
	 * Lets a subclass or caller supply its own code, name, version and output renderer.
	 */
	public PositionConcentration(String code, String name, int version, OutputReportBase output) {
		super(code, name, version, output);
	}

	@Override
	public TableAdapter computeCfgResults(Configuration cfg) {
		updateStatus("Running Simulation", 5);
		SimResults simulationResults = runSimulation(cfg);

		if (simulationResults == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			return createOutputTable(); // Empty table with the output columns
		}

		updateStatus("Extracting Results", 40);
		// Only the first item of the simulation results is read, as revaluation results.
		TableAdapter tblResults = extractResults(cfg, (RevalResults)simulationResults.getItem(0));

		updateStatus("Finalizing Results", 90);
		return tblResults;

	}

	/**
	 * Lists the same nine columns, in the same order, as the final cloneData in extractResults, so
	 * an empty result still has the normal output layout.
	 */
	private TableAdapter createOutputTable() {
		TableAdapter tbl = new TableAdapter();
		tbl.addColumn("deal_num", EnumColType.Int);
		tbl.addColumn("ins_num", EnumColType.Int);
		tbl.addColumn("currency_id", EnumColType.Int);
		tbl.addColumn("MTM", EnumColType.Double);
		tbl.addColumn("BaseMTM", EnumColType.Double);
		tbl.addColumn("currency", EnumColType.String);
		tbl.addColumn("pfolio", EnumColType.String);
		tbl.addColumn("ticker", EnumColType.String);
		tbl.addColumn("sector", EnumColType.String);

		return tbl;
	}

	@Override
	protected void modifyScenario(Configuration cfg, Scenario scenario) {
		ResultTypes types = scenario.getResultTypes();
		// Clearing first means the scenario computes only the two result types added next.
		types.clear();
		
		addResultType(types, EnumResultType.BaseMtm);
		addResultType(types, EnumResultType.Mtm);
	}

	private TableAdapter extractResults(Configuration cfg, RevalResults calcSource) {

		updateStatus("Extracting MTM/Base MTM Results", 50);
		TableAdapter tblResults = new TableAdapter(calcSource.getResultsForClass(EnumResultClass.Tran));

		// Result columns arrive named by the numeric value of their result type, so they are
		// renamed for the later group-sum and filters.
		tblResults.setColumnName(tblResults.getColumnIndex("" + EnumResultType.Mtm.getValue()), "MTM");
		tblResults.setColumnName(tblResults.getColumnIndex("" + EnumResultType.BaseMtm.getValue()), "BaseMTM");

		updateStatus("Extracting Currency Information", 60);
		// Sum MTM/Base MTM per deal, instrument and currency
		TableAdapter tblRawResults = tblResults.calcByGroup("deal_num,ins_num,currency_id", "MTM,BaseMTM");

		// Restore the original column names after summing
		tblRawResults.setColumnName(tblRawResults.getColumnIndex("Sum MTM"), "MTM");
		tblRawResults.setColumnName(tblRawResults.getColumnIndex("Sum BaseMTM"), "BaseMTM");

		tblRawResults.addColumn("currency", EnumColType.String);
		tblRawResults.fillColumn("currency_id", "currency", RiskConstants.getStaticData().getReferenceChoices(EnumReferenceTable.Currency));

		updateStatus("Extracting Portfolio Information", 70);
		// Get the internal portfolio and instrument class of each deal directly from the trade
		QueryResult qr = CfgUtilities.getQuery(cfg);
		// Links this configuration's query result rows to trades through tran_num, and each trade
		// to its internal portfolio. The result gives a portfolio name and instrument class per
		// deal_tracking_num.
		TableAdapter tblPfolios = new TableAdapter(RiskConstants.getIO().runSQL("" + "SELECT ab.deal_tracking_num, p.name pfolio, ab.ins_class "
			+ "FROM query_result qr, ab_tran ab, portfolio p " + "WHERE qr.query_result = ab.tran_num and p.id_number = ab.internal_portfolio "
			+ "and qr.unique_id = " + qr.getId()));

		// Matches result rows to trades by deal_num equal to deal_tracking_num.
		JoinSpecification joinResultsPortfolio = RiskConstants.getTable().createJoinSpecification("deal_num", "deal_tracking_num");

		TableAdapter tblStep1 = new TableAdapter(joinResultsPortfolio.join(tblRawResults.getTable(), tblPfolios.getTable()));

		// Both source tables are released once the joined copy exists.
		tblPfolios.dispose();
		tblRawResults.dispose();

		// Filter out zero MTMs and unique instruments
		tblRawResults = tblStep1.cloneData(tblStep1.findRowIds("[ins_class] != " + EnumInsClass.Unique.getValue() + " and [MTM] != 0"));
		// tblStep1 now points at the filtered copy, and every later step works on that copy.
		tblStep1 = tblRawResults;

		updateStatus("Extracting Ticker Information", 80);
		// Find the ticker and issuer sector of each remaining instrument; instruments that
		// cannot be retrieved are dropped
		TableAdapter tblDistinctInstruments = tblStep1.getDistinctValues("ins_num");
		int iTickerCol = tblDistinctInstruments.addColumn("ticker", EnumColType.String);
		int iSectorCol = tblDistinctInstruments.addColumn("sector", EnumColType.String);
		Instrument ins;

		// The loop runs backwards because removeRow shifts the rows after the removed one. Going
		// downward, the rows still to be visited keep their indices.
		for (int iRow = tblDistinctInstruments.getRowCount() - 1; iRow >= 0; iRow--) {
			try {
				ins = RiskConstants.getTrading().retrieveInstrument(tblDistinctInstruments.getInt(0, iRow));
				// If the instrument cannot be retrieved, its row is removed, so none of its deals
				// receive flag 1 and all of them drop out of the final table.
				tblDistinctInstruments.setString(iTickerCol, iRow, ins.getValueAsString(EnumInstrumentFieldId.Ticker));
			} catch (OpenRiskException ex) {
				System.out.println("Invalid Instrument: " + tblDistinctInstruments.getInt(0, iRow) + " - " + ex.getMessage());
				tblDistinctInstruments.removeRow(iRow);
				continue;
			}
			// A failed issuer lookup only leaves the sector unset; the instrument keeps its row
			// and still passes the flag filter.
			try {
				LegalEntity le =
						(LegalEntity) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.LegalEntity,
								ins.getValueAsInt(EnumInstrumentFieldId.IssuerLegalEntity));

				tblDistinctInstruments.setString(iSectorCol, iRow, le.getSICCode() == null ? "None" : le.getSICCode().getName());
			} catch (OpenRiskException ex) {
				System.out.println("Invalid Legal Entity: " + tblDistinctInstruments.getInt(0, iRow) + " - " + ex.getMessage());
			}
		}

		// Every instrument still in the distinct table has been retrieved successfully and is
		// marked with flag 1.
		int iFlagIndex = tblDistinctInstruments.addColumn("flag", EnumColType.Int);
		tblDistinctInstruments.setColumnValues(iFlagIndex, 1);

		tblStep1.addColumn("ticker", EnumColType.String);
		tblStep1.addColumn("sector", EnumColType.String);
		tblStep1.addColumn("flag", EnumColType.Int);
		// The join variable is reused, this time matching on ins_num on both sides.
		joinResultsPortfolio = RiskConstants.getTable().createJoinSpecification("ins_num", "ins_num");

		// Rows matched to a retrieved instrument get flag 1
		joinResultsPortfolio.fill(tblStep1.getTable(), "ticker,sector,flag", tblDistinctInstruments.getTable(), "ticker,sector,flag");

		// Create Final output table
		return tblStep1.cloneData("deal_num,ins_num,currency_id,MTM,BaseMTM,currency,pfolio,ticker,sector", "[flag] == 1");
	}

}
