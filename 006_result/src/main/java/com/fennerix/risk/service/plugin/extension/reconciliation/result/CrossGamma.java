/*
 * Reconciles a cross-gamma result reported by a base simulation against a value recomputed by
 * finite differences. initialize reads the configuration and builds the empty report table, and
 * the column positions of that table are kept in the iCol fields. gatherReconciliationResults runs
 * the base simulation, loads its cross-gamma rows through extractCrossGammaInfo and walks them in
 * grid point pair order. For each pair with a positive delta shift, runModifiedSimulation revalues
 * four scenarios that bump both grid points up or down, and extractResults joins the summed MTM
 * per deal into the matching rows and copies them into the report table. computeCrossGamma then
 * derives the value from the four MTMs, and the difference and reconcile columns are filled from
 * it.
 */
package com.fennerix.risk.service.plugin.extension.reconciliation.result;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.ClosingDatasetType;
import com.fennerix.openrisk.market.EnumGptField;
import com.fennerix.openrisk.market.EnumGptShift;
import com.fennerix.openrisk.market.GridPoint;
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
 * State is shared across calls: initialize must run before gatherReconciliationResults, because it
 * sets the configuration fields, the join spec and the report table that the gather step clears
 * and fills.
 */
public class CrossGamma extends ReconciliationBase {

	private static final int XML_VERSION = 1;
	/**
	 * Report table. gatherReconciliationResults replaces it with a filtered copy when only
	 * unreconciled rows are kept, so a reference to the old table taken before that call points at
	 * a disposed table.
	 */
	private TableAdapter tOutput;
	/**
	 * Column positions assigned by createReportTable. They are also used on the table built by
	 * extractCrossGammaInfo, which produces the same column order, so adding or moving a column in
	 * one method needs the same change in the other.
	 */
	int iColIndex1, iColIndex2;
	int iColIndexId1, iColGpt1, iColCrossGamma, iColCcy, iColIndexId2, iColGpt2;
	int iColMtmUpUp, iColMtmUpDown, iColMtmDownUp, iColMtmDownDown;
	int iColCompCrossGamma, iColTolerance, iColDifference, iColReconcile;
	// Grid point information columns
	int iColGptLabel1, iColGptLabel2;
	int iColDeltaShift1, iColDeltaShift2;
	int iColSensitivity1, iColSensitivity2;
	int iColGptInput1, iColGptInput2;
	int iColEffInput1, iColEffInput2;
	private List<Index> indexList;
	private CalculationCcy calcCcy;
	/**
	 * Assigned only in modifyBaseScenario from the base scenario's currency, so it stays null
	 * until that hook has run; both currency conversions receive it.
	 */
	private Currency scenarioBaseCcy;
	/**
	 * Passed to the base scenario as the CrossEpsilon result attribute.
	 */
	private double dEpsilon;
	/**
	 * Inner join on deal_num, deal_leg and deal_pdc, which extractResults uses to write each
	 * bumped scenario's summed pv into the rows of the same deal.
	 */
	private JoinSpecification joinSpec;
	private String groupColumns;

	public CrossGamma() {
		super(CrossGamma.XML_VERSION);
	}

	public String getOutputReportName() {
		return "CrossGammaReconciliation";
	}

	/**
	 * Writes the result type name, the calculation currency and the sensitivity epsilon into row 0
	 * of the parameter table, each as a new string column.
	 */
	public void modifyOutputParams(TableAdapter tParams, ReconciliationConfiguration configuration) {
		int iCol = tParams.addColumn("result_type", EnumColType.String);
		tParams.setString(iCol, 0, EnumResultType.retrieve(configuration.getResultType()).getName());
		iCol = tParams.addColumn("calculation_ccy", EnumColType.String);
		tParams.setString(iCol, 0, CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.CALCULATION_CCY));
		iCol = tParams.addColumn("sensitivity_epsilon", EnumColType.String);
		tParams.setString(iCol, 0, CfgUtilities.getFieldValueAsString(configuration,
				ConfigurationFieldType.SENSITIVITY_EPSILON, false));
	}

	@Override
	public void initialize(ReportBase report, QueryResult qrResults, String simName, String revalSvcName,
			ClosingDatasetType datasetType, double threshold, boolean bUnreconciledOnly, ReconciliationConfiguration configuration) {
		super.initialize(report, qrResults, simName, revalSvcName, datasetType, threshold, bUnreconciledOnly, configuration);
		// These settings feed both the scenario configuration in modifyBaseScenario and the
		// currency conversions in gatherReconciliationResults.
		calcCcy = CalculationCcy.fromName(CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.CALCULATION_CCY));
		// Indexes used to filter the results
		indexList = CfgUtilities.getIndexList(configuration);
		dEpsilon = CfgUtilities.getFieldValueAsDouble(configuration, ConfigurationFieldType.SENSITIVITY_EPSILON);
		joinSpec = RiskConstants.getTable().createJoinSpecification("deal_num, deal_leg, deal_pdc", "deal_num, deal_leg, deal_pdc",
				EnumTableJoin.Inner);
		groupColumns = "deal_num, deal_leg, deal_pdc";
		// Also sets every iCol field as a side effect, so the column positions are valid only
		// after this line.
		tOutput = createReportTable();
	}

	public TableAdapter gatherReconciliationResults() {
		// Emptying the table lets repeated calls on the same instance start without rows from an
		// earlier run.
		tOutput.clearData();
		// Create simulation and run base scenario
		updateStatus("Running Base Simulation", 0);
		SimResults baseSimResult = runBaseSimulation();
		updateStatus("Extracting Results", 15);
		// Load tran gpt results into table
		TableAdapter tTmp = extractCrossGammaInfo(baseSimResult);
		// A null table means the base result was absent, and the empty report table is returned as
		// it is.
		if (tTmp == null) {
			logMessage("Simulation failed to retrieve table " + getResultType(), EnumLogLevel.INFO);
			return createCrystalOutputTable(tOutput);
		}
		try {
			// Cached ids and grid point data from the previous row. An id of -1 is never matched,
			// so the first row always loads both indexes and both grid points.
			int indexId1 = -1, indexId2 = -1;
			int gptId1 = -1, gptId2 = -1;
			double dGptInput1 = 0.0, dGptInput2 = 0.0, dEffInput1 = 0.0, dEffInput2 = 0.0;
			double dDelta1 = 0.0, dDelta2 = 0.0;
			boolean bPairDone = false;
			String sIndexLbl1 = "", sIndexLbl2 = "", sGptLbl1 = "", sGptLbl2 = "";
			EnumGptShift eGptShift1 = null, eGptShift2 = null;
			Index index1 = null, index2 = null;
			GridPoint gptPt1 = null, gptPt2 = null;
			// The rows are sorted by index1, index2, gpt_id1 and gpt_id2, so all rows of one grid
			// point pair are adjacent and the caches below reload only when a key changes.
			for (int i = 0, iNumRows = tTmp.getRowCount(); i < iNumRows; i++) {
				int iIndexId1 = tTmp.getInt(iColIndexId1, i), iIndexId2 = tTmp.getInt(iColIndexId2, i);
				int iGptId1 = tTmp.getInt(iColGpt1, i), iGptId2 = tTmp.getInt(iColGpt2, i);
				if (iIndexId1 != indexId1) {
					// Change in index so update cached values
					if (index1 != null) {
						index1.dispose();
					}
					index1 = RiskConstants.getMarketObject().getIndex(iIndexId1);
					sIndexLbl1 = index1.getLabel().isEmpty() ? index1.getName() : index1.getLabel();
					indexId1 = iIndexId1;
					gptId1 = -1;  // Force value reload
				}
				if (iGptId1 != gptId1) {
					gptPt1 = index1.getGridPoints().getGridPoint(iGptId1);
					sGptLbl1 = gptPt1.getName();
					dDelta1 = gptPt1.getDeltaShift();
					eGptShift1 = gptPt1.getDeltaShiftType();
					// A grid point whose value cannot be read gets 0.0 and a warning, and its pair
					// is still processed.
					try {
						dGptInput1 = gptPt1.getValue(EnumGptField.UserInput);
					} catch (Exception ex) {
						dGptInput1 = 0.0;
						logMessage("GridPoint '" + sGptLbl1 + "' " + ex.getLocalizedMessage(), EnumLogLevel.WARN);
					}
					try {
						dEffInput1 = gptPt1.getValue(EnumGptField.EffInput);
					} catch (Exception ex) {
						dEffInput1 = 0.0;
						logMessage("GridPoint '" + sGptLbl1 + "' " + ex.getLocalizedMessage(), EnumLogLevel.WARN);
					}
					gptId1 = iGptId1;
					bPairDone = false;
				}
				if (iIndexId2 != indexId2) {
					// Change in index so update cached values
					if (index2 != null && iIndexId1 != indexId2) {
						index2.dispose();
					}
					index2 = RiskConstants.getMarketObject().getIndex(iIndexId2);
					sIndexLbl2 = index2.getLabel().isEmpty() ? index2.getName() : index2.getLabel();
					indexId2 = iIndexId2;
					gptId2 = -1;  // Force value reload
				}
				if (iGptId2 != gptId2) {
					gptPt2 = index2.getGridPoints().getGridPoint(iGptId2);
					sGptLbl2 = gptPt2.getName();
					dDelta2 = gptPt2.getDeltaShift();
					eGptShift2 = gptPt2.getDeltaShiftType();
					try {
						dGptInput2 = gptPt2.getValue(EnumGptField.UserInput);
					} catch (Exception ex) {
						dGptInput2 = 0.0;
						logMessage("GridPoint '" + sGptLbl2 + "' " + ex.getLocalizedMessage(), EnumLogLevel.WARN);
					}
					try {
						dEffInput2 = gptPt2.getValue(EnumGptField.EffInput);
					} catch (Exception ex) {
						dEffInput2 = 0.0;
						logMessage("GridPoint '" + sGptLbl2 + "' " + ex.getLocalizedMessage(), EnumLogLevel.WARN);
					}
					gptId2 = iGptId2;
					bPairDone = false;
				}
				// Pairs where neither delta shift is above zero run no bumped simulation. Their
				// rows are therefore never copied into tOutput and are missing from the report.
				if (!bPairDone && (dDelta1 > 0.0 || dDelta2 > 0.0)) {
					// Build simulation and run bumped scenarios for this grid point pair
					SimResults simResult = runModifiedSimulation(index1, sGptLbl1, dDelta1, eGptShift1, index2, sGptLbl2, dDelta2, eGptShift2);
					if (simResult != null) {
						// The view selects every row of tTmp that has the current four keys, so
						// one simulation fills all deals sharing this grid point pair.
						StaticTable ttView = tTmp.createView(tTmp.getColumnNamesAsString(),
								tTmp.findRowIds("[index1] == " + indexId1 + " and [gpt_id1] == " + gptId1 + " and [index2] == " + indexId2
								+ " and [gpt_id2] == " + gptId2));
						// Only the view rows receive these values, and they are written before
						// extractResults copies those rows.
						populateGptInfo(ttView, sIndexLbl1, sGptLbl1, dDelta1, eGptShift1.getName(), dGptInput1, dEffInput1, sIndexLbl2, sGptLbl2,
								dDelta2, eGptShift2.getName(), dGptInput2, dEffInput2);
						extractResults(simResult, ttView, indexId1, gptId1, indexId2, gptId2);
						ttView.dispose();
						simResult.dispose();
					} else {
						// When the simulation fails, the rows of this pair are not copied, so the
						// pair is absent from the report instead of showing zero MTMs.
						logMessage("Simulation Failed for '" + sGptLbl1 + "' | '" + sGptLbl2 + "'", EnumLogLevel.FATAL);
					}
					// The next rows of the same pair are skipped, because they were already filled
					// through the view. A new grid point or index starts a new pair.
					bPairDone = true;
				}
			}
			updateStatus("Reconciling", 80);
			// Compute cross gamma from bumped results and compare to reported values
			convertPymtCcyToCalculationCcy(tOutput, new int[] { iColMtmUpUp, iColMtmDownUp, iColMtmUpDown, iColMtmDownDown }, iColCcy,
					iColIndexId1, calcCcy, scenarioBaseCcy);
			computeCrossGamma();
			convertCalculationCcyToIndexCcy(tOutput, new int[] { iColMtmUpUp, iColMtmDownUp, iColMtmUpDown, iColMtmDownDown, iColCompCrossGamma }, iColCcy,
					iColIndexId1, calcCcy, scenarioBaseCcy);
			// Fills the difference, tolerance and reconcile columns by comparing the reported
			// cross_gamma with the computed value.
			computeDiffAndReconcile(tOutput, iColCrossGamma, iColCompCrossGamma, iColDifference, iColReconcile, iColTolerance);
			if (bUnreconciledOnly) {
				TableAdapter tTmpFinal = tOutput;
				// The filtered table becomes the new tOutput and the unfiltered one is disposed
				// right after.
				tOutput = excludeReconciledResults(tOutput, "reconcile");
				tTmpFinal.dispose();
			}
			// Reached only when no exception was thrown above.
			baseSimResult.dispose();
		} catch (RuntimeException e) {
			logMessage(e.getMessage(), EnumLogLevel.FATAL);
			e.printStackTrace();
		}
		updateStatus("Finalizing", 90);
		return createCrystalOutputTable(tOutput);
	}

	/**
	 * Replaces the base scenario's result types with the configured cross-gamma type alone, and
	 * sets the delta-gamma attributes that the reported value depends on.
	 */
	protected void modifyBaseScenario(Scenario scenario) {
		ResultTypes resultTypes = scenario.getResultTypes();
		resultTypes.clear();
		resultTypes.add(getResultType());
		addResultCfg(scenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaFullDisplay, "Expand DF Deltas");
		addResultCfg(scenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.TranGptDeltaCurrency, calcCcy.getName());
		addResultCfg(scenario, EnumResultAttributeGroup.DeltaGamma, EnumResultAttribute.CrossEpsilon, dEpsilon);
		// The next-day date attribute is added only for the next-day result type.
		if (getResultType().equals(EnumResultType.NextDayCrossGamma)) {
			addResultCfg(scenario, EnumResultAttributeGroup.PNLDetail, EnumResultAttribute.NextDayDate, nextDayResultsDate);
		}
		// Stored here because the currency conversions in gatherReconciliationResults need the
		// base scenario currency after this scenario is gone.
		scenarioBaseCcy = scenario.getCurrency();
	}

	/**
	 * Bumped scenarios request only MtmDetail, which is the single result type extractResults
	 * reads.
	 */
	protected void modifyBumpedScenario(Scenario scenario) {
		ResultTypes resultTypes = scenario.getResultTypes();
		resultTypes.clear();
		resultTypes.add(EnumResultType.MtmDetail);
	}
	
	protected SimResults runModifiedSimulation(Index index1, String gptLabel1, double delta1, EnumGptShift gptShift1, Index index2, String gptLabel2,
			double delta2, EnumGptShift gptShift2) {
		// Create required simulation objects
		try {
			Simulation sim = null;
			// With an empty name a new simulation is created; otherwise the named simulation is
			// retrieved.
			if (simName.isEmpty()) {
				sim = RiskConstants.getSimulation().createSimulation(simName);
			} else {
				sim = RiskConstants.getSimulation().retrieveSimulation(simName);
			}
			// Create the four bumped scenarios for this grid point pair
			String sScenarioSuffix = " (" + index1.getName() + ", " + gptLabel1 + ", " + index2.getName() + ", " + gptLabel2 + ")";
			// The name prefixes are the keys extractResults uses to pick the target MTM column, so
			// they must stay identical in both methods.
			Scenario scenUpUp = RiskConstants.getSimulation().createScenario("mtm(up,up)" + sScenarioSuffix);
			Scenario scenDownUp = RiskConstants.getSimulation().createScenario("mtm(down,up)" + sScenarioSuffix);
			Scenario scenUpDown = RiskConstants.getSimulation().createScenario("mtm(up,down)" + sScenarioSuffix);
			Scenario scenDownDown = RiskConstants.getSimulation().createScenario("mtm(down,down)" + sScenarioSuffix);
			EnumModificationIndex modInd1 = EnumModificationIndex.Input;
			EnumModificationIndex modInd1_1 = EnumModificationIndex.Input;
			EnumModificationIndex modInd2 = EnumModificationIndex.Input;
			EnumModificationIndex modInd2_2 = EnumModificationIndex.Input;
			// A grid point whose shift type is EffectiveInput is bumped on its effective value;
			// every other shift type bumps the input value.
			if (gptShift1 == EnumGptShift.EffectiveInput) {
				modInd1 = EnumModificationIndex.Effective;
				modInd1_1 = EnumModificationIndex.Effective;
			}
			if (gptShift2 == EnumGptShift.EffectiveInput) {
				modInd2 = EnumModificationIndex.Effective;
				modInd2_2 = EnumModificationIndex.Effective;
			}
			// In each name the first word is the direction for the first grid point and the second
			// for the second. For example, mtm(down,up) applies minus delta1 to the first grid
			// point and plus delta2 to the second.
			scenUpUp.setValue(modInd1, index1, gptLabel1, "+" + RiskConstants.formatDouble(delta1));
			scenUpUp.setValue(modInd2, index2, gptLabel2, "+" + RiskConstants.formatDouble(delta2));
			scenDownUp.setValue(modInd1_1, index1, gptLabel1, "-" + RiskConstants.formatDouble(delta1));
			scenDownUp.setValue(modInd2, index2, gptLabel2, "+" + RiskConstants.formatDouble(delta2));
			scenUpDown.setValue(modInd1_1, index1, gptLabel1, "+" + RiskConstants.formatDouble(delta1));
			scenUpDown.setValue(modInd2_2, index2, gptLabel2, "-" + RiskConstants.formatDouble(delta2));
			scenDownDown.setValue(modInd1_1, index1, gptLabel1, "-" + RiskConstants.formatDouble(delta1));
			scenDownDown.setValue(modInd2_2, index2, gptLabel2, "-" + RiskConstants.formatDouble(delta2));
			modifyBumpedScenario(scenUpUp);
			modifyBumpedScenario(scenDownUp);
			modifyBumpedScenario(scenUpDown);
			modifyBumpedScenario(scenDownDown);
			sim.addScenario(scenUpUp);
			sim.addScenario(scenDownUp);
			sim.addScenario(scenUpDown);
			sim.addScenario(scenDownDown);
			// Cached results are cleared so that each pair is revalued with its own bumps.
			sim.setClearCache(true);
			SimResults result = getSimResults(sim);
			// The scenarios and the simulation are disposed once getSimResults has returned; only
			// the result object goes back to the caller.
			scenUpUp.dispose();
			scenDownUp.dispose();
			scenUpDown.dispose();
			scenDownDown.dispose();
			sim.dispose();
			return result;
		} catch (Exception e) {
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
		}
		return null;
	}

	private TableAdapter extractCrossGammaInfo(SimResults result) {
		// This local tOutput shadows the field, so this method builds a separate table and leaves
		// the report table untouched.
		TableAdapter tTmp = null, tOutput = null, tIndexReport = null;
		// Only the first scenario result of the base simulation is read.
		RevalResults revalResults = (RevalResults) result.getItem(0);
		String sColNames;
		tTmp = new TableAdapter(revalResults.getResultsGen(getResultType(), 0, 0, 0));
		if (tTmp.isNull()) {
			// No results returned
			return null;
		}
		// With an empty index list every row is kept; otherwise a row is kept only when both of
		// its indexes are in the list.
		if (!indexList.isEmpty()) {
			// Keep only rows where both indexes are in the configured list
			sColNames = "deal_num, deal_leg, deal_pdc, index1, gpt_id1, index2, gpt_id2, cross_gamma, currency";
			tIndexReport = new TableAdapter();
			tIndexReport.addColumn("index_id", EnumColType.Int);
			tIndexReport.addRows(indexList.size());
			int i = 0;
			for (Index index : indexList) {
				tIndexReport.setInt(0, i++, index.getId());
			}
			// Every configured index id gets flag 1, so after the two joins a row has 1 in both
			// flag columns only when both index1 and index2 were matched.
			tIndexReport.setColumnValues(tIndexReport.addColumn("flag", EnumColType.Int), 1);
			tTmp.addColumn("flag1", EnumColType.Int);
			tTmp.addColumn("flag2", EnumColType.Int);
			RiskConstants.getTable().createJoinSpecification("index1", "index_id").fill(tTmp.getTable(), "flag1", tIndexReport.getTable(), "flag");
			RiskConstants.getTable().createJoinSpecification("index2", "index_id").fill(tTmp.getTable(), "flag2", tIndexReport.getTable(), "flag");
			tOutput = tTmp.cloneData(sColNames, "[flag1] == 1 AND [flag2] == 1");
		} else {
			tOutput = tTmp.cloneData("deal_num, deal_leg, deal_pdc, index1, gpt_id1, index2, gpt_id2, cross_gamma, currency");
		}
		tTmp.dispose();
		// Add additional columns to output table for printing to report
		tOutput.insertColumn("index_input1", EnumColType.String, 0);
		tOutput.insertColumn("index_input2", EnumColType.String, 1);
		tOutput.addColumn("gpt_label1", EnumColType.String);
		tOutput.addColumn("delta_shift1", EnumColType.Double);
		tOutput.addColumn("sensitivity1", EnumColType.String);
		tOutput.addColumn("gpt_input1", EnumColType.Double);
		tOutput.addColumn("gpt_eff_input1", EnumColType.Double);
		tOutput.addColumn("gpt_label2", EnumColType.String);
		tOutput.addColumn("delta_shift2", EnumColType.Double);
		tOutput.addColumn("sensitivity2", EnumColType.String);
		tOutput.addColumn("gpt_input2", EnumColType.Double);
		tOutput.addColumn("gpt_eff_input2", EnumColType.Double);
		// Remove currency ID col and replace with name
		int iCol = tOutput.getColumnIndex("currency");
		int iColName = tOutput.addColumn("ccy", EnumColType.String);
		tOutput.fillColumn(iCol, iColName, EnumReferenceTable.Currency);
		tOutput.removeColumn(iCol);
		tOutput.addColumn("mtm(up_up)", EnumColType.Double);
		tOutput.addColumn("mtm(down_up)", EnumColType.Double);
		tOutput.addColumn("mtm(up_down)", EnumColType.Double);
		tOutput.addColumn("mtm(down_down)", EnumColType.Double);
		tOutput.addColumn("computed_cross_gamma", EnumColType.Double);
		tOutput.addColumn("tolerance", EnumColType.Double);
		tOutput.addColumn("difference", EnumColType.Double);
		tOutput.addColumn("reconcile", EnumColType.String);
		// Sorting uses the iCol positions of the report table, which are valid here because the
		// two layouts match position by position.
		tOutput.sortColumns(new int[] { iColIndexId1, iColIndexId2, iColGpt1, iColGpt2 }, true);
		return tOutput;
	}

	private void populateGptInfo(StaticTable ttView, String sIndexLbl1, String sGptLbl1, double dDelta1, String sGptShift1, double dGptInput1,
			double dEffInput1, String sIndexLbl2, String sGptLbl2, double dDelta2, String sGptShift2, double dGptInput2, double dEffInput2) {
		// An empty view is left unchanged.
		if (ttView.getRowCount() > 0) {
			ttView.setColumnValues(iColIndex1, sIndexLbl1);
			ttView.setColumnValues(iColGptLabel1, sGptLbl1);
			ttView.setColumnValues(iColDeltaShift1, dDelta1);
			ttView.setColumnValues(iColSensitivity1, sGptShift1);
			ttView.setColumnValues(iColGptInput1, dGptInput1);
			ttView.setColumnValues(iColEffInput1, dEffInput1);
			ttView.setColumnValues(iColIndex2, sIndexLbl2);
			ttView.setColumnValues(iColGptLabel2, sGptLbl2);
			ttView.setColumnValues(iColDeltaShift2, dDelta2);
			ttView.setColumnValues(iColSensitivity2, sGptShift2);
			ttView.setColumnValues(iColGptInput2, dGptInput2);
			ttView.setColumnValues(iColEffInput2, dEffInput2);
		}
	}

	private void extractResults(SimResults resultSet, StaticTable ttView, int iIndexId1, int iGptId1, int iIndexId2, int iGptId2) {
		String sColName = "";
		// Each element is one bumped scenario's result set.
		for (Iterator iterator = resultSet.iterator(); iterator.hasNext();) {
			RevalResults scenarioResults = (RevalResults) iterator.next();
			// MTM detail rows are summed per deal, leg and pdc, and the sum is kept in the "Sum
			// pv" column that the join below reads.
			TableAdapter scenarioTable = new TableAdapter(scenarioResults.getResultsGen(EnumResultType.MtmDetail, 0, 0, 0)).calcByGroup(groupColumns,
					"pv");
			String sScenario = scenarioResults.getScenarioName();
			// Scenario names must carry the prefixes set in runModifiedSimulation for their MTM to
			// land in the right column.
			if (sScenario.startsWith("mtm(up,up)")) {
				sColName = "mtm(up_up)";
			} else if (sScenario.startsWith("mtm(down,up)")) {
				sColName = "mtm(down_up)";
			} else if (sScenario.startsWith("mtm(up,down)")) {
				sColName = "mtm(up_down)";
			} else if (sScenario.startsWith("mtm(down,down)")) {
				sColName = "mtm(down_down)";
			}
			// The inner join writes the scenario's summed pv into the chosen MTM column of each
			// view row with the same deal_num, deal_leg and deal_pdc.
			joinSpec.fill(ttView, sColName, scenarioTable.getTable(), "Sum pv");
			scenarioTable.dispose();
		}
		// Appends the filled view rows to the report table; this is the only place rows enter it.
		tOutput.copyRowsFromTable(ttView);
	}

	private void computeCrossGamma() {
		for (int i = 0, iRows = tOutput.getRowCount(); i < iRows; i++) {
			double dMtmUpUp = tOutput.getDouble(iColMtmUpUp, i);
			double dMtmDownUp = tOutput.getDouble(iColMtmDownUp, i);
			double dMtmUpDown = tOutput.getDouble(iColMtmUpDown, i);
			double dMtmDownDown = tOutput.getDouble(iColMtmDownDown, i);
			// Mixed central difference of the four bumped MTMs. For example, up_up 105, down_up
			// 98, up_down 101 and down_down 100 give (105 - 98 - 101 + 100) / 4 = 1.5.
			tOutput.setDouble(iColCompCrossGamma, i, (dMtmUpUp - dMtmDownUp - dMtmUpDown + dMtmDownDown) / 4.0);
		}
	}

	/**
	 * Defines the report layout and records each column position in the iCol fields.
	 * extractCrossGammaInfo must produce the same column order for those positions to be valid on
	 * its table.
	 */
	protected TableAdapter createReportTable() {
		TableAdapter tOutput = new TableAdapter();
		iColIndex1 = tOutput.addColumn("index_input1", EnumColType.String);
		iColIndex2 = tOutput.addColumn("index_input2", EnumColType.String);
		tOutput.addColumn("deal_num", EnumColType.Int);
		tOutput.addColumn("deal_leg", EnumColType.Int);
		tOutput.addColumn("deal_pdc", EnumColType.Int);
		iColIndexId1 = tOutput.addColumn("index1", EnumColType.Int);
		iColGpt1 = tOutput.addColumn("gpt_id1", EnumColType.Int);
		iColIndexId2 = tOutput.addColumn("index2", EnumColType.Int);
		iColGpt2 = tOutput.addColumn("gpt_id2", EnumColType.Int);
		iColCrossGamma = tOutput.addColumn("cross_gamma", EnumColType.Double);
		// Grid point information columns
		iColGptLabel1 = tOutput.addColumn("gpt_label1", EnumColType.String);
		iColDeltaShift1 = tOutput.addColumn("delta_shift1", EnumColType.Double);
		iColSensitivity1 = tOutput.addColumn("sensitivity1", EnumColType.String);
		iColGptInput1 = tOutput.addColumn("gpt_input1", EnumColType.Double);
		iColEffInput1 = tOutput.addColumn("gpt_eff_input1", EnumColType.Double);
		iColGptLabel2 = tOutput.addColumn("gpt_label2", EnumColType.String);
		iColDeltaShift2 = tOutput.addColumn("delta_shift2", EnumColType.Double);
		iColSensitivity2 = tOutput.addColumn("sensitivity2", EnumColType.String);
		iColGptInput2 = tOutput.addColumn("gpt_input2", EnumColType.Double);
		iColEffInput2 = tOutput.addColumn("gpt_eff_input2", EnumColType.Double);
		iColCcy = tOutput.addColumn("currency", EnumColType.String);
		iColMtmUpUp = tOutput.addColumn("mtm(up_up)", EnumColType.Double);
		iColMtmDownUp = tOutput.addColumn("mtm(down_up)", EnumColType.Double);
		iColMtmUpDown = tOutput.addColumn("mtm(up_down)", EnumColType.Double);
		iColMtmDownDown = tOutput.addColumn("mtm(down_down)", EnumColType.Double);
		iColCompCrossGamma = tOutput.addColumn("computed_cross_gamma", EnumColType.Double);
		iColTolerance = tOutput.addColumn("tolerance", EnumColType.Double);
		iColDifference = tOutput.addColumn("difference", EnumColType.Double);
		iColReconcile = tOutput.addColumn("reconcile", EnumColType.String);
		return tOutput;
	}

}
