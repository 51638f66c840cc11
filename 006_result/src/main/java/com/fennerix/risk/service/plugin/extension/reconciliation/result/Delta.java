package com.fennerix.risk.service.plugin.extension.reconciliation.result;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.openrisk.market.EnumGptShift;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.GridPoints;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.Currency;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.CalculationCcy;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ReconciliationConfiguration;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.reconciliation.ReconciliationBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.Iterator;
import java.util.List;

/**
 * Run Base Simulation, if {@link #simName} is empty<br>
 * For each {@link Index}<br>
 * ..Run Modified Simulation for each active Gpt<br>
 * ..Extract MTM Results<br>
 * Recon MTM & Delta
 */
public class Delta extends ReconciliationBase {

	private static final int XML_VERSION = 1;

	// to store final result
	private TableAdapter tReport;
	private TableAdapter tOutput;

	// output table cols
	int			iColIndexName, iColIndex, iColMTM, iColMTM_UP, iColMTM_DN, iColParamCcy;
	int			iColDelta, iColCompDelta, iColTolDelta, iColDiffDelta, iColReconDelta;
	int			iColGamma, iColCompGamma, iColTolGamma, iColDiffGamma, iColReconGamma;

	private List<Index>			indexList;

	private CalculationCcy		calcCcy;
	private JoinSpecification	joinSpec;
	private String				groupColumns, viewColumns;
	// currency in which the scenario returns results
	private Currency			scenarioBaseCcy;
	// Scenario Sensitivity Epsilon
	private double				dEpsilon;

	/**********************************************************************************
	 * Initializer
	 */
	public Delta() {
		super(XML_VERSION);
	}

	/**
	 * @return Output Report/Data Name
	 */
	@Override
	public String getOutputReportName() {
		return "DeltaReconciliation";
	}

	/*********************************************************************************
	 * Method invoked before Crystal Report is run
	 * 
	 * - Add report specific parameters to the output parameters table
	 * 
	 * @param outputParams
	 */
	@Override
	public void modifyOutputParams(TableAdapter outputParams, ReconciliationConfiguration reconConfig) {

		int iRow = 0;
		// Set the value in cell of newly created column
		int col1 = outputParams.addColumn("result_type", EnumColType.String);
		outputParams.setString(col1, iRow, EnumResultType.retrieve(reconConfig.getResultType()).getName());

		int col2 = outputParams.addColumn("calculation_ccy", EnumColType.String);
		outputParams.setString(col2, iRow, CfgUtilities.getFieldValueAsString(reconConfig, ConfigurationFieldType.CALCULATION_CCY));

		int col3 = outputParams.addColumn("sensitivity_epsilon", EnumColType.String);
		outputParams.setString(col3, iRow, CfgUtilities.getFieldValueAsString(reconConfig, ConfigurationFieldType.SENSITIVITY_EPSILON, false));
	}

	/**********************************************************************************
	 * Initialize the plugin with the configuration
	 */
	@Override
	public void initialize(final ReportBase report, final QueryResult dealsRef, final String simName, final String revalSvcName,
			final ClosingDatasetType closingDataset, final double dThreshold, final boolean bUnreconciledOnly,
			final ReconciliationConfiguration cfg) {

		super.initialize(report, dealsRef, simName, revalSvcName, closingDataset, dThreshold, bUnreconciledOnly, cfg);

		/**************************************
		 * Read values from UI into class member variables
		 * 
		 */
		// calculation currency
		calcCcy = CalculationCcy.fromName(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.CALCULATION_CCY));
		indexList = CfgUtilities.getIndexList(cfg);

		// Scenario Sensitivity Epsilon
		dEpsilon = CfgUtilities.getFieldValueAsDouble(cfg, ConfigurationFieldType.SENSITIVITY_EPSILON);

		/**************************************
		 * Initialize join spec on deal transId columns
		 * 
		 */
		joinSpec = RiskConstants.getTable().createJoinSpecification("deal_num, deal_leg, deal_pdc", "deal_num, deal_leg, deal_pdc", EnumTableJoin.Inner);
		viewColumns = "index, deal_num, deal_leg, deal_pdc, gpt_id, param_currency, reporting_currency, delta, gamma";
		groupColumns = "deal_num, deal_leg, deal_pdc";

		/**************************************
		 * Initialize columns in reporting and output tables
		 * 
		 */
		tReport = createReportTable();
		tOutput = null; // will be lazy initialized
	}

	/**********************************************************************************
	 * Main logic for this class to gather the reconciliation data from the simulation runs
	 */
	@Override
	public TableAdapter gatherReconciliationResults() {

		updateStatus("Running Base Simulation", 0);
		SimResults simResults = runBaseSimulation();

		updateStatus("Extracting Results", 5);
		TableAdapter tViewDeltaRef = extractDeltaInfo(simResults);

		// The output table may still be null here. createCrystalOutputTable receives it as it
		// stands.
		if (tViewDeltaRef == null) { // no delta records on trades in this simulation
			logMessage("Simulation failed to retrieve table " + getResultType(), EnumLogLevel.INFO);
			return createCrystalOutputTable(tOutput); // return current content of output table
		}

		if (indexList.isEmpty()) {
			// With no configured indices, every index that appears in the reference delta table is
			// reconciled.
			for (int indexId : tViewDeltaRef.getDistinctValues("index").getColumnValuesAsInt(0)) {
				indexList.add(RiskConstants.getMarketObject().getIndex(indexId));
			}
		}

		try { // to catch any exception and flush report/output table content if possible

			double dCurrProgress = 20;
			// Progress runs 20 to 80 across the indices: each index advances by ceil(60 / n). For
			// 7 indices that is 9, so progress reaches 83 before "Reconciling" sets 80. An empty
			// index list divides by zero in double arithmetic, giving Infinity, and the loop body
			// never runs.
			double dInc = Math.ceil((double) 60 / indexList.size());

			for (Index theIndex : indexList) {

				// A blank label falls back to the index name for status text and for the
				// index_input column.
				String sIndex = theIndex.getLabel().trim().isEmpty() ? theIndex.getName() : theIndex.getLabel();
				updateStatus("Running Modified Simulation & Extracting Results for " + sIndex, (int) dCurrProgress);
				dCurrProgress += dInc;

				GridPoints theIndexGptSet = theIndex.getActiveGridPoints();
				if (getResultType().equals(EnumResultType.ParallelIndexDelta)) {
					bumpAllGpts(tViewDeltaRef, theIndex, theIndexGptSet);

				} else {
					bumpEachGpt(tViewDeltaRef, theIndex, theIndexGptSet);
				}

				// Each index's rows are appended to tOutput, and tReport is emptied so the next
				// index starts fresh.
				populateOutputTable(sIndex); // Moves tReport to tOutput
											 // Reinitializes tReport
			}

			updateStatus("Reconciling", 80);
			// convert: MTM, MTM+, MTM- and to calculation ccy
			convertPymtCcyToCalculationCcy(tOutput, new int[] { iColMTM, iColMTM_UP, iColMTM_DN }, iColParamCcy, iColIndex, calcCcy, scenarioBaseCcy);

			// compute delta & gamma
			computeDeltaGamma();

			// convert computed delta & gamma to respective index ccy
			// and convert back MTM & MTM up/down to index ccy
			convertCalculationCcyToIndexCcy(tOutput, new int[] { iColMTM, iColMTM_UP, iColMTM_DN, iColCompDelta, iColCompGamma }, iColParamCcy, iColIndex,
					calcCcy, scenarioBaseCcy);

			// Compare delta/gamma recon versus the Risk Shell delta
			computeDiffAndReconcile(tOutput, iColDelta, iColCompDelta, iColDiffDelta, iColReconDelta, iColTolDelta);
			computeDiffAndReconcile(tOutput, iColGamma, iColCompGamma, iColDiffGamma, iColReconGamma, iColTolGamma);

			// The unfiltered table is disposed once the filtered copy replaces it.
			if (bUnreconciledOnly) {
				TableAdapter tReportTmp = tOutput;
				tOutput = excludeReconciledResults(tReportTmp, "reconcile_delta,reconcile_gamma");
				tReportTmp.dispose();
			}

		} catch (RuntimeException re) {
			logMessage(re.getMessage(), EnumLogLevel.FATAL);
			re.printStackTrace();
		}

		updateStatus("Finalizing", 90);
		return createCrystalOutputTable(tOutput);
	}

	/**
	 * Set scenario attributes
	 */
	@Override
	protected void modifyBaseScenario(final Scenario baseScenario) {
		// The data we care about in this case is not tran info
		final ResultTypes scenarioReportTypes = baseScenario.getResultTypes();
		scenarioReportTypes.clear();
		// The reference delta result and the MTM detail are produced together in the base run.
		scenarioReportTypes.add(getResultType());
		scenarioReportTypes.add(EnumResultType.MtmDetail);
		addResultCfg(baseScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaFullDisplay, "Expand DF Deltas");
		addResultCfg(baseScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaCurrency, calcCcy.getName());
		addResultCfg(baseScenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.Epsilon, dEpsilon);

		// For Next Day Delta results, set the Next Day date
		switch (getResultType()) {
		
		case NextDayTranGptDelta:
		case NextDayTranGptDeltaBySide:
		case NextDayTranGptDeltaByLeg:
			// Next day delta result types need the next day date set on the scenario.
			addResultCfg(baseScenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.NextDayDate, nextDayResultsDate);
			break;
		default:
			// No requirement to specify a date
		}

		// Recorded here, during base scenario setup, because the later currency conversions use it
		// as the currency of the results.
		scenarioBaseCcy = baseScenario.getCurrency();
	}

	/***********************************************************
	 * For the given index, run individual (bump+run) simulation for each active Gpt
	 */
	private void bumpEachGpt(TableAdapter tViewDeltaRef, Index theIndex, GridPoints theIndexGptSet) {

		int indexId = theIndex.getId();

		Iterator<?> it = theIndexGptSet.iterator();
		while (it.hasNext()) {

			GridPoint theGpt = (GridPoint) it.next();
			if (theGpt == null) {
				logMessage(theIndex + " contains null Grid Point!", EnumLogLevel.WARN);
				continue;
			}
			int gptId = theGpt.getId();

			// Grid points that have no reference delta rows are not bumped, which saves a
			// simulation that would add nothing.
			if (!checkGptExistsInTable(tViewDeltaRef, indexId, gptId)) {
				continue;
			}

			String gptName = theGpt.getName();
			if (gptName == null || gptName.isEmpty()) {
				logMessage(theIndex + " contains Grid Point with null/empty Name", EnumLogLevel.WARN);
				continue;
			}

			double bumpSize = theGpt.getDeltaShift();
			EnumGptShift bumpType = theGpt.getDeltaShiftType();
			// A grid point value that cannot be read is reported as 0, and the grid point is still
			// processed.
			double rawInput = 0;
			try {
				rawInput = theGpt.getValue(EnumGptField.UserInput);
			} catch (Exception e) {
				logMessage("Grid Point '" + gptName + "'" + e.getLocalizedMessage(), EnumLogLevel.WARN);
			}
			double effInput = 0;
			try {
				effInput = theGpt.getValue(EnumGptField.EffInput);
			} catch (Exception e) {
				logMessage("Grid Point '" + gptName + "'" + e.getLocalizedMessage(), EnumLogLevel.WARN);
			}

			String gptLabel = theGpt.getLabel();
			populateGptInfo(tViewDeltaRef, indexId, gptId, gptLabel, bumpSize, bumpType.getName(), rawInput, effInput);

			// Grid point info is recorded even when there is no bump. Grid points with a zero or
			// negative shift, or NaN, skip the simulation, and their rows never reach the report.
			if (!(bumpSize > 0)) {
				continue;
			}

			// Run modified simulation bumping up Gpt value
			SimResults modifiedSimResults = runModifiedSimulation(theIndex, gptName, bumpSize, bumpType);
			if (modifiedSimResults != null) {
				extractResults(modifiedSimResults, tViewDeltaRef, indexId, gptId);
			} else {
				logMessage("Bump Simulation Failed for Gpt '" + gptName + "'", EnumLogLevel.FATAL);
			}
		}
	}

	/***********************************************************
	 * For the given index, run a single simulation for 3 scenarios bump all active Gpts up/dn
	 */
	private void bumpAllGpts(TableAdapter tViewDeltaRef, Index theIndex, GridPoints theIndexGptSet) {

		if (theIndexGptSet.isEmpty()) {
			return;
		}

		// With no simulation name, a new simulation is created and the "mtm" base scenario is
		// added. With a named simulation, its own scenarios supply the base result, and only the
		// bumped ones are added.
		Simulation calcSim = simName.isEmpty() ? RiskConstants.getSimulation().createSimulation(simName)
				: RiskConstants.getSimulation().retrieveSimulation(simName);

		String sScenarioSuffix = " (" + theIndex.getName() + ")";
		Scenario baseScenario = RiskConstants.getSimulation().createScenario("mtm");
		Scenario upBumpScenario = RiskConstants.getSimulation().createScenario("mtm+" + sScenarioSuffix);
		Scenario dnBumpScenario = RiskConstants.getSimulation().createScenario("mtm-" + sScenarioSuffix);

		// set Result Type of base and bumped scenarios
		modifyBumpedScenario(baseScenario);
		modifyBumpedScenario(upBumpScenario);
		modifyBumpedScenario(dnBumpScenario);

		// Add every scenario to sim
		if (simName.isEmpty())
			calcSim.addScenario(baseScenario);
		calcSim.addScenario(upBumpScenario);
		calcSim.addScenario(dnBumpScenario);

		int indexId = theIndex.getId();
		Iterator<?> it = theIndexGptSet.iterator();
		while (it.hasNext()) {

			GridPoint theGpt = (GridPoint) it.next();
			if (theGpt == null) {
				logMessage(theIndex + " contains null Grid Point!", EnumLogLevel.WARN);
				continue;
			}

			String gptName = theGpt.getName();
			if (gptName == null || gptName.isEmpty()) {
				logMessage(theIndex + " contains Grid Point with null/empty Name", EnumLogLevel.WARN);
				continue;
			}

			//
			// Apply modification to bumped scenarios
			//
			double bumpSize = theGpt.getDeltaShift();
			EnumGptShift bumpType = theGpt.getDeltaShiftType();

			if (bumpSize > 0) {
				// Shift types other than RawInput and EffectiveInput leave the scenarios unbumped.
				switch (bumpType) {
				case RawInput:
					upBumpScenario.setValue(EnumModificationIndex.Input, theIndex, gptName, "+" + RiskConstants.formatDouble(bumpSize));
					dnBumpScenario.setValue(EnumModificationIndex.Input, theIndex, gptName, "-" + RiskConstants.formatDouble(bumpSize));
					break;
				case EffectiveInput:
					upBumpScenario.setValue(EnumModificationIndex.Effective, theIndex, gptName, "+" + RiskConstants.formatDouble(bumpSize));
					dnBumpScenario.setValue(EnumModificationIndex.Effective, theIndex, gptName, "-" + RiskConstants.formatDouble(bumpSize));
					break;
				}
			}

		}

		//
		// Run bumped sim
		//
		calcSim.setClearCache(true);
		SimResults bumpSimResults = getSimResults(calcSim);

		// clean up
		baseScenario.dispose();
		upBumpScenario.dispose();
		dnBumpScenario.dispose();
		calcSim.dispose();

		if (bumpSimResults != null) {
			extractResults(bumpSimResults, tViewDeltaRef, indexId, -1);
		} else {
			logMessage("Bump Simulation Failed for Index '" + theIndex.getName() + "'", EnumLogLevel.FATAL);
		}
	}

	private boolean checkGptExistsInTable(TableAdapter tViewDeltaRef, int indexId, int gptId) {
		if (tViewDeltaRef.findRowIds("[index] == " + indexId + " and [gpt_id] == " + gptId).length == 0) {
			return false;
		}
		return true;
	}

	protected void modifyBumpedScenario(final Scenario bumpedScenario) {
		final ResultTypes scenarioReportTypes = bumpedScenario.getResultTypes();
		scenarioReportTypes.clear();
		// Bumped and base scenarios only need MTM detail. Delta and gamma come from PV
		// differences.
		scenarioReportTypes.add(EnumResultType.MtmDetail);
	}

	/***********************************************************************
	 * Create the bumped scenarios, add them to the simulation and run the simulation
	 * 
	 * @param theIndex
	 * @param gptName
	 * @param bumpSize
	 * @param bumpType
	 */
	protected SimResults runModifiedSimulation(final Index theIndex, String gptName, double bumpSize, EnumGptShift bumpType) {
		try {
			Simulation calcSim = simName.isEmpty() ? RiskConstants.getSimulation().createSimulation(simName)
					: RiskConstants.getSimulation().retrieveSimulation(simName);

			String sScenarioSuffix = " (" + theIndex.getName() + ", " + gptName + ")";
			Scenario baseScenario = RiskConstants.getSimulation().createScenario("mtm");
			Scenario upBumpScenario = RiskConstants.getSimulation().createScenario("mtm+" + sScenarioSuffix);
			Scenario dnBumpScenario = RiskConstants.getSimulation().createScenario("mtm-" + sScenarioSuffix);

			//
			// Apply modification to bumped scenario. Will be +/- one bump for up/dn
			//
			switch (bumpType) {
			case RawInput:
				upBumpScenario.setValue(EnumModificationIndex.Input, theIndex, gptName, "+" + RiskConstants.formatDouble(bumpSize));
				dnBumpScenario.setValue(EnumModificationIndex.Input, theIndex, gptName, "-" + RiskConstants.formatDouble(bumpSize));
				break;
			case EffectiveInput:
				upBumpScenario.setValue(EnumModificationIndex.Effective, theIndex, gptName, "+" + RiskConstants.formatDouble(bumpSize));
				dnBumpScenario.setValue(EnumModificationIndex.Effective, theIndex, gptName, "-" + RiskConstants.formatDouble(bumpSize));
				break;
			}

			// set Result Type of base and bumped scenarios
			modifyBumpedScenario(baseScenario);
			modifyBumpedScenario(upBumpScenario);
			modifyBumpedScenario(dnBumpScenario);

			// Add every scenario to sim
			if (simName.isEmpty())
				calcSim.addScenario(baseScenario);
			calcSim.addScenario(upBumpScenario);
			calcSim.addScenario(dnBumpScenario);

			//
			// Run bumped calculation
			//
			calcSim.setClearCache(true);
			SimResults bumpSimResults = getSimResults(calcSim);

			// clean up
			baseScenario.dispose();
			upBumpScenario.dispose();
			dnBumpScenario.dispose();
			calcSim.dispose();

			return bumpSimResults;
		} catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
			return null;
		}

	}

	/***********************************************************************
	 * Extract the delta result table from the RevalResults, and copy it into a TableAdapter
	 * container. Also add a few columns. To Ensure that this table is always valid with the same
	 * number of columns and column names, add a deal_pdc, deal_leg and gpt_id column.
	 * 
	 * @param theSimResults
	 * @return
	 */
	private TableAdapter extractDeltaInfo(SimResults theSimResults) {

		RevalResults revalResults0 = (RevalResults) theSimResults.getItem(0);
		TableAdapter tViewDeltaRef = new TableAdapter(revalResults0.getResultsGen(getResultType(), 0, 0, 0));

		if (tViewDeltaRef.isNull()) {
			return null;
		}

		// These columns are added if missing so the viewColumns clone below always finds every
		// name, whatever the result type returns.
		if (!tViewDeltaRef.isValidColumn("deal_leg")) {
			tViewDeltaRef.addColumn("deal_leg", EnumColType.Int);
		}
		if (!tViewDeltaRef.isValidColumn("deal_pdc")) {
			tViewDeltaRef.addColumn("deal_pdc", EnumColType.Int);
		}
		if (!tViewDeltaRef.isValidColumn("gpt_id")) {
			tViewDeltaRef.addColumn("gpt_id", EnumColType.Int);
		}

		TableAdapter tResultsGen = tViewDeltaRef;
		// Keeps only viewColumns. The original results table is disposed after the clone.
		tViewDeltaRef = tViewDeltaRef.cloneData(viewColumns);

		// add more columns to simplify reporting
		tViewDeltaRef.insertColumn("index_input", EnumColType.String, 0);
		int iAfter = tViewDeltaRef.getColumnIndex("gpt_id");
		tViewDeltaRef.insertColumn("gpt_label", EnumColType.String, iAfter + 1);
		tViewDeltaRef.insertColumn("delta_shift", EnumColType.Double, iAfter + 2);
		tViewDeltaRef.insertColumn("sensitivity", EnumColType.String, iAfter + 3);
		tViewDeltaRef.insertColumn("gpt_input", EnumColType.Double, iAfter + 4);
		tViewDeltaRef.insertColumn("gpt_eff_input", EnumColType.Double, iAfter + 5);
		tViewDeltaRef.addColumn("sparam_currency", EnumColType.String);
		tViewDeltaRef.addColumn("sreporting_currency", EnumColType.String);
		tViewDeltaRef.addColumn("mtm", EnumColType.Double);
		tViewDeltaRef.addColumn("mtm+", EnumColType.Double);
		tViewDeltaRef.addColumn("mtm-", EnumColType.Double);
		tViewDeltaRef.addColumn("computed_delta", EnumColType.Double);
		tViewDeltaRef.addColumn("computed_gamma", EnumColType.Double);
		tViewDeltaRef.addColumn("tolerance_delta", EnumColType.Double);
		tViewDeltaRef.addColumn("tolerance_gamma", EnumColType.Double);
		tViewDeltaRef.addColumn("diff_delta", EnumColType.Double);
		tViewDeltaRef.addColumn("diff_gamma", EnumColType.Double);
		tViewDeltaRef.addColumn("reconcile_delta", EnumColType.String);
		tViewDeltaRef.addColumn("reconcile_gamma", EnumColType.String);

		// convert id to label
		tViewDeltaRef.fillColumn("param_currency", "sparam_currency", EnumReferenceTable.Currency);
		tViewDeltaRef.fillColumn("reporting_currency", "sreporting_currency", EnumReferenceTable.Currency);

		// clean up
		tViewDeltaRef.removeColumn("param_currency");
		tViewDeltaRef.removeColumn("reporting_currency");
		tViewDeltaRef.setColumnName(tViewDeltaRef.getColumnIndex("sparam_currency"), "param_currency");
		tViewDeltaRef.setColumnName(tViewDeltaRef.getColumnIndex("sreporting_currency"), "reporting_currency");

		tResultsGen.dispose();

		return tViewDeltaRef;
	}

	private void populateGptInfo(TableAdapter tViewDeltaRef, int indexId, int gptId, String gptLabel, double bumpSize, String bumpType, double dRawInput,
			double dEffInput) {

		int iColGptLabel = tViewDeltaRef.getColumnIndex("gpt_label");
		int iColBumpSize = tViewDeltaRef.getColumnIndex("delta_shift");
		int iColBumpTyp = tViewDeltaRef.getColumnIndex("sensitivity");
		int iColRawInput = tViewDeltaRef.getColumnIndex("gpt_input");
		int iColEffInput = tViewDeltaRef.getColumnIndex("gpt_eff_input");

		String sSearchString = "index == " + indexId + " and gpt_id == " + gptId;
		int[] rowIndex1 = tViewDeltaRef.findRowIds(sSearchString);
		for (int rowId : rowIndex1) {
			tViewDeltaRef.setString(iColGptLabel, rowId, gptLabel);
			tViewDeltaRef.setDouble(iColBumpSize, rowId, bumpSize);
			tViewDeltaRef.setString(iColBumpTyp, rowId, bumpType);
			tViewDeltaRef.setDouble(iColRawInput, rowId, dRawInput);
			tViewDeltaRef.setDouble(iColEffInput, rowId, dEffInput);
		}
	}

	/*********************************************************************************
	 * Procedure to add the base and bumped PVs for an index/gptId to the report table.
	 * 
	 * @param modifiedSimResults
	 * @param tViewDeltaRef
	 * @param indexId
	 * @param gptId
	 */
	private void extractResults(final SimResults modifiedSimResults, TableAdapter tViewDeltaRef, int indexId, int gptId) {

		// One run per grid point, so only rows of that grid point take its bumped PVs. For a
		// parallel bump, gptId is -1 and every row of the index takes the same PVs.
		String filter = "index == " + indexId + " AND gpt_id == " + gptId;

		if (getResultType().equals(EnumResultType.ParallelIndexDelta)) {
			filter = "index == " + indexId;
		}

		StaticTable slice = tViewDeltaRef.createView(tViewDeltaRef.getColumnNamesAsString(), tViewDeltaRef.findRowIds(filter));

		// to be populated with PV for Base, and Bumped by Index/Gpt
		if (slice.getRowCount() > 0) {

			TableAdapter tPV = null;
			TableAdapter tPV_Bump_Up = null;
			TableAdapter tPV_Bump_Down = null;

			// Extract PV by deal from the revalResults of each scenario
			Iterator<?> it = modifiedSimResults.iterator();
			while (it.hasNext()) {

				RevalResults revalResults = (RevalResults) it.next();

				// Scenarios are told apart by name prefix: "mtm+" and "mtm-" are the bumps, and
				// "mtm" exactly, or else the first other scenario, is the base. The names set when
				// the scenarios are created must keep these prefixes.
				if (revalResults.getScenarioName().equals("mtm") || (tPV == null && !revalResults.getScenarioName().startsWith("mtm+")
						&& !revalResults.getScenarioName().startsWith("mtm-"))) {

					tPV = new TableAdapter(revalResults.getResultsGen(EnumResultType.MtmDetail, 0, 0, 0).calcByGroup(groupColumns, "pv"));

				} else if (revalResults.getScenarioName().startsWith("mtm+")) {

					tPV_Bump_Up = new TableAdapter(revalResults.getResultsGen(EnumResultType.MtmDetail, 0, 0, 0).calcByGroup(groupColumns, "pv"));

				} else if (revalResults.getScenarioName().startsWith("mtm-")) {

					tPV_Bump_Down = new TableAdapter(revalResults.getResultsGen(EnumResultType.MtmDetail, 0, 0, 0).calcByGroup(groupColumns, "pv"));
				}
			}

			// insert the PV's lookup table in prepared table
			joinSpec.fill(slice, "mtm", tPV.getTable(), "Sum pv");
			joinSpec.fill(slice, "mtm+", tPV_Bump_Up.getTable(), "Sum pv");
			joinSpec.fill(slice, "mtm-", tPV_Bump_Down.getTable(), "Sum pv");

			// append this simulation result data to the main 'report' table
			// for final output, once all the results are gathered
			tReport.copyRowsFromTable(slice);

			tPV.dispose();
			tPV_Bump_Up.dispose();
			tPV_Bump_Down.dispose();
		}

	}

	/*********************************************************************************
	 * Once all the data has been gathered, compute the Gamma and Delta.
	 */
	private void computeDeltaGamma() {

		int iRowCount = tOutput.getRowCount();
		for (int i = 0; i < iRowCount; i++) {
			double pv = tOutput.getDouble(iColMTM, i);
			double pv_up = tOutput.getDouble(iColMTM_UP, i);
			double pv_down = tOutput.getDouble(iColMTM_DN, i);

			// Simple central finite difference for delta value
			double dDelta = (pv_up - pv_down) / 2.0;

			// Central finite difference for second order derivative
			double dGamma = (pv_up + pv_down) - 2.0 * pv;

			tOutput.setDouble(iColCompDelta, i, dDelta);
			tOutput.setDouble(iColCompGamma, i, dGamma);

		}
	}

	/**
	 * Fills the iCol* fields as a side effect. tOutput inherits this layout through cloneData, so
	 * those indices hold for it too.
	 */
	@Override
	protected TableAdapter createReportTable() {

		TableAdapter tRpt = new TableAdapter();

		iColIndexName = tRpt.addColumn("index_input", EnumColType.String);
		iColIndex = tRpt.addColumn("index", EnumColType.Int);
		tRpt.addColumn("deal_num", EnumColType.Int);
		tRpt.addColumn("deal_leg", EnumColType.Int);
		tRpt.addColumn("deal_pdc", EnumColType.Int);
		tRpt.addColumn("gpt_id", EnumColType.Int);
		tRpt.addColumn("gpt_label", EnumColType.String);
		tRpt.addColumn("delta_shift", EnumColType.Double);
		tRpt.addColumn("sensitivity", EnumColType.String);
		tRpt.addColumn("gpt_input", EnumColType.Double);
		tRpt.addColumn("gpt_eff_input", EnumColType.Double);
		iColDelta = tRpt.addColumn("delta", EnumColType.Double);
		iColGamma = tRpt.addColumn("gamma", EnumColType.Double);
		iColParamCcy = tRpt.addColumn("param_currency", EnumColType.String);
		tRpt.addColumn("reporting_currency", EnumColType.String);
		iColMTM = tRpt.addColumn("mtm", EnumColType.Double);
		iColMTM_UP = tRpt.addColumn("mtm+", EnumColType.Double);
		iColMTM_DN = tRpt.addColumn("mtm-", EnumColType.Double);
		iColCompDelta = tRpt.addColumn("computed_delta", EnumColType.Double);
		iColCompGamma = tRpt.addColumn("computed_gamma", EnumColType.Double);
		iColTolDelta = tRpt.addColumn("tolerance_delta", EnumColType.Double);
		iColTolGamma = tRpt.addColumn("tolerance_gamma", EnumColType.Double);
		iColDiffDelta = tRpt.addColumn("diff_delta", EnumColType.Double);
		iColDiffGamma = tRpt.addColumn("diff_gamma", EnumColType.Double);
		iColReconDelta = tRpt.addColumn("reconcile_delta", EnumColType.String);
		iColReconGamma = tRpt.addColumn("reconcile_gamma", EnumColType.String);

		return tRpt;
	}

	private void populateOutputTable(String sIndex) {

		// set the index name
		tReport.setColumnValues(iColIndexName, sIndex);

		// initialize output table
		if (tOutput == null) {
			tOutput = tReport.cloneData();
		} else { // to save time merge big tables directly
			tOutput.copyRows(tReport);
		}

		// Ready for the next Index
		tReport.clearData();
	}

}
