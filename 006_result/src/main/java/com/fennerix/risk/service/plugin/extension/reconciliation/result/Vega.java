/*
 * Reconciles the vega and gamma figures that a sensitivity result type reports against values
 * rebuilt from bumped revaluations. gatherReconciliationResults runs a base simulation and pulls
 * per-deal sensitivity rows from it. For each volatility, and for each layer when vol adjustments
 * are enabled, it runs simulations with an up and a down scenario. extractResults joins base, up
 * and down MTM onto the matching rows and stages them in tReport, and populateOutputTable moves
 * them into the accumulating tOutput. Finally computed vega and gamma are derived from the three
 * MTMs and compared with the reported values. initialize must run first, because it builds tReport
 * and sets the column index fields that later steps read.
 */
package com.fennerix.risk.service.plugin.extension.reconciliation.result;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.EnumVarianceInput;
import com.fennerix.openrisk.market.EnumVegaMethods;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.market.VolatilityLayer;
import com.fennerix.openrisk.simulation.EnumModificationVolatility;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.table.Table;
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

import java.util.Iterator;
import java.util.List;

/**
 * Uses state inherited from ReconciliationBase, such as simName, bUnreconciledOnly and
 * nextDayResultsDate, which decide how simulations are built and which rows are kept.
 */
public class Vega extends ReconciliationBase {
	/**
	 * Passed to the base constructor as the configuration layout version.
	 */
	private static final int XML_VERSION = 1;

	/**
	 * Staging table for the volatility being processed; extractResults appends to it and
	 * populateOutputTable empties it after each volatility.
	 */
	private TableAdapter tReport;
	/**
	 * Accumulates rows across all volatilities; stays null until the first populateOutputTable
	 * call clones tReport into it.
	 */
	private TableAdapter tOutput;

	/**
	 * Configuration text; "Yes" in any letter case makes every layer of a volatility get
	 * processed, and the same value is sent to the base scenario as the VegaAdj attribute.
	 */
	private String compVegaForVolAdj;
	/**
	 * Volatilities to reconcile from configuration; when empty it is filled with every distinct
	 * vol id found in the base results.
	 */
	private List<Volatility> volatilityList;
	/**
	 * Inner join on deal_num, deal_leg and deal_pdc, the same keys the MTM tables are grouped by
	 * in extractResults.
	 */
	private JoinSpecification joinSpec;
	/**
	 * Sensitivity epsilon passed to the base scenario as the Vega Epsilon attribute.
	 */
	private double dEpsilon;

	// Column Positions
	int iColVolInput;
	/**
	 * Indices set by createReportTable. tOutput is cloned from or appended with tReport rows, so
	 * the same indices address tOutput.
	 */
	int iColVega;
	int iColGamma;
	int iColMtm;
	int iColMtmUp;
	int iColMtmDown;
	int iColCompVega;
	int iColCompGamma;
	int iColTolVega;
	int iColTolGamma;
	int iColDiffVega;
	int iColDiffGamma;
	int iColReconVega;
	int iColReconGamma;

	public Vega() {
		super(XML_VERSION);
	}

	@Override
	public String getOutputReportName() {
		return "VegaReconciliation";
	}

	@Override
	public void modifyOutputParams(TableAdapter tOutput, ReconciliationConfiguration cfg) {
		int iCol;

		iCol = tOutput.addColumn("result_type", EnumColType.String);
		tOutput.setString(iCol, 0, EnumResultType.retrieve(cfg.getResultType()).getName());

		iCol = tOutput.addColumn("comp_vega_for_vol_adj", EnumColType.String);
		tOutput.setString(iCol, 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.COMP_VEGA_FOR_VOL_ADJUSTMENTS));

		iCol = tOutput.addColumn("sensitivity_epsilon", EnumColType.String);
		tOutput.setString(iCol, 0, CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.SENSITIVITY_EPSILON, false));
	}

	@Override
	public void initialize(ReportBase report, QueryResult result, String simName, String revalSvcName, ClosingDatasetType closingDataset, double dThreshold, boolean bUnreconciledOnly, ReconciliationConfiguration cfg) {
		super.initialize(report, result, simName, revalSvcName, closingDataset, dThreshold, bUnreconciledOnly, cfg);

		compVegaForVolAdj = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.COMP_VEGA_FOR_VOL_ADJUSTMENTS);
		volatilityList = CfgUtilities.getVolatilityList(cfg);
		dEpsilon = CfgUtilities.getFieldValueAsDouble(cfg, ConfigurationFieldType.SENSITIVITY_EPSILON);
		joinSpec = RiskConstants.getTable().createJoinSpecification("deal_num, deal_leg, deal_pdc", "deal_num, deal_leg, deal_pdc", EnumTableJoin.Inner);

		// Creating the report table also assigns all the iCol index fields.
		tReport = createReportTable();
		tOutput = null;
	}

	@Override
	public TableAdapter gatherReconciliationResults() {
		tReport.clearData();

		try {
			//
			// Run base simulation to allow for data extraction.
			//
			updateStatus("Running Base Simulation", 0);
			SimResults simResults = runBaseSimulation();
			updateStatus("Extracting Results", 15);
			// extractVegaInfo clones the data it needs, which is why the simulation results can be
			// disposed straight afterwards.
			TableAdapter results = extractVegaInfo(simResults);
			simResults.dispose();

			//
			// Bail out early if there aren't any results.
			//
			if (results == null) {
				// A null table means the base revaluation produced no table for the configured
				// result type.
				logMessage("Either the deals retrieved are not options or  all the options have expired ...", EnumLogLevel.INFO);
				return createCrystalOutputTable(tOutput);
			}

			//
			// Perform testing / set-up.
			//
			if (volatilityList.isEmpty()) {
				for (int volId : results.getDistinctValues("vol").getColumnValuesAsInt(0)) {
					Volatility volatility = (Volatility)RiskConstants.getMarketObject().getVarianceData(volId);
					volatilityList.add(volatility);
				}
			}

			//
			// Perform required reconciliations.
			//
			double prog = 20;
			// Splits the 20 to 80 progress range evenly: with 3 volatilities each step is 20,
			// giving statuses at 20, 40 and 60.
			double progIncrement = (80.0 - prog) / volatilityList.size();

			for (Volatility volatility : volatilityList) {
				int volId = volatility.getId();
				String volName = volatility.getName();
				EnumVegaMethods method = volatility.getVegaMethod();
				// One layer means only layer 0 is processed when vol adjustments are off.
				int layerCount = 1;

				// Sensitivity is computed per volatility; with vol adjustments enabled, each layer is reported separately
				if (compVegaForVolAdj.equalsIgnoreCase("Yes")) {
					layerCount = volatility.getLayerCount();
				}

				updateStatus("Running Modified Simulation & Extracting Results for " + volatility.getName(), (int)prog);
				prog += progIncrement;

				// The layer index also serves as the dimension_id that rows are matched on in
				// populateGptInfo and extractResults.
				for (int layer = 0; layer < layerCount; layer++) {
					try {
						VolatilityLayer volLayer = volatility.getLayer(layer);
						Table volInput = volLayer.getInputTable();
						// The shift grid is read with the same (col, row) indices as volInput, so
						// the two grids are treated as having the same shape.
						Table vegaShiftInput = volLayer.getInputTable(EnumVarianceInput.VegaShift);

						String[] colNames = volInput.getColumnNames().split(",");
						int rowCount = volInput.getRowCount();
						String[] rowNames = new String[rowCount];

						for (int i = 0; i < rowCount; i++) {
							rowNames[i] = volInput.getRowName(i);
						}

						int colCount = volInput.getColumnCount();

						// A parallel result type shifts the whole grid in one simulation.
						// Otherwise each cell, row or column is bumped separately, and a
						// one-column grid first has its column name written into gpt_name2 for
						// this vol so that name lookups match.
						if (getResultType().equals(EnumResultType.ParallelVolatilityVega)) {
							// Bump all GPTs at once and generate report
							bumpAllGpts(results, volInput, vegaShiftInput, volatility, volId, method, colNames, rowNames, rowCount, colCount, layer);
						} else {
							// Bump GPTs one at a time and generate report
							if (colCount == 1) {
								// In case of single column input, it contains the column names
								populateColumnNames(results, volId, colNames[0]);
							}

							bumpEachGpt(results, volInput, vegaShiftInput, volatility, volId, method, colNames, rowNames, rowCount, colCount, layer);
						}
					} catch (Exception e) {
						// A failure in one layer is logged and the loop goes on with the next
						// layer and volatility.
						logMessage("Issue encountered with Layer " + layer + " -- " + e.getLocalizedMessage(), EnumLogLevel.ERROR);
					}
				}
				// Runs once per volatility after all its layers, so every staged row is tagged
				// with this volatility's name.
				populateOutputTable(volName);
			}

			// Returns the raw table without the Crystal conversion when nothing was gathered.
			if (tOutput.isEmpty()) {
				return tOutput;
			}

			updateStatus("Reconciling", 80);

			//
			// Perform required calculations.
			//
			computeVegaGamma();
			// Computed vega is compared with the reported vega, and the next call does the same
			// for gamma; both write diff, tolerance and reconcile columns.
			computeDiffAndReconcile(tOutput, iColVega, iColCompVega, iColDiffVega, iColReconVega, iColTolVega);
			computeDiffAndReconcile(tOutput, iColGamma, iColCompGamma, iColDiffGamma, iColReconGamma, iColTolGamma);

			// The filtered table is built before the old one is disposed, because the filter reads
			// from it.
			if (bUnreconciledOnly) {
				TableAdapter tTemp = tOutput;
				tOutput = excludeReconciledResults(tTemp, "reconcile_vega,reconcile_gamma");
				tTemp.dispose();
			}
		} catch (Exception e) {
			// Any failure is logged as fatal, and the method still finalizes and returns whatever
			// tOutput holds.
			logMessage(e.getMessage(), EnumLogLevel.FATAL);
			e.printStackTrace();
		}

		updateStatus("Finalizing", 90);

		return createCrystalOutputTable(tOutput);
	}

	/**
	 * The vega method decides how many revaluations run: one per cell, one per column or one per
	 * row, each with an up and a down scenario.
	 */
	private void bumpEachGpt(TableAdapter tResults, Table volInput, Table vegaShiftInput, Volatility volatility, int volId, EnumVegaMethods method, String[] colNames, String[] rowNames, int rowCount, int colCount, int layer) {
		String gptName1, gptName2;
		SimResults modResults;

		// Different methods of running the simulation are used, depending on the vega method used:
		switch (method) {
			// populateGptInfo records shift and input even for a zero shift, but a simulation runs
			// only for a positive shift. Example: row 1M, column ATM, shift 0.01 gives scenarios
			// named with the suffix "(vol, 0, 1M/ATM)".
			case ByCell:
				// Bump one cell at a time. Run simulation for every cell with a positive vega shift.
				for (int row = 0; row < rowCount; row++) {
					gptName1 = rowNames[row];

					// If the GPT doesn't exist in Tran_Gpt_Vega for any of the deals, then no need for extracting results
					if (!gptExistsInTranGptVega(tResults, volId, gptName1, true)) {
						continue;
					}

					for (int col = 0; col < colCount; col++) {
						gptName2 = colNames[col];
						// The grid accessor takes the column first, then the row.
						double dShifts = vegaShiftInput.getDouble(col, row);

						populateGptInfo(tResults, volId, gptName1, gptName2, dShifts, volInput.getDouble(col, row), layer);
						if (dShifts > 0) {
							modResults = runModifiedSimulation(volatility, layer, gptName1, gptName2, dShifts);

							if (modResults != null) {
								// Results land only on rows whose vol, both gpt names and
								// dimension_id equal this cell and layer.
								extractResults(modResults, tResults, volId, gptName1, gptName2, layer);
							} else {
								logMessage("Simulation Failed", EnumLogLevel.FATAL);
							}
						}
					}
				}
				break;

			// gptName1 stays empty so that rows are matched on gpt_name2 alone. Each row of the
			// column is shifted by its own amount.
			case ByCol:
				// Bump several GPTs at once, one column at a time. Only applies to inputs with more than one column.
				if (colCount <= 1) {
					break;
				}

				for (int col = 0; col < colCount; col++) {
					gptName1 = "";
					gptName2 = colNames[col];

					if (!gptExistsInTranGptVega(tResults, volId, gptName2, false)) {
						continue;
					}

					double[] colVegaShifts = vegaShiftInput.getColumnValuesAsDouble(col);
					// Example: column shifts 0.01, 0.02 and 0 give dTotShift 0.03, which
					// populateGptInfo writes as vega_shift on every matched row.
					double dTotShift = vegaShiftInput.calcAsDouble(col, EnumColumnOperation.Sum);
					double dTotInput = volInput.calcAsDouble(col, EnumColumnOperation.Sum);

					populateGptInfo(tResults, volId, gptName1, gptName2, dTotShift, dTotInput, layer);

					if (dTotShift > 0) {
						// colVegaShifts has one entry per row, as does rowNames, so the overload
						// indexes the shifts by row.
						modResults = runModifiedSimulation(volatility, layer, rowNames, new String[] {
								gptName2
						}, colVegaShifts);

						if (modResults != null) {
							extractResults(modResults, tResults, volId, gptName1, gptName2, layer);
						} else {
							logMessage("Simulation Failed", EnumLogLevel.FATAL);
						}
					}
				}
				break;

			// Row values come back as Objects and are cast to Number, so every cell of both grids
			// must be numeric.
			case ByRow:
				// Bump several GPTs at once, one row at a time.
				for (int row = 0; row < rowCount; row++) {
					gptName1 = rowNames[row];

					if (!gptExistsInTranGptVega(tResults, volId, gptName1, true)) {
						continue;
					}

					Object[] rowVegaShifts = vegaShiftInput.getRowValues(row);
					Object[] rowAsOf = volInput.getRowValues(row);

					double[] rowShifts = new double[colCount];
					double[] rowInputs = new double[colCount];
					double rowTotShift = 0, rowTotInput = 0;

					for (int col = 0; col < colCount; col++) {
						rowShifts[col] = ((Number)rowVegaShifts[col]).doubleValue();
						rowInputs[col] = ((Number)rowAsOf[col]).doubleValue();
						rowTotShift += rowShifts[col];
						rowTotInput += rowInputs[col];
					}

					// An empty gptName2 makes populateGptInfo and extractResults match on
					// gpt_name1 alone.
					populateGptInfo(tResults, volId, gptName1, "", rowTotShift, rowTotInput, layer);

					// With a single column both arrays have length 1, so the overload takes index
					// row, which is 0, and that is the same single shift.
					if (rowTotShift > 0) {
						// Every column of the row is shifted by its own amount; the overload reads
						// the shift array by column when its length differs from the row count.
						modResults = runModifiedSimulation(volatility, layer, new String[] {
								gptName1
						}, colNames, rowShifts);

						if (modResults != null) {
							extractResults(modResults, tResults, volId, gptName1, "", layer);
							// The row branch disposes the results once extraction has copied what
							// it needs.
							modResults.dispose();
						} else {
							logMessage("Simulation Failed", EnumLogLevel.FATAL);
						}
					}
				}
				break;

			// Other vega methods run no simulation, so their rows receive no MTM values.
			default:
				break;
		}
	}

	/**
	 * Builds a single up and down pair in which every positive cell of the layer is shifted by its
	 * own amount. Exceptions are not caught here and reach the per-layer catch in
	 * gatherReconciliationResults.
	 */
	private void bumpAllGpts(TableAdapter tResults, Table volInput, Table vegaShiftInput, Volatility volatility, int volId, EnumVegaMethods method, String[] colNames, String[] rowNames, int rowCount, int colCount, int layer) {
		Simulation modSimulation = null;
		String suffix = "";

		// With no simulation name a new simulation is created and gets the plain "mtm" base
		// scenario. A named one is retrieved, and scnBase is created and disposed but never added.
		if (simName.isEmpty()) {
			modSimulation = RiskConstants.getSimulation().createSimulation(simName);
		} else {
			modSimulation = RiskConstants.getSimulation().retrieveSimulation(simName);
		}

		// Example: volatility V1, layer 0 gives "mtm+ (V1, 0)"; extractResults tells the scenarios
		// apart only by the "mtm+" and "mtm-" prefixes.
		suffix = " (" + volatility.getName() + ", " + layer + ")";

		Scenario scnBase = RiskConstants.getSimulation().createScenario("mtm");
		Scenario scnUp = RiskConstants.getSimulation().createScenario("mtm+" + suffix);
		Scenario scnDown = RiskConstants.getSimulation().createScenario("mtm-" + suffix);

		modifyBumpedScenario(scnBase);
		modifyBumpedScenario(scnUp);
		modifyBumpedScenario(scnDown);

		if (simName.isEmpty()) {
			modSimulation.addScenario(scnBase);
		}

		modSimulation.addScenario(scnUp);
		modSimulation.addScenario(scnDown);

		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < colCount; col++) {
				double shift = vegaShiftInput.getDouble(col, row);

				if (shift > 0) {
					// The sign is added as text in front of the formatted shift, one string for
					// the up scenario and one for the down.
					scnUp.setValue(EnumModificationVolatility.Input, volatility, layer, rowNames[row], colNames[col], "+" + RiskConstants.formatDouble(shift));
					scnDown.setValue(EnumModificationVolatility.Input, volatility, layer, rowNames[row], colNames[col], "-" + RiskConstants.formatDouble(shift));
				}
			}
		}

		// The cache is cleared so that the shifted inputs are used rather than earlier results.
		modSimulation.setClearCache(true);
		SimResults simResults = getSimResults(modSimulation);

		if (simResults != null) {
			// Both names are empty, so extractResults matches every row of this vol and layer.
			extractResults(simResults, tResults, volId, "", "", layer);
			simResults.dispose();
		} else {
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
		}

		scnBase.dispose();
		scnUp.dispose();
		scnDown.dispose();
		modSimulation.dispose();
	}

	/**
	 * Builds a filter on vol plus gpt_name1, or gpt_name2 when firstGpt is false. Returns true
	 * when at least one row matches.
	 */
	private boolean gptExistsInTranGptVega(TableAdapter tResults, int volId, String gptName, boolean firstGpt) {
		String strExp = "[vol] == " + volId + " and [gpt_name1] == '" + gptName + "'";

		if (!firstGpt) {
			strExp = "[vol] == " + volId + " and [gpt_name2] == '" + gptName + "'";
		}

		int[] rowIds = tResults.findRowIds(strExp);

		if (rowIds.length == 0) {
			return false;
		}

		return true;
	}

	@Override
	protected void modifyBaseScenario(Scenario scenario) {
		ResultTypes resultsTypes = scenario.getResultTypes();
		resultsTypes.clear();
		resultsTypes.add(getResultType());
		resultsTypes.add(EnumResultType.MtmDetail);

		addResultCfg(scenario, EnumResultAttributeGroup.Vega, EnumResultAttribute.VegaAdj, compVegaForVolAdj);
		addResultCfg(scenario, EnumResultAttributeGroup.Vega, EnumResultAttribute.Epsilon, dEpsilon);

		if (getResultType().equals(EnumResultType.NextDayTranGptVegaByLeg)) {
			addResultCfg(scenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.NextDayDate, nextDayResultsDate);
		}
	}

	/**
	 * Bumped scenarios request only MtmDetail, the only figure read from them.
	 */
	protected void modifyBumpedScenario(Scenario scenario) {
		ResultTypes resultType = scenario.getResultTypes();

		resultType.clear();
		resultType.add(EnumResultType.MtmDetail);
	}

	/**
	 * Runs one simulation shifting a single grid point up and down. Any exception is logged and
	 * null is returned, which callers report as a failed simulation.
	 */
	protected SimResults runModifiedSimulation(Volatility volatility, int layer, String gptName1, String gptName2, double dVegaShift) {
		SimResults modResults = null;
		Simulation modSimulation = null;
		String suffix = "";

		try {
			if (simName.isEmpty()) {
				modSimulation = RiskConstants.getSimulation().createSimulation(simName);
			} else {
				modSimulation = RiskConstants.getSimulation().retrieveSimulation(simName);
			}

			suffix = " (" + volatility.getName() + ", " + layer + ", " + gptName1 + "/" + gptName2 + ")";

			Scenario scnBase = RiskConstants.getSimulation().createScenario("mtm");
			Scenario scnUp = RiskConstants.getSimulation().createScenario("mtm+" + suffix);
			Scenario scnDown = RiskConstants.getSimulation().createScenario("mtm-" + suffix);

			// The shifts are set before the result types are reset; modifyBumpedScenario touches
			// only result types.
			scnUp.setValue(EnumModificationVolatility.Input, volatility, layer, gptName1, gptName2, "+" + RiskConstants.formatDouble(dVegaShift));
			scnDown.setValue(EnumModificationVolatility.Input, volatility, layer, gptName1, gptName2, "-" + RiskConstants.formatDouble(dVegaShift));

			modifyBumpedScenario(scnBase);
			modifyBumpedScenario(scnUp);
			modifyBumpedScenario(scnDown);

			if (simName.isEmpty()) {
				modSimulation.addScenario(scnBase);
			}

			modSimulation.addScenario(scnUp);
			modSimulation.addScenario(scnDown);

			modSimulation.setClearCache(true);
			modResults = getSimResults(modSimulation);

			// Scenarios and the simulation are disposed once results are obtained, while the
			// results themselves go back to the caller.
			scnBase.dispose();
			scnUp.dispose();
			scnDown.dispose();
			modSimulation.dispose();
		} catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
			e.printStackTrace();
			modResults = null;
		}

		return modResults;
	}

	/**
	 * Shifts every row and column pair of the given names, using rowShifts indexed by row, or by
	 * column when its length differs from the number of row names.
	 */
	protected SimResults runModifiedSimulation(Volatility volatility, int layer, String[] rowNames, String[] colNames, double[] rowShifts) {
		SimResults modResults = null;
		Simulation modSimulation = null;
		String suffix = "";

		try {
			if (simName.isEmpty()) {
				modSimulation = RiskConstants.getSimulation().createSimulation(simName);
			} else {
				modSimulation = RiskConstants.getSimulation().retrieveSimulation(simName);
			}

			suffix = " (" + volatility.getName() + ", " + layer + ")";

			Scenario scnBase = RiskConstants.getSimulation().createScenario("mtm");
			Scenario scnUp = RiskConstants.getSimulation().createScenario("mtm+" + suffix);
			Scenario scnDown = RiskConstants.getSimulation().createScenario("mtm-" + suffix);

			// Unlike bumpAllGpts, every pair is shifted, including pairs whose shift is zero.
			for (int row = 0; row < rowNames.length; row++) {
				for (int col = 0; col < colNames.length; col++) {
					double shift = rowShifts[rowShifts.length == rowNames.length ? row : col];
					scnUp.setValue(EnumModificationVolatility.Input, volatility, layer, rowNames[row], colNames[col], "+" + RiskConstants.formatDouble(shift));
					scnDown.setValue(EnumModificationVolatility.Input, volatility, layer, rowNames[row], colNames[col], "-" + RiskConstants.formatDouble(shift));
				}
			}

			modifyBumpedScenario(scnBase);
			modifyBumpedScenario(scnUp);
			modifyBumpedScenario(scnDown);

			if (simName.isEmpty()) {
				modSimulation.addScenario(scnBase);
			}

			modSimulation.addScenario(scnUp);
			modSimulation.addScenario(scnDown);

			modSimulation.setClearCache(true);
			modResults = getSimResults(modSimulation);

			scnBase.dispose();
			scnUp.dispose();
			scnDown.dispose();
			modSimulation.dispose();
		} catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
			e.printStackTrace();
			modResults = null;
		}

		return modResults;
	}

	/**
	 * Reads the configured result type from item 0 with zero indices and returns null if that
	 * table is null. It otherwise builds a table whose final column order matches
	 * createReportTable, so its rows can be copied into tReport.
	 */
	private TableAdapter extractVegaInfo(SimResults simResults) {
		TableAdapter adapter = new TableAdapter(((RevalResults)simResults.getItem(0)).getResultsGen(getResultType(), 0, 0, 0));

		if (adapter.isNull()) {
			return null;
		}

		TableAdapter tOutput = null;

		// The parallel result has no grid point columns, so the six gpt columns are inserted empty
		// at positions 3 to 8 and vega_method is left blank.
		if (getResultType().equals(EnumResultType.ParallelVolatilityVega)) {
			adapter.sortColumnsByName("deal_num, vol/cor", true);
			tOutput = adapter.cloneData("deal_num, vol/cor, dimension_id, deal_leg, deal_pdc, vega, vega_gamma");
			tOutput.insertColumn("gpt_id1", EnumColType.Int, 3);
			tOutput.insertColumn("gpt_lbl1", EnumColType.String, 4);
			tOutput.insertColumn("gpt_name1", EnumColType.String, 5);
			tOutput.insertColumn("gpt_id2", EnumColType.Int, 6);
			tOutput.insertColumn("gpt_lbl2", EnumColType.String, 7);
			tOutput.insertColumn("gpt_name2", EnumColType.String, 8);
			tOutput.addColumn("vega_method", EnumColType.String);
		} else {
			adapter.sortColumnsByName("deal_num, vol/cor, gpt_id1, gpt_id2", true);
			tOutput = adapter.cloneData("deal_num, vol/cor, dimension_id, gpt_id1, gpt_lbl1, gpt_name1, gpt_id2, gpt_lbl2, gpt_name2, deal_leg, deal_pdc, vega, vega_gamma");
			// The method arrives as an int and is turned into its name row by row; row i of the
			// clone is filled from row i of the source.
			int iColMethod = adapter.getColumnIndex("vega_method");
			tOutput.addColumn("vega_method", EnumColType.String);
			int iColMethodName = tOutput.getColumnIndex("vega_method");

			for (int i = 0; i < adapter.getRowCount(); i++) {
				tOutput.setString(iColMethodName, i, EnumVegaMethods.retrieve(adapter.getInt(iColMethod, i)).getName());
			}
		}

		// Rename columns to match the report table
		tOutput.setColumnName(1, "vol");
		// Column 1 is vol/cor before vol_input is inserted at position 0, which shifts the renamed
		// vol column to index 2 as in the report layout.
		int iColGamma = tOutput.getColumnIndex("vega_gamma");
		tOutput.setColumnName(iColGamma, "gamma");

		tOutput.insertColumn("vol_input", EnumColType.String, 0);
		tOutput.addColumn("input", EnumColType.Double);
		tOutput.addColumn("vega_shift", EnumColType.Double);
		tOutput.addColumn("currency", EnumColType.String);
		tOutput.addColumn("mtm", EnumColType.Double);
		tOutput.addColumn("mtm+", EnumColType.Double);
		tOutput.addColumn("mtm-", EnumColType.Double);
		tOutput.addColumn("computed_vega", EnumColType.Double);
		tOutput.addColumn("computed_gamma", EnumColType.Double);
		tOutput.addColumn("tolerance_vega", EnumColType.Double);
		tOutput.addColumn("tolerance_gamma", EnumColType.Double);
		tOutput.addColumn("diff_vega", EnumColType.Double);
		tOutput.addColumn("diff_gamma", EnumColType.Double);
		tOutput.addColumn("reconcile_vega", EnumColType.String);
		tOutput.addColumn("reconcile_gamma", EnumColType.String);

		return tOutput;
	}

	/**
	 * Writes the one column name into gpt_name2 for every row of the vol, so later filters that
	 * include gpt_name2 still match.
	 */
	private void populateColumnNames(TableAdapter adapter, int volId, String colName) {
		String strExp = "vol == " + volId;
		int[] rowIds = adapter.findRowIds(strExp);
		int iColgptName2 = adapter.getColumnIndex("gpt_name2");

		adapter.setColumnValues(iColgptName2, rowIds, colName);
	}

	/**
	 * An empty name is left out of the filter. iDimId receives the layer index, so only rows of
	 * that layer get the shift and input values.
	 */
	private void populateGptInfo(TableAdapter adapter, int volId, String gptName1, String gptName2, double dShift, double dVolSurIn, int iDimId) {
		String strExp = "[vol] == " + volId + " AND [gpt_name1] == '" + gptName1 + "' AND [gpt_name2] == '" + gptName2 + "' AND [dimension_id] == " + iDimId;

		if (gptName2.isEmpty()) {
			strExp = "[vol] == " + volId + " AND [gpt_name1] == '" + gptName1 + "' AND [dimension_id] == " + iDimId;
		} else if (gptName1.isEmpty()) {
			strExp = "[vol] == " + volId + " AND [gpt_name2] == '" + gptName2 + "' AND [dimension_id] == " + iDimId;
		}

		int[] rowIds = adapter.findRowIds(strExp);

		int iColVegaShift = adapter.getColumnIndex("vega_shift");
		adapter.setColumnValues(iColVegaShift, rowIds, dShift);

		int iColInput = adapter.getColumnIndex("input");
		adapter.setColumnValues(iColInput, rowIds, dVolSurIn);
	}

	/**
	 * Clones the rows that match the given names and layer, with both names empty meaning all rows
	 * for the vol. It then joins base, up and down MTM onto them by deal keys and appends them to
	 * tReport.
	 */
	private void extractResults(SimResults results, TableAdapter adapter, int volId, String gptName1, String gptName2, int iDimId) {
		String strExp = "[vol] == " + volId + " AND [gpt_name1] == '" + gptName1 + "' AND [gpt_name2] == '" + gptName2 + "' AND [dimension_id] == " + iDimId;

		if (gptName2.isEmpty() && gptName1.isEmpty()) {
			strExp = "[vol] == " + volId + " AND [dimension_id] == " + iDimId;
		} else if (gptName2.isEmpty()) {
			strExp = "[vol] == " + volId + " AND [gpt_name1] == '" + gptName1 + "' AND [dimension_id] == " + iDimId;
		} else if (gptName1.isEmpty()) {
			strExp = "[vol] == " + volId + " AND [gpt_name2] == '" + gptName2 + "' AND [dimension_id] == " + iDimId;
		}

		TableAdapter tPartial = adapter.cloneData(adapter.getColumnNamesAsString(), strExp);

		if (tPartial.getRowCount() > 0) {
			TableAdapter tMtm = null;
			TableAdapter tMtmUp = null;
			TableAdapter tMtmDown = null;

			String aggColName = "deal_num, deal_leg, deal_pdc";

			// Example: a scenario named "mtm+ (V1, 0, 1M/ATM)" fills tMtmUp, and "mtm" fills tMtm.
			for (Iterator iterator = results.iterator(); iterator.hasNext();) {
				RevalResults result = (RevalResults)iterator.next();

				// "mtm" exactly, or else the first scenario that is not a bump, is the base (a named
				// simulation supplies its own base scenario).
				if (result.getScenarioName().equals("mtm") || (tMtm == null && !result.getScenarioName().startsWith("mtm+")
						&& !result.getScenarioName().startsWith("mtm-"))) {
					// The unshifted figures are read from item 0 of the results, not from the
					// scenario that matched; this relies on the base scenario being the
					// first item.
					tMtm = new TableAdapter(((RevalResults)results.getItem(0)).getResultsGen(EnumResultType.MtmDetail, 0, 0, 0));
					// Grouping sums pv per deal, leg, pdc and currency; the summed column is "Sum
					// pv", which the joins below read.
					tMtm = tMtm.calcByGroup(aggColName + ", currency", "pv");
					tMtm.sortColumnsByName(aggColName + ", currency", true);
					tMtm.addColumn("scurrency", EnumColType.String);
					// Turns the currency id into its reference-table name in scurrency, which
					// becomes the report's currency column.
					tMtm.fillColumn(tMtm.getColumnIndex("currency"), tMtm.getColumnIndex("scurrency"), EnumReferenceTable.Currency);
				} else if (result.getScenarioName().startsWith("mtm+")) {
					tMtmUp = new TableAdapter(result.getResultsGen(EnumResultType.MtmDetail, 0, 0, 0).calcByGroup(aggColName, "pv"));
				} else if (result.getScenarioName().startsWith("mtm-")) {
					tMtmDown = new TableAdapter(result.getResultsGen(EnumResultType.MtmDetail, 0, 0, 0).calcByGroup(aggColName, "pv"));
				}
			}

			// For each row with matching deal keys, copies the summed pv and currency name onto
			// tPartial; up and down contribute pv only.
			joinSpec.fill(tPartial.getTable(), "mtm, currency", tMtm.getTable(), "Sum pv, scurrency");
			joinSpec.fill(tPartial.getTable(), "mtm+", tMtmUp.getTable(), "Sum pv");
			joinSpec.fill(tPartial.getTable(), "mtm-", tMtmDown.getTable(), "Sum pv");

			// Rows are staged in tReport and moved to tOutput only when populateOutputTable runs
			// for the volatility.
			tReport.copyRows(tPartial);

			tMtm.dispose();
			tMtmUp.dispose();
			tMtmDown.dispose();
		}
	}

	/**
	 * Central differences of the shifted PVs, not divided by the shift size. Example: mtm 100,
	 * mtm+ 103, mtm- 98 gives vega (103-98)/2 = 2.5 and gamma 103+98-200 = 1.
	 */
	private void computeVegaGamma() {
		int rowCount = tOutput.getRowCount();

		for (int row = 0; row < rowCount; row++) {
			double mtm = tOutput.getDouble(iColMtm, row);
			double mtmUp = tOutput.getDouble(iColMtmUp, row);
			double mtmDown = tOutput.getDouble(iColMtmDown, row);
			double vega = (mtmUp - mtmDown) / 2;
			double gamma = mtmUp + mtmDown - (2 * mtm);

			tOutput.setDouble(iColCompVega, row, vega);
			tOutput.setDouble(iColCompGamma, row, gamma);
		}
	}

	/**
	 * Defines the staging layout and records the indices of the columns later read or written by
	 * position; extractVegaInfo must produce the same order.
	 */
	protected TableAdapter createReportTable() {
		TableAdapter adapter = new TableAdapter();

		iColVolInput = adapter.addColumn("vol_input", EnumColType.String);
		adapter.addColumn("deal_num", EnumColType.Int);
		adapter.addColumn("vol", EnumColType.Int);
		adapter.addColumn("dimension_id", EnumColType.Int);
		adapter.addColumn("gpt_id1", EnumColType.Int);
		adapter.addColumn("gpt_lbl1", EnumColType.String);
		adapter.addColumn("gpt_name1", EnumColType.String);
		adapter.addColumn("gpt_id2", EnumColType.Int);
		adapter.addColumn("gpt_lbl2", EnumColType.String);
		adapter.addColumn("gpt_name2", EnumColType.String);
		adapter.addColumn("deal_leg", EnumColType.Int);
		adapter.addColumn("deal_pdc", EnumColType.Int);
		iColVega = adapter.addColumn("vega", EnumColType.Double);
		iColGamma = adapter.addColumn("gamma", EnumColType.Double);
		adapter.addColumn("vega_method", EnumColType.String);
		adapter.addColumn("input", EnumColType.Double);
		adapter.addColumn("vega_shift", EnumColType.Double);
		adapter.addColumn("currency", EnumColType.String);
		iColMtm = adapter.addColumn("mtm", EnumColType.Double);
		iColMtmUp = adapter.addColumn("mtm+", EnumColType.Double);
		iColMtmDown = adapter.addColumn("mtm-", EnumColType.Double);
		iColCompVega = adapter.addColumn("computed_vega", EnumColType.Double);
		iColCompGamma = adapter.addColumn("computed_gamma", EnumColType.Double);
		iColTolVega = adapter.addColumn("tolerance_vega", EnumColType.Double);
		iColTolGamma = adapter.addColumn("tolerance_gamma", EnumColType.Double);
		iColDiffVega = adapter.addColumn("diff_vega", EnumColType.Double);
		iColDiffGamma = adapter.addColumn("diff_gamma", EnumColType.Double);
		iColReconVega = adapter.addColumn("reconcile_vega", EnumColType.String);
		iColReconGamma = adapter.addColumn("reconcile_gamma", EnumColType.String);

		return adapter;
	}

	/**
	 * Tags all staged rows with the volatility name, clones them into tOutput on the first call
	 * and appends them afterwards, then empties tReport for the next volatility.
	 */
	private void populateOutputTable(String volName) {
		// Update column 'VolInput' with Volatility Input name
		tReport.setColumnValues(iColVolInput, volName);

		if (tOutput == null) {
			tOutput = tReport.cloneData();
		} else {
			tOutput.copyRows(tReport);
		}

		tReport.clearData();
	}
}
