/*
 * Builds a stress-test report of PV and risk-factor impacts by summary group. computeCfgResults
 * reads the top-N count and group names from the configuration. runSimulation then builds a Base
 * scenario that requests sensitivity, grid-point and group data, plus shocked scenarios that
 * request only MTM and effective rates. extractResults reads deal sensitivities, grid-point sigmas
 * and deal-to-group mappings from Base, and each shocked scenario's effective rates turn them into
 * per-risk-factor impacts. Every scenario also adds per-group PV rows to the shared tBaseMTM
 * field. The fields are set in computeCfgResults before extractResults reads them.
 */
package com.fennerix.risk.service.plugin.report.stresstest;

import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.EnumTableJoin;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumUDSRType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.List;

public class PvImpactReport extends ReportBase 
{
	/**
	 * Configuration XML version passed to the base class by the default constructor.
	 */
	final static private int XML_VERSION = 1;
	/**
	 * Per-scenario PV rows by summary group, created in createBaseMTMTable, filled in
	 * extractResults and returned as the first sub-table.
	 */
	private TableAdapter tBaseMTM;
	/**
	 * Row indexes 0 to iTopN-1, used to pick the first iTopN rows of each sorted group impact
	 * table.
	 */
	private int[] iRowIDs;
	private int iTopN;
	/**
	 * Group names from the grouping hierarchy; each one names the ID, name and deal number columns
	 * read from the summary group info results.
	 */
	private String[] sSumGroups;

	/**
	 * Uses the report code "PVI" and a PvImpactReportOutput as its output.
	 */
	public PvImpactReport()
	{
		super("PVI", "PV Impact Report", XML_VERSION, new PvImpactReportOutput());
	}

	/**
	 * Lets a caller supply its own code, description, version and output while reusing this
	 * report's computation.
	 */
	public PvImpactReport(final String code, final String configurationXmlDescription, final int configurationXmlVersion, OutputReportBase output)
	{
		super(code, configurationXmlDescription, configurationXmlVersion, output);
	}

	public TableAdapter computeCfgResults(final Configuration configuration)
	{
		updateStatus("Gather Param Info", 10);
		
		// pull arrays of values back from the config
		iTopN = CfgUtilities.getFieldValueAsInteger(configuration, ConfigurationFieldType.TOP_N);
		
		// A negative TOP_N throws NegativeArraySizeException here; zero gives an empty array.
		iRowIDs = new int[iTopN];
		for (int i = 0; i < iTopN; i++)
			iRowIDs[i] = i;

		// split keeps surrounding spaces, so each comma-separated name must match the result
		// column names exactly; e.g. "Desk,Book" gives Desk and Book.
		sSumGroups = CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.GROUPING_HIERARCHY).split(",");
		
		// Created before the simulation so that a failed simulation still returns a table with the
		// expected columns, though empty.
		createBaseMTMTable();
		
		updateStatus("Running Simulation", 30);

		SimResults simResults = runSimulation(configuration);
		if (simResults == null)
		{
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			return tBaseMTM;
		}
		
		updateStatus("Extracting Results", 50);

		TableAdapter tImpacts = extractResults(simResults);
		// Sorted so that the rows of each scenario and group sit together.
		tBaseMTM.sortColumnsByName("scenario_id,sum_group_type,sum_group_item", true);
		
		updateStatus("Finalizing Data", 95);
		// Packs both results into one table of sub-tables: row 0 holds the PV table and row 1
		// holds the risk-factor impacts.
		TableAdapter tCombined = new TableAdapter();
		tCombined.addColumn("sub_tables", EnumColType.Table);
		tCombined.setTable(0, tCombined.addRows(1), tBaseMTM);
		tCombined.setTable(0, tCombined.addRows(1), tImpacts);
		
		return tCombined;
	}

	/**
	 * Column order matters: the group rows built in extractResults line up in order with these
	 * columns, so pv receives each group's summed BaseMtm, and base_mtm is filled afterwards from
	 * the Base scenario.
	 */
	private void createBaseMTMTable()
	{
		tBaseMTM = new TableAdapter();
		tBaseMTM.addColumn("scenario_id", EnumColType.Int);
		tBaseMTM.addColumn("scenario_name", EnumColType.String);
		tBaseMTM.addColumn("sum_group_type", EnumColType.String);
		tBaseMTM.addColumn("sum_group_item", EnumColType.String);
		tBaseMTM.addColumn("pv", EnumColType.Double);
		tBaseMTM.addColumn("base_mtm", EnumColType.Double);	// BaseMTM
	}
	
	/**
	 * Receives the output rows of extractResults, whose grouped impact tables carry the same
	 * column order: scenario id and name, group type and item name, risk factor name, grid point
	 * name, rate and summed impact.
	 */
	private TableAdapter createRiskFactorTable()
	{
		TableAdapter tRiskFactors = new TableAdapter("Risk Factor Details");
		tRiskFactors.addColumn("scenario_id", EnumColType.Int);
		tRiskFactors.addColumn("scenario_name", EnumColType.String);
		tRiskFactors.addColumn("sum_group_type", EnumColType.String);
		tRiskFactors.addColumn("sum_group_item", EnumColType.String);
		tRiskFactors.addColumn("risk_factor", EnumColType.String);
		tRiskFactors.addColumn("risk_factor_gpt", EnumColType.String);
		tRiskFactors.addColumn("return", EnumColType.Double);
		tRiskFactors.addColumn("impact", EnumColType.Double);
		

		return tRiskFactors;
	}
	
	/**
	 * Leaves the scenario unchanged.
	 */
	@Override
	protected void modifyScenario(Configuration configuration, Scenario scenario) {
	}
	
	/**
	 * Builds the simulation from one Base scenario and the configured shocked scenarios and runs
	 * it. Returns null after logging when the summary-group result type cannot be added or the run
	 * throws.
	 */
	protected SimResults runSimulation(final Configuration configuration) 
	{
		VaRDefinition varDef = CfgUtilities.getOptionalVaRDefinition(configuration);

		Simulation sim = createSimulation(configuration);
		
		Scenario baseScen = null;
		// With the user flag set, Base comes from the configured template; otherwise a plain new
		// scenario is used.
		if (CfgUtilities.getFieldValueAsBoolean(configuration, ConfigurationFieldType.USER_DEFINED_YES_NO, "Apply Template to 'Base'"))
		{
			baseScen = CfgUtilities.getScenario(configuration, "Base");
		}
		else
			baseScen = RiskConstants.getSimulation().createScenario("Base");
		
		ResultTypes resTypes = baseScen.getResultTypes();
		// Cleared so only the result types below are computed for Base; extractResults reads
		// sensitivities, sigmas and group mappings from Base alone.
		resTypes.clear();

		addResultType(resTypes, EnumResultType.BaseMtm);
		addResultType(resTypes, EnumResultType.IndexEffectiveRate);
		addResultType(resTypes, EnumResultType.VolatilityEffectiveInput);
		addResultType(resTypes, EnumResultType.TranGptDelta);
		addResultType(resTypes, EnumResultType.TranGptVegaByLeg);
		addResultType(resTypes, EnumResultType.VaRGridPointRawData);

		try
		{
			addResultType(resTypes, EnumUDSRType.SummaryGroupInfo);
		}
		catch (Exception e)
		{
			logMessage(e.getMessage(), EnumLogLevel.ERROR);
			return null;
		}

		// Without a VaR definition in the configuration, any definition already on the scenario is
		// removed.
		if (varDef == null)
			baseScen.removeVaRDefinition();
		else
			baseScen.setVaRDefinition(varDef);
		
		baseScen.useMarketPriceIndexes(false);
		
		sim.addScenario(baseScen);
		
		// Now create all the shocked scenarios (if any...)
		List<Scenario> shockedScenList = createShockScenarios(configuration);
		
		// Shocked scenarios need only MTM and effective index and volatility rates, because their
		// impacts reuse the Base sensitivities.
		for (Scenario shockScen : shockedScenList)
		{
			resTypes = shockScen.getResultTypes();
			resTypes.clear();
			
			addResultType(resTypes, EnumResultType.BaseMtm);
			addResultType(resTypes, EnumResultType.IndexEffectiveRate);
			addResultType(resTypes, EnumResultType.VolatilityEffectiveInput);
			
			if (varDef == null)
				shockScen.removeVaRDefinition();
			else
				shockScen.setVaRDefinition(varDef);
			
			shockScen.useMarketPriceIndexes(false);
			
			sim.addScenario(shockScen);
		}

		try
		{
			return getSimResults(sim, configuration);
		}
		catch (Exception e)
		{
			logMessage(e.getLocalizedMessage(), EnumLogLevel.ERROR);
			return null;
		}

	}

	/**
	 * Stacks the deal-to-group mapping for every configured group into one table, reading the
	 * columns named after each group; e.g. group Desk reads "Desk ID", "Desk" and "Deal Number".
	 * Returns null when the summary info table is invalid.
	 */
	private TableAdapter createSumGroupsTable(TableAdapter tSummaryGroupInfo)
	{
		if (!tSummaryGroupInfo.isValid())
			return null;
		
		TableAdapter tDealInfo = new TableAdapter();
		tDealInfo.addColumn("sum_group_type_name", EnumColType.String);
		tDealInfo.addColumn("sum_group_item", EnumColType.Int);
		tDealInfo.addColumn("sum_group_item_name", EnumColType.String);
		tDealInfo.addColumn("deal_num", EnumColType.Int);
		
		for (String str : sSumGroups)
		{
			TableAdapter tInfo = tSummaryGroupInfo.cloneData(str + " ID," + str + ",Deal Number");
			// Tags each group's rows with the group name in a new first column, so the four
			// columns line up in order with tDealInfo.
			tInfo.setColumnValues(tInfo.insertColumn("grp_type_name", EnumColType.String, 0), str);
			tDealInfo.copyRows(tInfo);
			tInfo.dispose();
			tInfo = null;
		}
		
		return tDealInfo;
	}
	
	/**
	 * Reads sensitivities from the Base results, then computes per-risk-factor impacts for each
	 * shocked scenario and per-group PV for every scenario. Returns the risk-factor detail table;
	 * the PV rows go into tBaseMTM.
	 */
	private TableAdapter extractResults(SimResults simResults)
	{
		TableAdapter tRiskDetails = createRiskFactorTable();	// Used to hold the risk factor details
		TableAdapter tIndexRates = null;	// Used to hold the Index base/effective rates
		TableAdapter tVolRates = null;	// Used to hold the Vol base/effective rates
		TableAdapter tDealInfo = null;
		TableAdapter tSumGroupInfo = null;
		TableAdapter tTranGptDelta = null, tTranGptVega = null;
		
		// Column indexes into the joined delta and vega tables, set while Base is processed and
		// read for each shocked scenario.
		int iIdxDelta = -1, iIdxGamma = -1, iIdxSigma = -1, iIdxReturn = -1, iIdxImpact = -1;
		int iVegaDelta = -1, iVegaGamma = -1, iVegaSigma = -1, iVegaReturn = -1, iVegaImpact = -1, iFX=-1, iVegaFX=-1;

		int[] iIdxArray = null;
		int[] iVolArray = null;

		// gpt_id on the sensitivity rows is matched to id on the effective-rate results.
		JoinSpecification jsGpt = RiskConstants.getTable().createJoinSpecification("gpt_id", "id");
		JoinSpecification jsVolGpt = RiskConstants.getTable().createJoinSpecification("gpt_id1", "id1");
		// An inner join, so deals with no group mapping drop out of group results.
		JoinSpecification jsDealInfo = RiskConstants.getTable().createJoinSpecification("deal_num", "deal_num", EnumTableJoin.Inner);

		for (RevalResults baseResults: simResults)
		{
			// We handle the base first
			String sScenName = baseResults.getScenarioName();

			// Only Base is read in this loop; the break below stops it after Base.
			if (!sScenName.equals("Base"))
				continue;

			logMessage("Extracting Results for Scenario: " + sScenName, EnumLogLevel.INFO);

			TableAdapter tSummaryGroupInfo = new TableAdapter(baseResults.getResultsGen(EnumUDSRType.SummaryGroupInfo.getValue(), 0, 0, 0));
			tDealInfo = createSumGroupsTable(tSummaryGroupInfo);
			// Each distinct pair of group type name and item id drives one impact block per
			// shocked scenario.
			tSumGroupInfo = tDealInfo.getDistinctValues("sum_group_type_name,sum_group_item");

			TableAdapter tGptDeltas = new TableAdapter(baseResults.getResultsGen(EnumResultType.TranGptDelta, 0, 0, 0));
			TableAdapter tGptVegas = new TableAdapter(baseResults.getResultsGen(EnumResultType.TranGptVegaByLeg, 0, 0, 0));
			TableAdapter tFXRates = new TableAdapter(baseResults.getResultsGen(EnumResultType.Fx, 0, 0, 0));

			// Each row's reporting currency is matched against the FX results to get the rate that
			// later divides its impact.
			JoinSpecification jsFX = RiskConstants.getTable().createJoinSpecification("reporting_currency", "id");

			TableAdapter tVARGptPoints = new TableAdapter(baseResults.getResultsGen(EnumResultType.VaRGridPointRawData, 0, 0, 0));
			// Every impact needs grid-point sigmas, so without them no scenario is processed,
			// tBaseMTM stays empty and an empty detail table is returned.
			if (!tVARGptPoints.isValid())
			{
				logMessage("Invalid/Missing VaR Gridpoint Raw Data Results - Unable to continue...", EnumLogLevel.ERROR);
				return tRiskDetails;
			}
			
			// The inner join keeps only delta rows whose index and grid point have a VaR sigma.
			JoinSpecification jsIndexGpts = RiskConstants.getTable().createJoinSpecification("index,gpt_id", "index_id,gpt_id", EnumTableJoin.Inner);

			if (tGptDeltas.isValid())
			{
				tGptDeltas.addColumn("fx_rate", EnumColType.Double);
				jsFX.fill(tGptDeltas.getTable(), "fx_rate", tFXRates.getTable(), "result");
				
				tTranGptDelta = new TableAdapter(jsIndexGpts.join(tGptDeltas.createConstView("deal_num,index,gpt_id,delta,gamma,fx_rate"), tVARGptPoints.createConstView("index_id,gpt_id,gpt_name,gpt_sigma")));
				
				iIdxDelta = tTranGptDelta.getColumnIndex("delta");
				iIdxGamma = tTranGptDelta.getColumnIndex("gamma");
				iIdxSigma = tTranGptDelta.getColumnIndex("gpt_sigma");
				iFX = tTranGptDelta.getColumnIndex("fx_rate");

				tTranGptDelta.addColumn("idx_name", EnumColType.String);
				// result holds each scenario's effective rate and impact holds the computed
				// impact; both are rewritten for every scenario.
				iIdxReturn = tTranGptDelta.addColumn("result", EnumColType.Double);
				iIdxImpact = tTranGptDelta.addColumn("impact", EnumColType.Double);
				
				TableAdapter tDistinctIndexes = tTranGptDelta.getDistinctValues("index");

				// These are the indexes present in the joined deltas; each one is queried
				// separately in every shocked scenario.
				iIdxArray = tDistinctIndexes.getColumnValuesAsInt(0);
				tDistinctIndexes.dispose();

				tGptDeltas.dispose();
			}
			else
				logMessage("Invalid Tran Gpt Delta Results", EnumLogLevel.WARN);

			if (tGptVegas.isValid())
			{
				TableAdapter tTransResults = new TableAdapter(baseResults.getResultsForClass(EnumResultClass.Tran));
				
				tGptVegas.addColumn("reporting_currency", EnumColType.Int);
				// The currency of each deal and leg is taken from the Tran results' currency_id,
				// so the FX rate can be looked up as it is for deltas.
				RiskConstants.getTable().createJoinSpecification("deal_num,deal_leg", "deal_num,deal_leg").fill(tGptVegas.getTable(), "reporting_currency", tTransResults.getTable(), "currency_id");
				tTransResults.dispose();
				tTransResults = null;
				
				tGptVegas.addColumn("fx_rate", EnumColType.Double);
				jsFX.fill(tGptVegas.getTable(), "fx_rate", tFXRates.getTable(), "result");
				
				// The inner join on volatility id and grid point picks up each vega row's sigma.
				JoinSpecification jsVolIdGpts = RiskConstants.getTable().createJoinSpecification("vol/cor,gpt_id1", "vol_id,gpt_id", EnumTableJoin.Inner);
				tTranGptVega = new TableAdapter(jsVolIdGpts.join(tGptVegas.createConstView("deal_num,vol/cor,gpt_id1,vega,vega_gamma,fx_rate"), tVARGptPoints.createConstView("vol_id,gpt_id,gpt_name,gpt_sigma")));
				
				iVegaDelta = tTranGptVega.getColumnIndex("vega");
				iVegaGamma = tTranGptVega.getColumnIndex("vega_gamma");
				iVegaSigma = tTranGptVega.getColumnIndex("gpt_sigma");
				iVegaFX = tTranGptVega.getColumnIndex("fx_rate");

				tTranGptVega.addColumn("vol_name", EnumColType.String);
				iVegaReturn = tTranGptVega.addColumn("result", EnumColType.Double);
				iVegaImpact = tTranGptVega.addColumn("impact", EnumColType.Double);
				
				TableAdapter tDistinctVol = tTranGptVega.getDistinctValues("vol/cor");
				
				iVolArray = tDistinctVol.getColumnValuesAsInt(0);
				
				tDistinctVol.dispose();
				
				tGptVegas.dispose();
			}
			else
				logMessage("Invalid Tran Gpt Vega Results", EnumLogLevel.WARN);
			
			break;
		}

		// Visits every scenario including Base: impacts are computed only for shocked scenarios,
		// PV for all of them.
		for (RevalResults results: simResults)
		{
			// Handle shock scens second
			String sScenName = results.getScenarioName();

			if (!sScenName.equals("Base"))
			{
				logMessage("Extracting Results for Scenario: " + sScenName, EnumLogLevel.INFO);
				TableAdapter tRisks = null;	// Used to hold the Risks

				if (tTranGptDelta != null)
				{
					// Reset so that an index with no valid rate in this scenario gets a zero
					// return, and so zero impact, rather than the previous scenario's value.
					tTranGptDelta.setColumnValues(iIdxReturn, 0.0);
					
					for (int idx : iIdxArray)
					{
						tIndexRates = new TableAdapter(results.getResultsGen(EnumResultType.IndexEffectiveRate, 0, idx, 0));
						if (tIndexRates.isValid())
						{
							// Labels the rates with the index name so that the fill copies both
							// name and rate onto matching delta rows.
							tIndexRates.setColumnValues(tIndexRates.addColumn("idx_name", EnumColType.String), RiskConstants.getIndexLabels().getName(idx));
	
							// The view limits the fill to rows of this index, matched on grid
							// point id.
							jsGpt.fill(tTranGptDelta.createView("index,gpt_id,idx_name,result", "[index] == " + idx), "idx_name,result", tIndexRates.getTable(), "idx_name,result");
							tIndexRates.dispose();
						}
					}

					for (int iRow = 0, iRowCount = tTranGptDelta.getRowCount(); iRow < iRowCount; iRow++)
					{
						double delta = tTranGptDelta.getDouble(iIdxDelta, iRow);
						double gamma = tTranGptDelta.getDouble(iIdxGamma, iRow);
						double ret = tTranGptDelta.getDouble(iIdxReturn, iRow);
						double sig = tTranGptDelta.getDouble(iIdxSigma, iRow);
						
						// Second-order impact in units of sigma, divided by FX: (delta*(r/s) +
						// 0.5*gamma*(r/s)^2)/fx. E.g. delta 100, gamma 10, r 0.02, s 0.01 and fx 2
						// give (200 + 20)/2 = 110. A zero sigma yields an infinite or NaN impact
						// under double arithmetic.
						tTranGptDelta.setDouble(iIdxImpact, iRow, (delta * (ret / sig) + 0.5 * gamma * (ret * ret) / (sig * sig)) / tTranGptDelta.getDouble(iFX, iRow));
					}

					tRisks = tTranGptDelta.cloneData("deal_num,idx_name,gpt_name,result,impact");
				}
				
				if (tTranGptVega != null)
				{
					// Same reset as for deltas, for volatilities with no valid rate in this
					// scenario.
					tTranGptVega.setColumnValues(iVegaReturn, 0.0);
					
					for (int vol : iVolArray)
					{
						tVolRates = new TableAdapter(results.getResultsGen(EnumResultType.VolatilityEffectiveInput, 0, vol, 0));
						if (tVolRates.isValid())
						{
							tVolRates.setColumnValues(tVolRates.addColumn("vol_name", EnumColType.String), RiskConstants.getStaticData().getName(EnumReferenceTable.Volatility, vol));
	
							jsVolGpt.fill(tTranGptVega.createView("vol/cor,gpt_id1,vol_name,result", "[vol/cor] == " + vol), "vol_name,result", tVolRates.getTable(), "vol_name,result");
							tVolRates.dispose();
						}
					}

					for (int iRow = 0, iRowCount = tTranGptVega.getRowCount(); iRow < iRowCount; iRow++)
					{
						double delta = tTranGptVega.getDouble(iVegaDelta, iRow);
						double gamma = tTranGptVega.getDouble(iVegaGamma, iRow);
						double ret = tTranGptVega.getDouble(iVegaReturn, iRow);
						double sig = tTranGptVega.getDouble(iVegaSigma, iRow);
						
						// Same formula as for deltas, using vega and vega gamma.
						tTranGptVega.setDouble(iVegaImpact, iRow, (delta * (ret / sig) + 0.5 * gamma * (ret * ret) / (sig * sig)) / tTranGptVega.getDouble(iVegaFX, iRow));
					}

					// Vega rows join the delta rows in one risk table, so each group ranks both
					// kinds together.
					if (tRisks != null)
						tRisks.copyRowsFromTable(tTranGptVega.createView("deal_num,vol_name,gpt_name,result,impact"));
					else 
						tRisks = tTranGptVega.cloneData("deal_num,vol_name,gpt_name,result,impact");
				}
				
				// With neither delta nor vega data, this scenario is skipped entirely, including
				// its PV rows below.
				if (tRisks == null)
					continue;
				
				// Now get the sum group impacts
				for (int iRow = 0, iRowCount = tSumGroupInfo.getRowCount(); iRow < iRowCount; iRow++)
				{
					String sGrpTypeName = tSumGroupInfo.getString(0, iRow);
					int iGrpId = tSumGroupInfo.getInt(1, iRow);
					
					// Joins this group's deals to their risk rows by deal number.
					TableAdapter tGroupDetails = new TableAdapter(jsDealInfo.join(tDealInfo.createConstView(tDealInfo.getColumnNamesAsString(), "[sum_group_type_name] == '" + sGrpTypeName + "' and " + "[sum_group_item] == " + iGrpId), tRisks.getTable()));
					
					// Sums impact over each group, risk factor, grid point and rate.
					TableAdapter tGroupRisks = tGroupDetails.calcByGroup("sum_group_type_name,sum_group_item_name,idx_name,gpt_name,result", "impact");
					int iCol = tGroupRisks.insertColumn("scenario_name", EnumColType.String, 0);
					tGroupRisks.setColumnValues(iCol, sScenName);
					// scenario_id is inserted at 0 after scenario_name, so it ends up first,
					// matching the detail table.
					iCol = tGroupRisks.insertColumn("scenario_id", EnumColType.Int, 0);
					tGroupRisks.setColumnValues(iCol, results.getScenarioId());
					tGroupRisks.sortColumnsByName("Sum impact", true);
					// Only the first iTopN rows after sorting by summed impact are kept, using the
					// row ids built in computeCfgResults; e.g. with iTopN 5 and 12 rows, rows 0 to
					// 4 are copied.
					if (tGroupRisks.getRowCount() <= iTopN)
						tRiskDetails.copyRows(tGroupRisks);
					else 
						tRiskDetails.copyRowsFromTable(tGroupRisks.createConstView(tGroupRisks.getColumnNamesAsString(), iRowIDs));	// Only the top N rows
					
					tGroupRisks.dispose();
					tGroupRisks = null;
					
					tGroupDetails.dispose();
					tGroupDetails = null;
				}
				
				tRisks.dispose();
				tRisks = null;
			}
			
			// Also runs for Base, whose rows give the PV that base_mtm is later filled from.
			TableAdapter tMtm = new TableAdapter(results.getResultsForClass(EnumResultClass.Tran));
			
			TableAdapter tByDeal = new TableAdapter(jsDealInfo.join(tDealInfo.getTable(), tMtm.createConstView("deal_num," + EnumResultType.BaseMtm.getValue())));
			
			// Sums BaseMtm per group type and item name; deals without a group mapping are dropped
			// by the inner join.
			TableAdapter tByGroupByDeal = tByDeal.calcByGroup("sum_group_type_name,sum_group_item_name", EnumResultType.BaseMtm.getValue() + "", EnumColumnOperation.Sum);
		
			// Add overalls
			int iRow = tByGroupByDeal.addRows(1);
			
			tByGroupByDeal.setString(0, iRow, " * Overall * ");
			tByGroupByDeal.setString(1, iRow, " * Overall * ");
			tByGroupByDeal.setDouble(2, iRow, tMtm.calcAsDouble(tMtm.getColumnIndex(EnumResultType.BaseMtm.getValue() + ""), EnumColumnOperation.Sum));
			
			int iCol = tByGroupByDeal.insertColumn("scenario_name", EnumColType.String, 0);
			tByGroupByDeal.setColumnValues(iCol, sScenName);
			iCol = tByGroupByDeal.insertColumn("scenario_id", EnumColType.Int, 0);
			tByGroupByDeal.setColumnValues(iCol, results.getScenarioId());
			
			// Left empty here and filled from Base once all scenarios are done.
			tByGroupByDeal.addColumn("base_mtm", EnumColType.Double);
			
			tBaseMTM.copyRows(tByGroupByDeal);

			tByDeal.dispose();
			tMtm.dispose();
			tByGroupByDeal.dispose();
		}

		// Now add the base MTM for every sum group...
		JoinSpecification jsSumGroupInfo = RiskConstants.getTable().createJoinSpecification("sum_group_type,sum_group_item", "sum_group_type,sum_group_item");
		
		// Copies each Base row's pv into base_mtm of every row with the same group type and item,
		// including the Base and overall rows, so each shocked PV sits beside its Base value.
		jsSumGroupInfo.fill(tBaseMTM.getTable(), "base_mtm", tBaseMTM.createView("sum_group_type,sum_group_item,pv", "scenario_name == 'Base'"), "pv");
		
		if (tTranGptDelta != null)
			tTranGptDelta.dispose();
		
		if (tTranGptVega != null)
			tTranGptVega.dispose();
		
		tSumGroupInfo.dispose();
		tDealInfo.dispose();
		
		return tRiskDetails;
	}
}
