package com.fennerix.risk.service.plugin.report.var;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.EnumElementType;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.ReferenceChoices;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.StaticTable;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumDetailLevel;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumResultAttribute;
import com.fennerix.risk.common.enums.EnumResultAttributeGroup;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

/************************************************************************
 * A simulation for reporting VaR breakdowns.
 * Sets up the simulation based on the configuration, runs the simulation
 * and extracts the results into the output table.
 *
 ***********************************************************************/
public class VaRBreakdown extends ReportBase {

	private static final int XML_VERSION = 1;
	private TableAdapter tOutput;
	private TableAdapter tTemp;
    private int iColRes;
    private int iColClass;
    private int iColName;
    private int iColLabel;
    private EnumDetailLevel detailLevel;
    private boolean bComputeESF;
    private boolean bComputeVega;
	private QueryResult qry;

	// default Ctor
	public VaRBreakdown() {
		super("VaR", "VaR Breakdown", XML_VERSION, new VaRBreakdownOutput());
	}

	// this Ctor allows for a specific Output Report to be injected
	public VaRBreakdown(String configType, String description, int version, OutputReportBase output) {
		super(configType, description, version, output);
	}

	/**
	 * Builds output structure, prepares the simulation based on given configuration,
	 * runs the simulation and extracts the appropriate results.
	 */
	public TableAdapter computeCfgResults(Configuration cfg) {
		// check for "Compute Expected Shortfall" checkbox
		bComputeESF = CfgUtilities.getFieldValueAsBoolean(cfg,
				ConfigurationFieldType.USER_DEFINED_CHECKBOX,
				"Compute Exp Shortfall");
		// check for "Compute vega details" checkbox
		bComputeVega = CfgUtilities.getFieldValueAsBoolean(cfg,
				ConfigurationFieldType.USER_DEFINED_CHECKBOX,
				"Compute Vega Details");

		initializeOutputTable();
		// The detail level must be set before runSimulation, because modifyScenario switches on
		// it.
		detailLevel = EnumDetailLevel.fromName(CfgUtilities
				.getFieldValueAsString(cfg, ConfigurationFieldType.DETAIL_LEVEL));

		// keep the query of the cfg, if any
		this.qry = CfgUtilities.hasQuery(cfg) ? CfgUtilities.getQuery(cfg)
				: null;

		this.updateStatus("Compute Simulation Results", 10);
		SimResults results = runSimulation(cfg);
		// If the simulation fails, the empty output structure is returned, so callers still
		// receive the expected columns.
		if (results == null) {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);

		} else {
			// Only the first item of the simulation results is read.
			TableAdapter r = this.extractResults((RevalResults) results
					.getItem(0));

			this.updateStatus("Finalizing Results", 95);
			return r;
		}

		return this.tOutput;
	}

	@Override
	protected void modifyScenario(Configuration cfg, Scenario scenario)
			throws Exception {
		ResultTypes resultTypes = scenario.getResultTypes();
		// Result types are cleared first so the scenario contains only the types chosen for the
		// detail level.
		resultTypes.clear();

		double confidence = CfgUtilities.getConfidenceLevel(cfg);

		// Both switch statements fall through on purpose: High_Transaction also requests the
		// gridpoint and index results, and Medium_Gridpoint also requests the index results, so
		// each level is a superset of the one below it. Adding a break here would drop the
		// lower-level result types that extractResults reads unconditionally.
		switch (this.detailLevel) {
		case High_Transaction:
			addResultType(resultTypes, EnumResultType.VaRByTrans);
			addResultType(resultTypes, EnumResultType.MonteCarloVaRStatistics);
		case Medium_Gridpoint:
			addResultType(resultTypes, EnumResultType.VaRByIndexGridPoint);
			addResultType(resultTypes, EnumResultType.VaRByVolatilityGridPoint);
		case Low_Index:
			addResultType(resultTypes, EnumResultType.ValueAtRisk);
			addResultType(resultTypes, EnumResultType.DeltaVaR);
			if (bComputeVega) {
				addResultType(resultTypes, EnumResultType.VegaVar);
			}
			addResultType(resultTypes, EnumResultType.VaRByIndex);
			addResultType(resultTypes, EnumResultType.VaRByVolatility);
			addResultType(resultTypes, EnumResultType.MonteCarloVaR);

			if (bComputeESF) {
				addResultType(resultTypes, EnumResultType.MonteCarloVaRTrialsMtms);
				addResultType(resultTypes, EnumUDSRType.ExpectedShortfall);
			}
		}

		addResultCfg(scenario, EnumResultAttributeGroup.CommonVaR,
				EnumResultAttribute.VaRCorrMatType, CfgUtilities
						.getFieldValueAsString(cfg,
								ConfigurationFieldType.CORRELATION_MATRIX_TYPE));

		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR,
				EnumResultAttribute.ConfidenceInterval, RiskConstants
						.formatDouble(confidence));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR,
				EnumResultAttribute.SumGroups, CfgUtilities
						.getFieldValueAsString(cfg, ConfigurationFieldType.SUM_GROUPS));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR,
				EnumResultAttribute.NumTrials, CfgUtilities
						.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_TRIALS));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR,
				EnumResultAttribute.NumHistBuckets, CfgUtilities
						.getFieldValueAsString(cfg, ConfigurationFieldType.NUM_BUCKETS));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR,
				EnumResultAttribute.RandNumSeed, CfgUtilities
						.getFieldValueAsString(cfg, ConfigurationFieldType.RANDOM_NUM_SEED));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR,
				EnumResultAttribute.DealValMeth, CfgUtilities
						.getFieldValueAsString(cfg,
								ConfigurationFieldType.DEAL_VALUATION_METHOD));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR,
				EnumResultAttribute.LognormalRiskFactors, CfgUtilities
						.getFieldValueAsString(cfg,
								ConfigurationFieldType.INC_SIGMA_DRIFT));
		addResultCfg(scenario, EnumResultAttributeGroup.MonteCarloVaR,
				EnumResultAttribute.RiskInpModSrce, "Random");

		addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR,
				EnumResultAttribute.ConfidenceInterval, RiskConstants
						.formatDouble(confidence));
		addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR,
				EnumResultAttribute.SumGroups, CfgUtilities
						.getFieldValueAsString(cfg, ConfigurationFieldType.SUM_GROUPS));
		addResultCfg(scenario, EnumResultAttributeGroup.ParamVaR,
				EnumResultAttribute.VaRMethod, CfgUtilities
						.getFieldValueAsString(cfg, ConfigurationFieldType.PARAMETRIC_VAR_METHOD));

		// check whether we use a volumetric index
		scenario.add(EnumConfiguration.VolumetricIndex, "");
		scenario.getConfigurationField(EnumConfiguration.VolumetricIndex, "",
				"Use Volumetric Index").setValue(
				CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.USE_VOLUMETRIC_INDEX));

		// specify VaR link
		VaRDefinition varDef = CfgUtilities.getVaRDefinition(cfg);
		scenario.setVaRDefinition(varDef);
		applyVaRtoExpirySetting(cfg, scenario, varDef);

		scenario.useMarketPriceIndexes(false);
	}

	private void initializeOutputTable() {
		tOutput = createOutputTable();
		// tTemp copies tOutput's structure so that copyRows can append its rows directly. The
		// column indices cached below apply to both tables.
		tTemp = tOutput.cloneStructure();

		iColRes = tOutput.getColumnIndex("res_class");
		iColClass = tOutput.getColumnIndex("class_name");
		iColName = tOutput.getColumnIndex("grp_name");
		iColLabel = tOutput.getColumnIndex("grp_label");
	}

	/**
	 * Adds the result table 'res' containing 'mc_val' within the simulation result type 'resType'
	 * to the output table tOutput.
	 */
	private void addMCVResultsToOutput(TableAdapter res, int resType, String resTypeName, String valDesc)
		{
		getFormattedResults(res, resType, resTypeName, valDesc, "mc_val", "result", "");
		// tTemp is a scratch table with the same structure as tOutput. It is filled by
		// getFormattedResults, appended to tOutput, and cleared, so it must be empty again before
		// the next result type is formatted.
		if (!tTemp.isEmpty())
			{
			tOutput.copyRows(tTemp);
			tTemp.clearData();
			}
		}

	/**
	 * Adds the result table 'res' containing 'mc_val' and 'exp_sf' within the simulation result type 'resType'
	 * to the output table tOutput.
	 */
	private void addExpSFResultsToOutput(TableAdapter res, int resType, String resTypeName, String valDesc)
		{
		getFormattedResults(res, resType, resTypeName, valDesc, "mc_val,exp_sf", "result,Expected Shortfall", "");
		if (!tTemp.isEmpty())
			{
			tOutput.copyRows(tTemp);
			tTemp.clearData();
			}
		}

	/**
	 * Adds the result table 'res' containing 'res_val' and 'comp_val' within the simulation result type 'resType'
	 * to the output table tOutput.
	 */
	private void addResultsToOutput(TableAdapter res, int resType, String resTypeName, String valDesc)
		{
		getFormattedResults(res, resType, resTypeName, valDesc, "res_val,comp_val", "result,Component VaR", "");
		if (!tTemp.isEmpty())
			{
			tOutput.copyRows(tTemp);
			tTemp.clearData();
			}
		}

	/**
	 * Adds result table 'res' within the simulation result type 'resType' to the output table tOutput.
	 * For each distinct id (used as 'p_2') and gridpoint label the 'result' and 'Component VaR'
	 * values are added. This is used for the gridpoint results.
	 */
	private void addResultDetailsToOutput(TableAdapter res, int resType, String resTypeName, String valDesc,
			int p_1, String p_1_name)
		{
		// get distinct index ids and labels
		TableAdapter t = res.getDistinctValues("id,gpt_label");
		int cnt = t.getRowCount();

		// for each index id get results for distinct labels
		for (int r = 0; r < cnt; r++)
			{
			// Column 0 is id and column 1 is gpt_label, following the order given to
			// getDistinctValues.
			int p_2 = t.getInt(0, r);
			addResultDetailsToOutput(res, resType, resTypeName, valDesc, p_1, p_1_name,
					p_2, t.getString(1, r), "[id] == " + p_2);
			}
		}

	/**
	 * Adds result table 'res' within the simulation result type 'resType' to the output table tOutput.
	 * For each distinct index/volatility ids 'p_1','p_2' and each distinct 'label' (grp_label)
	 * result of 'comp_val' and 'result' is added.
	 */
	private void addResultDetailsToOutput(TableAdapter res, int resType, String resTypeName, String valDesc,
			int p_1, String p_1_name, int p_2, String p_2_name, String filter)
		{
		getFormattedResults(res, resType, resTypeName, valDesc, "res_val,comp_val", "result,Component VaR", filter);
		if (!tTemp.isEmpty())
			{
			// The p_1/p_2 columns are set for every row in tTemp at once, which is correct only
			// because tTemp holds just this call's rows.
			tTemp.setColumnValues(tTemp.getColumnIndex("p_1"), p_1);
			tTemp.setColumnValues(tTemp.getColumnIndex("p_1_name"), p_1_name);
			tTemp.setColumnValues(tTemp.getColumnIndex("p_2"), p_2);
			tTemp.setColumnValues(tTemp.getColumnIndex("p_2_name"), p_2_name);

			tOutput.copyRows(tTemp);
			tTemp.clearData();
			}
		}

	/**
	 * Formats the results of 'res' within the simulation result type 'resType' by extracting
	 * values 'sourceColumns' according to the filter 'filter' and inserts this into 'tTemp'.
	 */
	private void getFormattedResults(TableAdapter res, int resType, String resTypeName,
			String valDesc, String destColumns, String sourceColumns, String filter) {
		try {
			String[] sources = sourceColumns.split(",");
			String sCond = filter;

			boolean bNewFilter = false;
			if (!filter.isEmpty())
				bNewFilter = true;

			// create the condition for filtering out 0 values
			for (String sSrc : sources) {
				// The filter is built as "<filter> and ([a] != 0.0 or [b] != 0.0)", keeping a row
				// if any source column is nonzero. bNewFilter is true only for the first appended
				// term after a caller filter, which opens the parenthesis that is closed below.
				// With an empty filter and sources "result,Component VaR", the condition becomes
				// "[result] != 0.0 or [Component VaR] != 0.0".
				sCond += (sCond.isEmpty() ? "" : bNewFilter ? " and (" : " or ")
						+ "[" + sSrc + "] != 0.0";
				bNewFilter = false;
			}
			if (!filter.isEmpty()) {
				sCond += ")";
			}

			// create view with grp_name based on result; make sure there are
			// valid values
			if (!res.isValidColumn("grp_name")) {
				res.addColumn("grp_name", EnumColType.String);
			}
			// The view columns follow the order "grp_name, Summary Group, label", then the source
			// columns. The join below matches tTemp (grp_name, grp_label) to the view (grp_name,
			// label), so tTemp must already hold those keys before fill runs.
			StaticTable view = res.createView("grp_name, Summary Group, label, "
					+ sourceColumns, sCond);

			int iCount = view.getRowCount();
			if (iCount > 0) {
				tTemp.addRows(iCount);

				// convert label id (grp_name) to grp_label and name
				view.fillColumn("Summary Group", "grp_name", RiskConstants
						.getStaticData().getReferenceChoices(
								EnumReferenceTable.VarSummaryGroup));

				tTemp.setColumnValues(iColLabel, view.getColumnValuesAsString(view.getColumnId("label") ));
				tTemp.setColumnValues(iColName, view.getColumnValuesAsString(view.getColumnId("grp_name") ));

				// fill output with sources
				JoinSpecification fillSpec = RiskConstants.getTable()
						.createJoinSpecification("grp_name,grp_label",
								"grp_name,label");
				// destColumns and sourceColumns are paired by position, so both lists must have
				// the same length and order. For example, "res_val,comp_val" receives the values
				// of "result,Component VaR".
				fillSpec.fill(tTemp.getTable(), destColumns, view, sourceColumns);

				tTemp.setColumnValues(iColRes, resType);
				tTemp.setColumnValues(iColClass, resTypeName);
			}
		} catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.ERROR);

			// Catch it and let the user know it was not generated properly
			int iRow = tOutput.addRows(1);
			tOutput.setInt(iColRes, iRow, resType);
			tOutput.setString(iColClass, iRow, resTypeName);
			tOutput.setString(iColName, iRow, "Overall");
			tOutput.setString(iColLabel, iRow, "*** Invalid/Missing " + valDesc);
		}
	}

	/**
	 * Takes relevant information from the simulation results and inserts this into our result structure.
	 */
	private TableAdapter extractResults(RevalResults simRes) {

		// add results values to output table
		if (bComputeESF) {
			this.updateStatus("Extracting Expected Shortfall Result", 35);
			TableAdapter tMCVaR = new TableAdapter(simRes.getResultsGen(
					EnumUDSRType.ExpectedShortfall.getValue(), 0, 0, 0));
			// With Expected Shortfall enabled, a missing result aborts the whole report. The plain
			// Monte Carlo branch has no such check and relies on the catch in getFormattedResults.
			if (!tMCVaR.isValid()) {
				String prob = "Invalid/Missing '" + EnumUDSRType.ExpectedShortfall + "' Result";
				logMessage(prob, EnumLogLevel.ERROR);
				throw new RuntimeException(prob);
			}

			addExpSFResultsToOutput(tMCVaR, 3, "Overall VaR", "Monte Carlo VaR");
			tMCVaR.dispose();
			tMCVaR = null;
		}
		else {
			this.updateStatus("Extracting Monte Carlo VaR Result", 35);
			TableAdapter tMCVaR = new TableAdapter(simRes.getResultsGen(
					EnumResultType.MonteCarloVaR, 0, 0, 0));
			addMCVResultsToOutput(tMCVaR, 3, "Overall VaR", "Monte Carlo VaR");
			tMCVaR.dispose();
			tMCVaR = null;
		}

		this.updateStatus("Extracting Parametric VaR Result", 45);
		// parametric VaR
		TableAdapter tParamVaR = new TableAdapter(simRes.getResultsGen(
				EnumResultType.ValueAtRisk, 0, 0, 0));
		addResultsToOutput(tParamVaR, 3,
				"Overall VaR", "Parametric VaR");
		tParamVaR.dispose();
		tParamVaR = null;

		this.updateStatus("Extracting Delta VaR Result", 55);
		// Delta VaR
		TableAdapter tDeltaVaR = new TableAdapter(simRes.getResultsGen(
				EnumResultType.DeltaVaR, 0, 0, 0));
		addResultsToOutput(tDeltaVaR, 4,
				"Delta VaR", "Delta VaR");
		tDeltaVaR.dispose();
		tDeltaVaR = null;

		if (bComputeVega) {
			this.updateStatus("Extracting Vega VaR Result", 65);
			// vega VaR
			TableAdapter tVegaVaR = new TableAdapter(simRes.getResultsGen(
					EnumResultType.VegaVar, 0, 0, 0));
			addResultsToOutput(tVegaVaR, 5,
					"Vega VaR", "Vega VaR");
			tVegaVaR.dispose();
			tVegaVaR = null;
		}

		this.updateStatus("Extracting VaR by Index Result", 75);
		// VaR by index
		TableAdapter tGen = new TableAdapter(
				simRes.getResultsForClass(EnumResultClass.Gen));
		int colIdx = tGen.getColumnIndex("disc_idx");
		int colRes = tGen.getColumnIndex("result");

		int resType = EnumResultType.VaRByIndex.getValue();
		int[] rowIds = tGen.findRowIds("[result_type] == " + resType);
		for (int i : rowIds) {
			int id_a = tGen.getInt(colIdx, i);
			String name_a = RiskConstants.getIndexLabels().getName(id_a);
			TableAdapter t = tGen.getTable(colRes, i);
			addResultDetailsToOutput(t, 6, "VaR by Index", "VaR by Index", id_a, name_a, 0, "== Overall ==", "");
			t.dispose();
			t = null;
		}

		this.updateStatus("Extracting VaR by Volatility Result", 80);
		// VaR by volatility
		resType = EnumResultType.VaRByVolatility.getValue();
		rowIds = tGen.findRowIds("[result_type] == " + resType);
		ReferenceChoices ref_vol = RiskConstants.getMarketObject()
				.getElementChoices(EnumElementType.Volatility);
		for (int i : rowIds) {
			int id_a = tGen.getInt(colIdx, i);
			String name_a = ref_vol.getName(id_a);
			TableAdapter t = tGen.getTable(colRes, i);
			addResultDetailsToOutput(t, 7, "VaR by Volatility", "VaR by Volatility", id_a, name_a, 0, "== Overall ==", "");
			t.dispose();
			t = null;
		}

		this.updateStatus("Extracting Higher Level Results", 85);
		// handle higher level results depending on selected detail level
		switch (this.detailLevel) {
		case High_Transaction:
			// VaR by transaction

			logMessage("Extracting VaR by Transaction Result", EnumLogLevel.INFO);

			// get results for transaction
			resType = EnumResultType.VaRByTrans.getValue();
			rowIds = tGen.findRowIds("[result_type] == " + resType);

			// retrieve reference of transactions
			Table tRef = this.qry == null ? null : RiskConstants.getIO().runSQL(
							"SELECT ab.deal_tracking_num, ab.tran_num, ab.reference "
							+ "FROM ab_tran ab, query_result qr " + "WHERE qr.query_result = ab.tran_num AND qr.unique_id = "
							+ this.qry.getId());
			// join for reference
			JoinSpecification transSpec = RiskConstants.getTable()
					.createJoinSpecification("p_2", "deal_tracking_num");

			int iPColId = tTemp.getColumnIndex("p_2");
			int iResColId = tTemp.getColumnIndex("res_val");
			int iCompColId = tTemp.getColumnIndex("comp_val");

			// for each trans, collect into single table the e_res and cvar
			for (int i : rowIds) {
				TableAdapter t = tGen.getTable(colRes, i);

				// add id (p_2) and value to output table
				StaticTable tempView = t.createView("id,result,Component VaR",
						"[result] != 0.0 or [Component VaR] != 0.0");

				int iCnt = tempView.getRowCount();
				if (iCnt > 0) {
					tTemp.addRows(iCnt);

					// In transaction rows, p_2 holds the result's id column, and the reference
					// join on deal_tracking_num depends on that.
					tTemp.setColumnValues(iPColId, tempView
							.getColumnValuesAsInt(tempView.getColumnId("id")));
					tTemp.setColumnValues(iResColId, tempView
							.getColumnValuesAsDouble(tempView.getColumnId("result")));
					tTemp.setColumnValues(iCompColId, tempView
							.getColumnValuesAsDouble(tempView.getColumnId("Component VaR")));

					// Result class numbers: 3 is overall VaR, 4 is delta, 5 is vega, 6 is index, 7
					// is volatility, 10 is transaction and 11 is Monte Carlo statistics. Index and
					// volatility gridpoint rows reuse 6 and 7, and are told apart only by
					// class_name.
					tTemp.setColumnValues(iColRes, 10);
					tTemp.setColumnValues(iColClass, "VaR by Transaction");

					tTemp.setColumnValues(iColName, "Tran #");
					if (tRef != null)
						transSpec.fill(tTemp.getTable(), "p_2_name", tRef, "reference");

					tOutput.copyRows(tTemp);
					tTemp.clearData();
				}

				tempView.dispose();
				tempView = null;
				// t is not disposed here, unlike the other per-row tables taken from tGen.
				t = null;
			}

			if (tRef != null)
				{
				tRef.dispose();
				tRef = null;
				}

			// Monte-Carlo VaR statistics

			logMessage("Extracting Monte Carlo VaR Statistics Result", EnumLogLevel.INFO);
			TableAdapter tMCStats = new TableAdapter(simRes.getResultsGen(EnumResultType.MonteCarloVaRStatistics, 0, 0, 0));

			tMCStats.addColumn("grp_name", EnumColType.String);
			tMCStats.fillColumn("Summary Group", "grp_name", EnumReferenceTable.VarSummaryGroup);

			// iterate over summary groups as second level and fill first level with histogram
			int iColGrp = tMCStats.getColumnIndex("Summary Group");
			int iColHist = tMCStats.getColumnIndex("Histogram");
			int iCount = tMCStats.getRowCount();
			// One tTemp row is created per statistics row. grp_label and grp_name stay fixed
			// across the column loop below.
			tTemp.addRows(iCount);

			tTemp.setColumnValues(iColRes, 11);
			tTemp.setColumnValues(iColClass, "Monte-Carlo VaR Statistics");

			tTemp.copyColumnData(tMCStats, tMCStats.getColumnIndex("Summary Item"), tTemp
							.getColumnIndex("grp_label"));
			tTemp.copyColumnData(tMCStats, tMCStats.getColumnIndex("grp_name"), tTemp.getColumnIndex("grp_name"));

			// The loop walks the columns strictly between "Summary Group" and "Histogram" in
			// reverse order, writing one block of tTemp rows per statistic column. p_1 holds that
			// column's index and p_1_name holds its name. tTemp is not cleared inside the loop, so
			// each pass overwrites the same rows before copying them.
			for (int i = iColHist - 1; i > iColGrp; i--) {
				tTemp.setColumnValues(tTemp.getColumnIndex("p_1"), i);
				tTemp.setColumnValues(tTemp.getColumnIndex("p_1_name"), tMCStats.getColumnName(i));
				tTemp.copyColumnData(tMCStats, i, tTemp.getColumnIndex("res_val"));

				tOutput.copyRows(tTemp);
			}

			tMCStats.dispose();
			tMCStats = null;
			tTemp.clearData();

		case Medium_Gridpoint:
			// MC index gridpoint results and volatilities

			logMessage("Extracting VaR by Index Gridpoint Result", EnumLogLevel.INFO);

			// VaR by index
			resType = EnumResultType.VaRByIndexGridPoint.getValue();
			rowIds = tGen.findRowIds("[result_type] == " + resType);
			for (int i : rowIds) {
				int id_a = tGen.getInt(colIdx, i);
				String name_a = RiskConstants.getIndexLabels().getName(id_a);
				TableAdapter t = tGen.getTable(colRes, i);

				// use gridpoint labels (sensitivity labels for summary group)
				t.setColumnName(t.getColumnIndex("label"), "gpt_label");
				t.setColumnName(t.getColumnIndex("Summary Group Label"), "label");

				addResultDetailsToOutput(t, 6, "VaR by Index Gridpoint", "VaR by Index Gridpoint", id_a, name_a);
				t.dispose();
				t= null;
			}

			logMessage("Extracting VaR by Volatility Gridpoint Result", EnumLogLevel.INFO);

			// VaR by volatility
			resType = EnumResultType.VaRByVolatilityGridPoint.getValue();
			rowIds = tGen.findRowIds("[result_type] == " + resType);
			for (int i : rowIds) {
				int id_a = tGen.getInt(colIdx, i);
				String name_a = ref_vol.getName(id_a);
				TableAdapter t = tGen.getTable(colRes, i);

				// use gridpoint labels (sensitivity labels for summary group)
				t.setColumnName(t.getColumnIndex("label"), "gpt_label");
				t.setColumnName(t.getColumnIndex("Summary Group Label"), "label");

				addResultDetailsToOutput(t, 7, "VaR by Volatility Gridpoint", "VaR by Volatility Gridpoint", id_a, name_a);
				t.dispose();
				t = null;
			}
		}

		// clean up
		tGen.dispose();
		tGen = null;

		// rename the overall group of each result for correct filtering
		tOutput.setColumnValues(iColName, tOutput.findRowIds("[grp_name] == 'Overall'"), "== Overall ==");

		return tOutput;

	}

	/**
	 * Create the structure for the result table
	 */
	private TableAdapter createOutputTable() {
		TableAdapter a = new TableAdapter("VaR Results");

		a.addColumn("res_class", EnumColType.Int);
		a.addColumn("class_name", EnumColType.String);
		a.addColumn("p_1", EnumColType.Int);
		a.addColumn("p_1_name", EnumColType.String);
		a.addColumn("p_2", EnumColType.Int);
		a.addColumn("p_2_name", EnumColType.String);
		a.addColumn("grp_name", EnumColType.String);
		a.addColumn("grp_label", EnumColType.String);
		a.addColumn("mc_val", EnumColType.Double);
		a.addColumn("res_val", EnumColType.Double);
		a.addColumn("comp_val", EnumColType.Double);
		a.addColumn("exp_sf", EnumColType.Double);

		return a;
	}

}
