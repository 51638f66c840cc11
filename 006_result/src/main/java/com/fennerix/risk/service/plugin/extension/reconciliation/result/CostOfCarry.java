/*
 * Reconciles the cost of carry that a simulation reports for each cashflow against one rebuilt
 * from two MTM valuations. A base simulation returns CostOfCarryDetail and MtmDetail, and a second
 * simulation, whose scenario date is set to "1d" with the configured roll market data, returns
 * MtmDetail again. Both valuations are joined onto the detail rows by deal_num, deal_leg,
 * deal_pdc, event_source and ins_seq_num, and the computed value is mtm(T+1) minus mtm(T). The
 * inherited computeDiffAndReconcile then compares it with the reported value. initialize must run
 * before gatherReconciliationResults, because it builds the join, the roll setting and the report
 * table whose column indices every later step uses.
 */
package com.fennerix.risk.service.plugin.extension.reconciliation.result;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

public class CostOfCarry extends ReconciliationBase {

	private static final int XML_VERSION = 1;

	/**
	 * Report table built in initialize, cleared at the start of each gather, and replaced by a
	 * filtered copy when only unreconciled rows are wanted.
	 */
	private TableAdapter tReport;

	/**
	 * Column positions in tReport, set by createReportTable; computeCostOfCarry and
	 * computeDiffAndReconcile read and write rows through them.
	 */
	int iColPaymentDate;
	int iColMTM;
	int iColMTM_Up;
	int iColCostOfCarry;
	int iColCompCostOfCarry;
	int iColTolerance;
	int iColDifference;
	int iColReconcile;

	private String sRollMarketData;
	private JoinSpecification joinSpec;
	private String groupColumns;

	public CostOfCarry() {
		super(XML_VERSION);
	}

	@Override
	public String getOutputReportName() {
		return "CostOfCarryReconciliation";
	}

	@Override
	public void modifyOutputParams(TableAdapter p, ReconciliationConfiguration configuration) {
    	// Writes the configured roll market data into row 0 of a new column of the output
    	// parameters.
    	int col = p.addColumn("roll_market_data", EnumColType.String);
    	p.setString(col, 0, 
    			CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.ROLL_MARKET_DATA));
	}

	@Override
	public void initialize(ReportBase pane, QueryResult queryResult,
			String simName, String revalSvcName, ClosingDatasetType datasetType,
			double tolerance, boolean bUnreconciledOnly, ReconciliationConfiguration config) {
		super.initialize(pane, queryResult, simName, revalSvcName, datasetType,
				tolerance, bUnreconciledOnly, config);

		sRollMarketData = CfgUtilities.getFieldValueAsString(config, ConfigurationFieldType.ROLL_MARKET_DATA);
		// The same five-column key is used for the inner-join fills of both mtm(T) and mtm(T+1),
		// so a detail row only gets a value where a result row has the same key.
		joinSpec = RiskConstants.getTable().createJoinSpecification(
				"deal_num, deal_leg, deal_pdc, event_source, ins_seq_num",
				"deal_num, deal_leg, deal_pdc, event_source, ins_seq_num",
				EnumTableJoin.Inner);
		// Grouping on exactly the join key makes calcByGroup yield one summed pv per key, which
		// the mtm(T+1) fill relies on.
		groupColumns = "deal_num, deal_leg, deal_pdc, event_source, ins_seq_num";

		tReport = createReportTable();
	}

	@Override
	public TableAdapter gatherReconciliationResults() {
		// Clearing first stops a repeated gather from adding rows to those of the previous run.
		tReport.clearData();
		try {
			updateStatus("Running Base Simulation", 0);
			SimResults baseRes = runBaseSimulation();

			updateStatus("Extracting Results", 30);
			TableAdapter costOfCarryRes = extractCostOfCarryInfo(baseRes);
			
			updateStatus("Running Modified Simulation", 40);
			SimResults modifyRes = runModifiedSimulation();

			updateStatus("Extracting Results", 70);
			// When the modified run fails, no rows reach tReport, so the reconcile steps below
			// loop over zero rows and the output is empty.
			if (modifyRes != null) {
				extractResults(modifyRes, costOfCarryRes);
			} else {
				logMessage("Simulation Failed", EnumLogLevel.FATAL);
			}

			updateStatus("Reconciling", 80);
			computeCostOfCarry();
			computeDiffAndReconcile(	tReport, 
										iColCostOfCarry,
										iColCompCostOfCarry,
										iColDifference,
										iColReconcile,
										iColTolerance);

			if (bUnreconciledOnly) {
				// The old table is disposed only after the filtered table exists, then the field
				// points at the filtered one.
				TableAdapter unreconciledTable = excludeReconciledResults(tReport,"reconcile");
				tReport.dispose();
				tReport = unreconciledTable;
			}

		} catch (RuntimeException e) {
			logMessage(e.getMessage(), EnumLogLevel.FATAL);
		}

		updateStatus("Finalizing", 90);
		return createCrystalOutputTable(tReport);
	}

	@Override
	protected void modifyBaseScenario(Scenario s) {
		// Clearing the result types first limits the base run to the two results that
		// extractCostOfCarryInfo reads.
		ResultTypes resultTypes = s.getResultTypes();
		resultTypes.clear();
		resultTypes.add(EnumResultType.CostOfCarryDetail);
		resultTypes.add(EnumResultType.MtmDetail);

		addResultCfg(s, EnumResultAttributeGroup.PNLDetail,
				EnumResultAttribute.CostCarryRollMarketData, sRollMarketData);
	}

	protected SimResults runModifiedSimulation() {

		try {
			// An empty simName leads to createSimulation with that empty name, and any other name
			// retrieves the saved simulation.
			Simulation runSim  = simName.isEmpty() ? 
												RiskConstants.getSimulation().createSimulation(simName)
															:
												RiskConstants.getSimulation().retrieveSimulation(simName);

			Scenario s = RiskConstants.getSimulation().createScenario("mtm(T+1)");
			ResultTypes resultTypes = s.getResultTypes();
			resultTypes.clear();
			resultTypes.add(EnumResultType.MtmDetail);
			addResultCfg(s, EnumResultAttributeGroup.DeltaGamma,
					EnumResultAttribute.TranGptDeltaFullDisplay, "Expand DF Deltas");
			// Scenario Date "1d" and the Roll Market Data field together define the valuation that
			// fills mtm(T+1).
			s.add(EnumConfiguration.Date, "");
			s.getConfigurationField(EnumConfiguration.Date, "", "Scenario Date")
				.setValue("1d");
			s.getConfigurationField(EnumConfiguration.Date, "", "Roll Market Data")
				.setValue(sRollMarketData);
			runSim.addScenario(s);
			runSim.setClearCache(true);

			SimResults baseRes = getSimResults(runSim);

			// Scenario and simulation are disposed after getSimResults; on any exception the
			// message is logged and null is returned, which the caller checks.
			s.dispose();
			runSim.dispose();

			return baseRes;
		} catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
		}

		return null;
	}

	private TableAdapter extractCostOfCarryInfo(SimResults baseRes) {
		
		// Both results come from item 0 of the base run, where modifyBaseScenario asked for
		// exactly these two types.
		TableAdapter costOfCarryRes = new TableAdapter( ((RevalResults) baseRes.getItem(0)).
				getResultsGen(EnumResultType.CostOfCarryDetail, 0, 0, 0));
		TableAdapter mtmResults = new TableAdapter( ((RevalResults) baseRes.getItem(0)).
				getResultsGen(EnumResultType.MtmDetail, 0, 0, 0));
		TableAdapter detailTable = costOfCarryRes.cloneData("deal_num, deal_leg, deal_pdc, payment_date,event_source, ins_seq_num, cost_of_carry");
		
		int iColTranStatus = costOfCarryRes.getColumnIndex("tran_status");
		int iColPayDate = costOfCarryRes.getColumnIndex("payment_date");
		int iColCurrency = costOfCarryRes.getColumnIndex("currency");
		int iColEventSource = costOfCarryRes.getColumnIndex("event_source");
		
		// With the cloned columns in listed order, inserting at 3, 5, 6 and 8 lays out the table
		// column for column like createReportTable, which copyRows into tReport depends on.
		detailTable.insertColumn("tran_status", EnumColType.String, 3);
		detailTable.insertColumn("spayment_date", EnumColType.String, 5);
		detailTable.insertColumn("currency", EnumColType.String, 6);
		detailTable.insertColumn("sevent_source", EnumColType.String, 8);
		
		int iRows = costOfCarryRes.getRowCount();
	
		// Each row turns its ids into readable text: the tran status name, the payment date in
		// medium format, the currency name and the event source name.
		for(int iRow = 0; iRow < iRows; ++ iRow){
			
			detailTable.setString(3, iRow, EnumTranStatus.retrieve(
					costOfCarryRes.getInt(iColTranStatus, iRow)).getName());
			detailTable.setString(5, iRow, RiskConstants.medDateFormat.format(
					RiskConstants.getCalendar().getDate(costOfCarryRes.getInt(iColPayDate, iRow))));
			detailTable.setString(6, iRow, RiskConstants.getStaticData().getReferenceObject(
					EnumReferenceObject.Currency, costOfCarryRes.getInt(iColCurrency, iRow)).getName());
			detailTable.setString(8, iRow, RiskConstants.getStaticData().getName(
					EnumReferenceTable.EventSource, costOfCarryRes.getInt(iColEventSource, iRow)));
		}
		detailTable.addColumn("mtm(T)", EnumColType.Double);
		detailTable.addColumn("mtm(T+1)", EnumColType.Double);
		detailTable.addColumn("computed_cost_of_carry", EnumColType.Double);
		detailTable.addColumn("tolerance", EnumColType.Double);
		detailTable.addColumn("difference", EnumColType.Double);
		detailTable.addColumn("reconcile", EnumColType.String);

		// The join fill is skipped for an empty table; otherwise mtm(T) takes the pv of the
		// MtmDetail row with the same key.
		if (!detailTable.isEmpty())
		{
			//Append MTM to report
			joinSpec.fill(detailTable.getTable(), "mtm(T)", mtmResults.getTable(), "pv");
		}

		return detailTable;
	}

	private void extractResults(SimResults modifyRes, TableAdapter costOfCarryRes) {

		// The last item is read because only one scenario is added to the modified run;
		// calcByGroup sums pv per key into a column named "Sum pv".
		TableAdapter pvResultsTable = new TableAdapter( ((RevalResults) modifyRes.getItem(modifyRes.getCount() - 1))
				.getResultsGen(EnumResultType.MtmDetail, 0, 0, 0)).calcByGroup(groupColumns, "pv");

		//Copy results to tReport table
		if(!costOfCarryRes.isEmpty()) {
			joinSpec.fill(costOfCarryRes.getTable(), "mtm(T+1)", pvResultsTable.getTable(), "Sum pv");
			// Rows are copied only when there are any, so tReport stays empty if the base run
			// returned no cost-of-carry detail.
			tReport.copyRows(costOfCarryRes);
		}
		
		pvResultsTable.dispose();
	}

	private void computeCostOfCarry() {
		// Computed cost of carry is mtm(T+1) minus mtm(T);
		// payments on or before the current date contribute zero.
		int today = RiskConstants.getCalendar().getJulianDate(
				RiskConstants.getMarketObject().getCurrentDate());
		int rowCount = tReport.getRowCount();
		for (int r = 0; r < rowCount; r++) {
			
			// For a payment dated after today with mtm(T) 100.0 and mtm(T+1) 103.5, the computed
			// value is 3.5.
			double dValC = (tReport.getInt(iColPaymentDate, r) <= today) 
					? 0.0 
					: tReport.getDouble(iColMTM_Up, r) - tReport.getDouble(iColMTM, r);
			
			tReport.setDouble(iColCompCostOfCarry, r, dValC);
		}
	}

	/**
	 * Creates the empty report table and records the indices of the
	 * columns used during reconciliation.
	 **/
	protected TableAdapter createReportTable() {

		// The local table shadows the field; each addColumn return is kept as that column's index,
		// so reordering these calls would shift the indices and break the match with the layout
		// from extractCostOfCarryInfo.
		TableAdapter tReport = new TableAdapter();

		tReport.addColumn("deal_num", EnumColType.Int);
		tReport.addColumn("deal_leg", EnumColType.Int);
		tReport.addColumn("deal_pdc", EnumColType.Int);
		tReport.addColumn("tran_status", EnumColType.String);
		iColPaymentDate = tReport.addColumn("payment_date", EnumColType.Int);
		tReport.addColumn("spayment_date", EnumColType.String);
		tReport.addColumn("currency", EnumColType.String);
		tReport.addColumn("event_source", EnumColType.Int);
		tReport.addColumn("sevent_source", EnumColType.String);
		tReport.addColumn("ins_seq_num", EnumColType.Int);
		iColCostOfCarry = tReport.addColumn("cost_of_carry", EnumColType.Double);
		iColMTM = tReport.addColumn("mtm(T)", EnumColType.Double);
		iColMTM_Up = tReport.addColumn("mtm(T+1)", EnumColType.Double);
		iColCompCostOfCarry = tReport.addColumn("computed_cost_of_carry", EnumColType.Double);
		iColTolerance = tReport.addColumn("tolerance", EnumColType.Double);
		iColDifference = tReport.addColumn("difference", EnumColType.Double);
		iColReconcile = tReport.addColumn("reconcile", EnumColType.String);
		
		return tReport;
	}

}
