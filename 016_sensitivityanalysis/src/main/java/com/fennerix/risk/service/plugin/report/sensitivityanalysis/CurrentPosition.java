/*
 * Builds a current-position report for the configured portfolios by querying validated trading
 * deals and their parameter legs into the shared tDealInfo table, running a simulation on those
 * transactions, and joining simulation results, security identifiers, physical cashflows and repo
 * proceeds onto that table. computeCfgResults drives the steps in a fixed order, and each later
 * step reads columns that an earlier one filled. Cost is then set per leg from toolset, instrument
 * type and class, and rows are summed per instrument leg. A per-portfolio balance of past intraday
 * cashflows, converted to base currency, is attached to every row.
 */
package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.SimResults;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.staticdata.Portfolio;
import com.fennerix.openrisk.staticdata.PricingModel;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.trading.EnumAssetType;
import com.fennerix.openrisk.trading.EnumBuySell;
import com.fennerix.openrisk.trading.EnumCashflowType;
import com.fennerix.openrisk.trading.EnumInsClass;
import com.fennerix.openrisk.trading.EnumInsType;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.openrisk.trading.EnumTranType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumLogLevel;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Report plugin whose state lives in tDealInfo and the column-index fields, so one instance holds
 * one run's data at a time; computeCfgResults rebuilds that state on each call.
 */
public class CurrentPosition extends ReportBase
{
	/**
	 * Toolset ids whose Shared and Unique legs do not take cost from proceeds in computeCost;
	 * membership is the only check, so the order of entries has no effect.
	 */
	private List<Integer> toolsetList;
	/**
	 * Instrument types for which computeCost keeps legs 0 and 1 only; a type in this list is
	 * handled by the multi-leg rule even if fxSingleLeg also holds it.
	 */
	private List<Integer> fxMultiLeg;
	private List<Integer> fxSingleLeg;
	/**
	 * Working deal table with one row per transaction and parameter leg; gatherDeals,
	 * extractResults, extractPhysCash and extractAuxProceeds add data to it, and computeCost
	 * replaces it with a filtered copy.
	 */
	private TableAdapter tDealInfo;

	private static final int XML_VERSION = 1;

	/**
	 * Column positions in tDealInfo, taken from addColumn return values in initializeDealTable and
	 * addExtraDealInfo, so they match only while those columns keep their order.
	 */
	private int iColToolset;
	private int iColInsType;
	private int iColInsName;
	private int iColInsClass;
	private int iColParamSeq;
	private int iColPfolioId;
	private int iColPfolioName;
	private int iColIndexId;
	private int iColIndexName;
	private int iColCcyId;
	private int iColCcyName;
	private int iColCusip;
	private int iColIsin;
	private int iColReference;
	private int iColTicker;
	private int iColTranNum;

	/**
	 * Positions of the columns that addExtraDealInfo appends after the queried deal rows are
	 * copied in.
	 */
	private int iColItem;
	private int iColCflowType;
	private int iColBuySell;
	private int iColMTM;
	private int iColCost;
	private int iColCostPrincipal;
	private int iColAuxProceeds;
	private int iColProceeds;
	private int iColMValue;
	private int iColPosition;

	/**
	 * Default report with id POS and its own output renderer.
	 */
	public CurrentPosition()
	{
		this("POS", "Current Position", XML_VERSION, new CurrentPositionOutput());
	}

	/**
	 * The lists created here are replaced by initializeLists at the start of each
	 * computeCfgResults call.
	 */
	public CurrentPosition(String id, String label, int xmlVersion, OutputReportBase outputReport)
	{
		super(id, label, xmlVersion, outputReport);
		toolsetList = new ArrayList<Integer>();
		fxMultiLeg = new ArrayList<Integer>();
		fxSingleLeg = new ArrayList<Integer>();
	}

	/**
	 * Runs the whole report for one configuration and returns the grouped position table, or an
	 * empty table with the output columns when the simulation gives no results.
	 */
	public TableAdapter computeCfgResults(Configuration cfg)
	{
		// The deal table must exist before gatherDeals copies rows into it, and the lists must be
		// set before computeCost reads them.
		initializeDealTable();
		initializeLists();
		updateStatus("Extract Config Settings", 5);

		// Extract relevant settings from the configuration
		boolean includeCollateral = true;
		List<Portfolio> pfolios = new ArrayList<Portfolio>();
		String pfolioIdList = "";
		// Each comma-separated portfolio name is looked up as static data and its id is appended,
		// so names resolving to ids 12 and 34 give "12,34,".
		String[] pfolioNames = CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.PORTFOLIOS).split(",");
		for (String pfolio : pfolioNames)
		{
			Portfolio curPfolio = (Portfolio) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.Portfolio, pfolio);
			pfolios.add(curPfolio);
			pfolioIdList += curPfolio.getId() + ",";
		}
		// Drops the trailing comma, turning "12,34," into "12,34" for the SQL in clause; split
		// always yields at least one name, so the string is never empty here.
		pfolioIdList = pfolioIdList.substring(0, pfolioIdList.length() - 1);
		Date revalDate = CfgUtilities.extractDate(cfg, ConfigurationFieldType.START_DATE);
		updateStatus("Gathering Deal Info", 10);
		QueryResult qrTrigTable = gatherDeals(includeCollateral, pfolioIdList, revalDate);
		// The query result holds the distinct transaction numbers from gatherDeals.
		SimResults results = runSimulation(cfg, qrTrigTable);

		if (results == null)
		{
			logMessage("Simulation Failed", EnumLogLevel.FATAL);
			// The failure path returns the same column layout as a normal run, with no rows.
			return createOutputTable();
		}
		// Extract intraday cash balances
		updateStatus("Extracting Results", 40);
		// Only the first revaluation result is read.
		RevalResults rs = results.getItem(0);
		TableAdapter cashTable = extractResults(revalDate, rs);
		// Physical cash must be joined before computeCost, which reads cost, cost_principal and
		// cflow_type, and aux proceeds must be present for the repo cost branch.
		extractPhysCash(revalDate);
		extractAuxProceeds();
		computeCost();
		// Grouping runs last because it sums the MTM, cost and notional values that the earlier
		// steps wrote into tDealInfo.
		cashTable = computeCashBalance(cashTable);
		updateStatus("Finalizing Results", 90);
		return cashTable;
	}

	/**
	 * Column layout of the output when no simulation results exist; cash_balance is last, as in
	 * computeCashBalance when a balance is computed.
	 */
	private TableAdapter createOutputTable()
	{
		TableAdapter output = new TableAdapter();

		output.addColumn("ins_num", EnumColType.Int);
		output.addColumn("pfolio", EnumColType.String);
		output.addColumn("ins_name", EnumColType.String);
		output.addColumn("index", EnumColType.String);
		output.addColumn("item", EnumColType.String);
		output.addColumn("param_seq_num", EnumColType.Int);
		output.addColumn("ccy", EnumColType.String);
		output.addColumn("CurNotnl", EnumColType.Double);
		output.addColumn("cost", EnumColType.Double);
		output.addColumn("MTM", EnumColType.Double);
		output.addColumn("BaseMTM", EnumColType.Double);

		output.addColumn("cash_balance", EnumColType.Double);
		return output;
	}

	/**
	 * Replaces the scenario's result types with the four this report reads, then adds a mapping
	 * between the two named pricing models.
	 */
	@Override
	protected void modifyScenario(Configuration cfg, Scenario scn)
	{
		ResultTypes rt = scn.getResultTypes();
		rt.clear();
		addResultType(rt, EnumResultType.BaseMtm);
		addResultType(rt, EnumResultType.CurrentNotional);
		addResultType(rt, EnumResultType.CashflowByDay);
		addResultType(rt, EnumResultType.Mtm);

		// Change the pricing model
		scn.addMapping(
				(PricingModel) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.PricingModel, "Discounting w/Proceeds"),
				(PricingModel) RiskConstants.getStaticData().getReferenceObject(EnumReferenceObject.PricingModel, "Discounting"));
	}

	/**
	 * Returns one row per deal leg and portfolio with its summed past cashflow in base currency,
	 * or null if the cashflow-by-day results are invalid; as a side effect it fills MTM, BaseMTM
	 * and CurNotnl in tDealInfo.
	 */
	private TableAdapter extractResults(Date revalDate, RevalResults rs)
	{
		TableAdapter results = null;
		updateStatus("Extracting FX Results", 50);
		TableAdapter fxResults = new TableAdapter(rs.getResultsGen(EnumResultType.Fx, 0, 0, 0));
		updateStatus("Extracting CashFlow by Day Results", 60);
		TableAdapter tIntradayCashResults = new TableAdapter(rs.getResultsGen(EnumResultType.CashflowByDay, 0, 0, 0));

		if (!tIntradayCashResults.isValid())
		{
			logMessage("Intraday Cflow results are invalid", EnumLogLevel.ERROR);
		}
		else
		{
			// Starts the cash table from the distinct deal legs and portfolios already in
			// tDealInfo, so only gathered deals get a cash row.
			results = tDealInfo.getDistinctValues("deal_tracking_num, param_seq_num, internal_portfolio");

			results.addColumn("currency", EnumColType.Int);
			results.addColumn("cflow", EnumColType.Double);

			JoinSpecification cashJoin = RiskConstants.getTable().createJoinSpecification("deal_tracking_num,param_seq_num", "deal_num,deal_leg");

			// Strict less-than on the Julian date, so cashflows on the revaluation date itself are
			// left out of the balance.
			String filter = "[cflow_date] < " + RiskConstants.getCalendar().getJulianDate(revalDate);
			TableAdapter toFilter = tIntradayCashResults.cloneData(tIntradayCashResults.findRowIds(filter));

			// Sums flows per deal, leg and currency; the summed column comes out named "Sum
			// cflow", which the next join reads.
			TableAdapter tExportCashTemp = toFilter.calcByGroup("deal_num,deal_leg,currency", "cflow", EnumColumnOperation.Sum);

			// Deal legs are matched on deal_tracking_num and param_seq_num against the result's
			// deal_num and deal_leg.
			cashJoin.fill(results.getTable(), "cflow, currency", tExportCashTemp.getTable(), "Sum cflow, currency");

			logMessage("Converting cash balance to base currency", EnumLogLevel.INFO);
			// A failed conversion is only logged, and the unconverted table is still returned.
			if (!convertCashToBaseCcy(results, fxResults))
			{
				logMessage("Local -> Base Cash Conversion failure", EnumLogLevel.ERROR);
			}
		}

		updateStatus("Extracting Transaction Results", 70);

		// Transaction-class results carry one column per result type, named by the type's numeric
		// value, which is why the join below builds its source column names from getValue.
		TableAdapter tTranResults = new TableAdapter(rs.getResultsForClass(EnumResultClass.Tran));

		if (!tTranResults.isValid())
		{
			logMessage("Intraday Transaction results are invalid", EnumLogLevel.ERROR);
		}
		else
		{
			JoinSpecification tranJoin = RiskConstants.getTable().createJoinSpecification("deal_tracking_num,param_seq_num", "deal_num,deal_leg");

			tranJoin.fill(tDealInfo.getTable(), "MTM,BaseMTM,CurNotnl", tTranResults.getTable(),
					"" + EnumResultType.Mtm.getValue() + "," + EnumResultType.BaseMtm.getValue() + "," + EnumResultType.CurrentNotional.getValue());

		}
		return results;
	}

	/**
	 * Loads the matching deal legs into tDealInfo, adds identifier columns, and returns the set of
	 * transaction numbers to simulate.
	 */
	private QueryResult gatherDeals(boolean includeCollateral, String pfolioIdList, Date revalDate)
	{
		String strTranAssetType = "";
		// computeCfgResults always passes true, so the collateral and repo-collateral asset types
		// are included.
		if (includeCollateral)
		{
			strTranAssetType = "(" +
					EnumAssetType.Trading.getValue() + "," +
					EnumAssetType.Collateral.getValue() + "," +
					EnumAssetType.CollPledge.getValue() + "," +
					EnumAssetType.CollThirdParty.getValue() + "," +
					EnumAssetType.CollTitleTransfer.getValue() + "," +
					EnumAssetType.RepoCollateral.getValue() +
					")";
		}
		else
		{
			strTranAssetType = "(" +
					EnumAssetType.Trading.getValue() +
					")";
		}

		String strFieldNames = "a.ins_num,  a.deal_tracking_num,  a.tran_num,  p.param_seq_num,  a.toolset,  a.ins_type,  a.ins_class,  a.internal_portfolio,"
				+ "  p.proj_index,  a.reference,  a.mvalue,  a.position,  a.proceeds,  a.buy_sell,  p.currency, p.notnl";

		String strTableNames = "ab_tran a, parameter p";

		// Keeps validated trading or investing deals in the listed portfolios, excluding the Cash
		// and Fx toolsets and deals traded after the revaluation date; the last condition joins
		// each deal to its parameter legs.
		String strFilter =
				"a.internal_portfolio in ( " + pfolioIdList + ")" +
						" AND (a.toolset not in (" + EnumToolset.Cash.getValue() + "," + EnumToolset.Fx.getValue() + "))" +
						" AND (a.tran_status = " + EnumTranStatus.Validated.getValue() + ")" +
						" AND (a.tran_type in ( " + EnumTranType.Trading.getValue() + "," + EnumTranType.Investing.getValue() + "))" +
						" AND (a.asset_type in " + strTranAssetType + ")" +
						" AND (a.trade_date <= '" + RiskConstants.getCalendar().getSQLString(revalDate) + "' )" +
						" AND (a.ins_num = p.ins_num)";

		TableAdapter dealInfo = new TableAdapter(RiskConstants.getIO().runSQL("SELECT DISTINCT " + strFieldNames + " FROM " + strTableNames + " WHERE " + strFilter)); // get your portfolio deals
		// Rows are copied before addExtraDealInfo appends its columns, so the query result fills
		// only the base columns.
		tDealInfo.copyRows(dealInfo);
		addExtraDealInfo();
		// Create query result ready for simulation
		TableAdapter uniqueTranNums = dealInfo.getDistinctValues("tran_num");
		int[] tranNums = uniqueTranNums.getColumnValuesAsInt(0);
		QueryResult qrTrigTable = RiskConstants.getIO().createQueryResult();
		qrTrigTable.add(tranNums);

		// Fetch security identifiers for each instrument
		TableAdapter tResultsTable = new TableAdapter(RiskConstants.getIO().runSQL(
				"SELECT " +
						"ins_num, cusip, isin, ticker" +
						" FROM " +
						"header" +
						" WHERE " + "ins_num > 0"));

		JoinSpecification jsCusip = RiskConstants.getTable().createJoinSpecification("ins_num", "ins_num");
		jsCusip.fill(tDealInfo.getTable(), "cusip,isin,ticker", tResultsTable.getTable(), "cusip,isin,ticker");
		return qrTrigTable;
	}

	/**
	 * Joins past upfront, premium and principal flows from physcash onto deal legs and derives
	 * cost and cost_principal; if the query gives an invalid table it returns early and those
	 * columns stay unfilled.
	 */
	private void extractPhysCash(Date revalDate)
	{
		String fieldnames = "cflow, ins_num, param_seq_num, cflow_type";
		String tablename = "physcash";
		String tablefilter =
				"cflow_type in (" + EnumCashflowType.Upfront.getValue() + "," + EnumCashflowType.Premium.getValue() + "," +
						EnumCashflowType.Principal.getValue() + ") "
						+ " AND cflow_date < '"
						+ RiskConstants.getCalendar().getSQLString(revalDate) + "'";

		TableAdapter tPhysCash = new TableAdapter(RiskConstants.getIO().runSQL("SELECT " + fieldnames + " FROM " + tablename + " WHERE " + tablefilter));
		if (tPhysCash.isValid() == false)
		{
			logMessage("No cash flows returned from database.", EnumLogLevel.ERROR);
			return;
		}
		JoinSpecification join = RiskConstants.getTable().createJoinSpecification("ins_num,param_seq_num", "ins_num,param_seq_num");
		// Sets each leg's cflow_type from its physcash rows; computeCost later uses it to spot FX
		// option upfront premiums.
		join.fill(tDealInfo.getTable(), "cflow_type", tPhysCash.getTable(), "cflow_type");

		String filter = "[cflow_type] == " + EnumCashflowType.Premium.getValue();
		// Premium and principal flows are summed separately per instrument, leg and flow type.
		TableAdapter tPhysCashFlows = tPhysCash.cloneData(tPhysCash.findRowIds(filter));
		String strCols = "ins_num,param_seq_num,cflow_type";
		tPhysCashFlows = tPhysCashFlows.calcByGroup(strCols, "cflow");
		filter = "[cflow_type] == " + EnumCashflowType.Principal.getValue();
		TableAdapter tPhysPrincipal = tPhysCash.cloneData(tPhysCash.findRowIds(filter));
		tPhysPrincipal = tPhysPrincipal.calcByGroup(strCols, "cflow");

		// The join key includes cflow_type, so a leg gets a premium cost only if the type copied
		// onto it above was Premium, and a principal cost only if it was Principal.
		JoinSpecification cost = RiskConstants.getTable().createJoinSpecification(strCols, strCols);
		cost.fill(tDealInfo.getTable(), "cost", tPhysCashFlows.getTable(), "Sum cflow");
		cost.fill(tDealInfo.getTable(), "cost_principal", tPhysPrincipal.getTable(), "Sum cflow");

		int costcol = tDealInfo.getColumnIndex("cost");

		// Negates the premium cost, so premium flows of -100 and -50 sum to -150 and give a cost
		// of 150.
		tDealInfo.mathConstDouble(costcol, -1.0, costcol, EnumMathOperation.Multiply);

	}

	/**
	 * Copies settle proceeds from the repo auxiliary table onto deals where tran_num equals
	 * repo_tran_num, for the repo cost branch of computeCost.
	 */
	private void extractAuxProceeds()
	{
		TableAdapter tAuxProceeds = new TableAdapter(RiskConstants.getIO().runSQL("SELECT repo_tran_num, settle_proceeds FROM repo_aux_table"));
		JoinSpecification join = RiskConstants.getTable().createJoinSpecification("tran_num", "repo_tran_num");
		join.fill(tDealInfo.getTable(), "aux_proceeds", tAuxProceeds.getTable(), "settle_proceeds");
		tAuxProceeds.dispose();
	}

	/**
	 * Drops legs with zero current notional, then on each remaining row either removes it under
	 * the FX leg rules or fills names, the item label, and cost by toolset, type and class.
	 */
	private void computeCost()
	{
		tDealInfo = tDealInfo.cloneData(tDealInfo.findRowIds("[CurNotnl] != 0"));
		// Walks backwards so removing a row does not shift the rows still to be visited.
		for (int curRow = tDealInfo.getRowCount() - 1; curRow >= 0; --curRow)
		{
			int toolset = tDealInfo.getInt(iColToolset, curRow);
			int index_id = tDealInfo.getInt(iColIndexId, curRow);
			int ins_type = tDealInfo.getInt(iColInsType, curRow);
			int ins_class = tDealInfo.getInt(iColInsClass, curRow);
			int param_seq_num = tDealInfo.getInt(iColParamSeq, curRow);

			if (fxMultiLeg.contains(ins_type) && param_seq_num > 1) //only keep legs 0 and 1 for multi-leg fx
			{
				tDealInfo.removeRow(curRow);
			}
			else if (fxSingleLeg.contains(ins_type) && !fxMultiLeg.contains(ins_type) && param_seq_num > 0) //only include leg 0 for single-leg fx
			{
				tDealInfo.removeRow(curRow);
			}
			else
			{
				// Fills the display names for portfolio, index, instrument type and currency from
				// their ids.
				tDealInfo.setString(iColPfolioName, curRow, RiskConstants.getStaticData().getName(EnumReferenceTable.Portfolio, tDealInfo.getInt(iColPfolioId, curRow)));
				tDealInfo.setString(iColIndexName, curRow, RiskConstants.getIndexLabels().getName(index_id));
				tDealInfo.setString(iColInsName, curRow, RiskConstants.getStaticData().getName(EnumReferenceTable.InsType, ins_type));

				tDealInfo.setString(iColCcyName, curRow, RiskConstants.getStaticData().getName(EnumReferenceTable.Currency, tDealInfo.getInt(iColCcyId, curRow)));
				// Item label falls back from cusip to isin, reference and ticker, skipping null or
				// whitespace-only values; if all four are blank, a tran_num of 1234 gives the
				// label "1234".
				String item_name = tDealInfo.getString(iColCusip, curRow);
				if (item_name == null || item_name.isEmpty() || item_name.trim().isEmpty())
				{
					item_name = tDealInfo.getString(iColIsin, curRow);
					if (item_name == null || item_name.isEmpty() || item_name.trim().isEmpty())
					{
						item_name = tDealInfo.getString(iColReference, curRow);
						if (item_name == null || item_name.isEmpty() || item_name.trim().isEmpty())
						{
							item_name = tDealInfo.getString(iColTicker, curRow);
							if (item_name == null || item_name.isEmpty() || item_name.trim().isEmpty())
							{
								item_name = "" + tDealInfo.getInt(iColTranNum, curRow);
							}
						}
					}
				}
				tDealInfo.setString(iColItem, curRow, item_name);

				//reverse MTM for bought FX option upfront premiums
				if (toolset == EnumToolset.FxOption.getValue() && tDealInfo.getInt(iColCflowType, curRow) == (EnumCashflowType.Upfront.getValue())
						&&
						(tDealInfo.getInt(iColBuySell, curRow) == (EnumBuySell.Buy.getValue())))
				{
					// Relies on the cflow_type that extractPhysCash copied onto the leg.
					tDealInfo.setDouble(iColMTM, curRow, tDealInfo.getDouble(iColMTM, curRow) * -1.0);
				}
				//set cost depending on toolset, instrument type and class
				if (toolset == EnumToolset.OtcPaper.getValue() || toolset == EnumToolset.Loandep.getValue())
				{
					// Branches are tested in order and the first match wins, so OtcPaper and
					// Loandep legs take negated principal whatever their class.
					tDealInfo.setDouble(iColCost, curRow, tDealInfo.getDouble(iColCostPrincipal, curRow) * -1.0);
				}
				else if (ins_type == (EnumInsType.TermRepo.getValue()) || ins_type == (EnumInsType.TermReverseRepo.getValue()))
				{
					// Term repo and reverse repo legs take the settle proceeds joined by
					// extractAuxProceeds, unchanged in sign.
					tDealInfo.setDouble(iColCost, curRow, tDealInfo.getDouble(iColAuxProceeds, curRow));
				}
				// For Options Toolsets, still need cashflows
				else if (toolset == EnumToolset.FxOption.getValue() || toolset == EnumToolset.BondOption.getValue())
				{
					// do nothing
				}
				else if (ins_class == (EnumInsClass.Shared.getValue()))
				{
					// Shared legs outside toolsetList derive cost from deal fields; those inside
					// take negated principal flows.
					if (!(toolsetList.contains(toolset)))
					{
						double dProceeds = tDealInfo.getDouble(iColProceeds, curRow);
						double dmValue = tDealInfo.getDouble(iColMValue, curRow);
						double dPosition = tDealInfo.getDouble(iColPosition, curRow);
						// With proceeds 1000, mvalue 2 and position 4, cost is -(1000 * 2) / 4 =
						// -500; a zero position gives 0 instead of dividing.
						double dCost = dPosition != 0.0 ? -1.0 * (dProceeds * dmValue) / dPosition : 0.0;
						tDealInfo.setDouble(iColCost, curRow, dCost);
					}
					else
					{
						tDealInfo.setDouble(iColCost, curRow, tDealInfo.getDouble(iColCostPrincipal, curRow) * -1.0);
					}
				}
				else if (ins_class == (EnumInsClass.Unique.getValue()))
				{
					// Unique legs in toolsetList keep whatever cost extractPhysCash set from
					// premium flows.
					if (!(toolsetList.contains(toolset)))
					{
						// Cost is the negated deal proceeds, so proceeds of 250 give -250.
						tDealInfo.setDouble(iColCost, curRow, tDealInfo.getDouble(iColProceeds, curRow) * -1.0);
					}
				}
			}
		} //end for loop

	}

	/**
	 * Creates a fresh deal table whose column names match the fields selected in gatherDeals, so
	 * copyRows can fill them.
	 */
	private void initializeDealTable()
	{
		tDealInfo = new TableAdapter();
		tDealInfo.addColumn("ins_num", EnumColType.Int);
		tDealInfo.addColumn("deal_tracking_num", EnumColType.Int);
		iColTranNum = tDealInfo.addColumn("tran_num", EnumColType.Int);
		iColParamSeq = tDealInfo.addColumn("param_seq_num", EnumColType.Int);
		iColToolset = tDealInfo.addColumn("toolset", EnumColType.Int);
		iColInsType = tDealInfo.addColumn("ins_type", EnumColType.Int);
		iColInsClass = tDealInfo.addColumn("ins_class", EnumColType.Int);
		iColPfolioId = tDealInfo.addColumn("internal_portfolio", EnumColType.Int);
		iColIndexId = tDealInfo.addColumn("proj_index", EnumColType.Int);
		iColReference = tDealInfo.addColumn("reference", EnumColType.String);
		iColMValue = tDealInfo.addColumn("mvalue", EnumColType.Double);
		iColPosition = tDealInfo.addColumn("position", EnumColType.Double);
		iColProceeds = tDealInfo.addColumn("proceeds", EnumColType.Double);
		iColBuySell = tDealInfo.addColumn("buy_sell", EnumColType.Int);
		iColCcyId = tDealInfo.addColumn("currency", EnumColType.Int);
		tDealInfo.addColumn("notnl", EnumColType.Double);
	}

	/**
	 * Appends the report and join-target columns after the queried rows are copied in; computeCost
	 * and computeCashBalance read these by the indices set here or by name.
	 */
	private void addExtraDealInfo()
	{
		iColInsName = tDealInfo.addColumn("ins_name", EnumColType.String);
		iColPfolioName = tDealInfo.addColumn("pfolio", EnumColType.String);
		iColIndexName = tDealInfo.addColumn("index", EnumColType.String);
		iColCcyName = tDealInfo.addColumn("ccy", EnumColType.String);
		iColItem = tDealInfo.addColumn("item", EnumColType.String);
		iColMTM = tDealInfo.addColumn("MTM", EnumColType.Double);
		tDealInfo.addColumn("BaseMTM", EnumColType.Double);
		tDealInfo.addColumn("CurNotnl", EnumColType.Double);
		iColCusip = tDealInfo.addColumn("cusip", EnumColType.String);
		iColIsin = tDealInfo.addColumn("isin", EnumColType.String);
		iColTicker = tDealInfo.addColumn("ticker", EnumColType.String);
		//Cflow type only used for physical cash results
		iColCflowType = tDealInfo.addColumn("cflow_type", EnumColType.Int);
		iColCost = tDealInfo.addColumn("cost", EnumColType.Double);
		iColCostPrincipal = tDealInfo.addColumn("cost_principal", EnumColType.Double);
		iColAuxProceeds = tDealInfo.addColumn("aux_proceeds", EnumColType.Double);
	}

	/**
	 * Rebuilds the three lookup lists on each run.
	 */
	private void initializeLists()
	{
		toolsetList = new ArrayList<>();
		toolsetList.add(EnumToolset.Option.getValue());
		toolsetList.add(EnumToolset.Digopt.getValue());
		toolsetList.add(EnumToolset.Swaption.getValue());
		toolsetList.add(EnumToolset.MetalOpt.getValue());
		toolsetList.add(EnumToolset.ComOpt.getValue());
		toolsetList.add(EnumToolset.ComOptFut.getValue());
		toolsetList.add(EnumToolset.RateFut.getValue());
		toolsetList.add(EnumToolset.BondOption.getValue());
		toolsetList.add(EnumToolset.Swaption.getValue());
		fxMultiLeg = new ArrayList<>();
		fxMultiLeg.add(EnumInsType.CompoundFxOptionEuropeanCallCall.getValue());
		fxMultiLeg.add(EnumInsType.CompoundFxOptionEuropeanCallPut.getValue());
		fxMultiLeg.add(EnumInsType.CompoundFxOptionEuropeanPutCall.getValue());
		fxMultiLeg.add(EnumInsType.CompoundFxOptionEuropeanPutPut.getValue());
		fxMultiLeg.add(EnumInsType.FxOptionAmericanPair.getValue());
		fxMultiLeg.add(EnumInsType.FxOptionEuropeanPair.getValue());
		fxSingleLeg = new ArrayList<>();
		fxSingleLeg.add(EnumInsType.FxOptionAvgRateCall.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionAvgRatePut.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionAmericanCall.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionAmericanPut.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionBarrierCall.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionBarrierPut.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionBermudanCall.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionBermudanPut.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionDoubleBarrierCall.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionDoubleBarrierPut.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionDualAssetBarrierCall.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionDualAssetBarrierPut.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionDigitalCall.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionDigitalPut.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionEuropeanCall.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionEuropeanPair.getValue());
		fxSingleLeg.add(EnumInsType.FxOptionEuropeanPut.getValue());
	}

	/**
	 * Sums CurNotnl, cost, MTM and BaseMTM per instrument leg and portfolio, attaches the
	 * portfolio cash balance when available, then drops the portfolio id and strips the "Sum "
	 * prefix from the summed column names.
	 */
	private TableAdapter computeCashBalance(TableAdapter intradayCash)
	{
		// Sum together intraday cash balances per portfolio
		String sGroupBy = "ins_num,pfolio,ins_name,index,item,param_seq_num,ccy,internal_portfolio";
		String sSummableFields = "CurNotnl,cost,MTM,BaseMTM";
		TableAdapter cashByTran = tDealInfo.calcByGroup(sGroupBy, sSummableFields);

		// intradayCash is null when extractResults found invalid cashflow results.
		if (intradayCash != null && intradayCash.isValid())
		{
			logMessage("Computing portfolio-level cash balance summations", EnumLogLevel.INFO);
			// Every leg row in a portfolio gets the same total, the sum of that portfolio's
			// converted past cashflows.
			TableAdapter cashByPfolio = intradayCash.calcByGroup("internal_portfolio", "cflow");
			JoinSpecification pfolioJoin = RiskConstants.getTable().createJoinSpecification("internal_portfolio", "internal_portfolio");
			cashByTran.addColumn("cash_balance", EnumColType.Double);
			pfolioJoin.fill(cashByTran.getTable(), "cash_balance", cashByPfolio.getTable(), "Sum cflow");

		}
		else
		{
			logMessage("Cash balances can not be computed", EnumLogLevel.ERROR);
		}

		// internal_portfolio is the last grouping column, so after removing it the summed columns
		// start at its old index.
		int pfolioCol = cashByTran.getColumnIndex("internal_portfolio");
		cashByTran.removeColumn(pfolioCol);
		String oldName = "";
		// With eight grouping columns, internal_portfolio sits at index 7; after removal the
		// summed columns are at 7 to 10 and cash_balance at 11, so the loop renames 10 down to 7
		// and skips cash_balance, which has no prefix.
		for (int i = cashByTran.getColumnCount() - 2; i >= pfolioCol; --i)
		{
			oldName = cashByTran.getColumnName(i);
			oldName = oldName.replaceFirst("Sum ", "");
			cashByTran.setColumnName(i, oldName);
		}
		return cashByTran;
	}

	/**
	 * Adds the FX result for each row's currency, matched on the fx table's id column, and divides
	 * cflow by it, so 110 at a rate of 1.1 becomes 100; returns false and changes nothing if
	 * either table is invalid.
	 */
	private boolean convertCashToBaseCcy(TableAdapter cashByTran, TableAdapter fxResults)
	{
		if (cashByTran.isValid() && fxResults.isValid())
		{
			int cflowCol = cashByTran.getColumnIndex("cflow");
			int fxRateCol = cashByTran.addColumn("result", EnumColType.Double);
			JoinSpecification joinFx = RiskConstants.getTable().createJoinSpecification("currency", "id");
			joinFx.fill(cashByTran.getTable(), "result", fxResults.getTable(), "result");
			cashByTran.mathColumnDouble(cflowCol, fxRateCol, cflowCol, EnumMathOperation.Divide);
		}
		else
		{
			return false;
		}
		return true;
	}

}
