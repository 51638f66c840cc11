/*
 * Builds a portfolio-versus-benchmark report of value weights and modified durations.
 * computeCfgResults reads the portfolio pairs and loads validated trading deals for those
 * portfolios. It revalues the deals in a simulation, nets cash and unsettled proceeds out of their
 * MTM and fills in missing durations. It then appends one cash row per portfolio and legal entity,
 * and spreads each pair into the output table. The fields sqlDate and pfolioList are set early in
 * computeCfgResults and read later by the SQL builders, so the call order there matters.
 */
package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import com.fennerix.openrisk.io.QueryResult;
import com.fennerix.openrisk.market.Curve;
import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.ResultTypes;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumColumnOperation;
import com.fennerix.openrisk.table.JoinSpecification;
import com.fennerix.openrisk.trading.EnumAssetType;
import com.fennerix.openrisk.trading.EnumInsType;
import com.fennerix.openrisk.trading.EnumPricingModel;
import com.fennerix.openrisk.trading.EnumToolset;
import com.fennerix.openrisk.trading.EnumTranStatus;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumFrequency;
import com.fennerix.risk.common.enums.EnumMathOperation;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.OutputReportBase;
import com.fennerix.risk.service.plugin.report.ReportBase;
import com.fennerix.risk.util.RiskConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DurationComparison extends ReportBase {
	
	
	/**
	 * Current market date as an SQL literal; set at the start of computeCfgResults and embedded in
	 * every query built afterwards.
	 */
	private String sqlDate;
	/**
	 * Holds the tran_num of every deal returned by gatherDealInfo; it is the deal set passed to
	 * runSimulation.
	 */
	private QueryResult qryResults;
	/**
	 * Comma-separated ids of every portfolio named on either side of a pair, built by
	 * extractPortfolioPairs and placed into the IN clause of gatherDealInfo.
	 */
	private String pfolioList = "";
	private static final int XML_VERSION = 1;
	
	
	//Constructors
	public DurationComparison() {
		// The default constructor fixes the plugin name, display name, XML version 1 and a
		// DurationComparisonOutput as the output.
		super("DRC", "Duration Comparison", XML_VERSION, new DurationComparisonOutput());
	}
	public DurationComparison (String pluginName, String displayName, 
            int xmlVersion,
            OutputReportBase output){
		
		super(pluginName, displayName, xmlVersion, output);
	
	}
	
	@Override
	public TableAdapter computeCfgResults(Configuration configuration) {
		// This must run first because gatherDealInfo, getCash and their queries all read sqlDate.
		sqlDate = RiskConstants.getCalendar().getSQLString(
				RiskConstants.getMarketObject().getCurrentDate());
		
		EnumFrequency frequency = EnumFrequency.fromName(CfgUtilities.getFieldValueAsString(configuration, ConfigurationFieldType.FREQUENCY));
		boolean includeFutures = CfgUtilities.getFieldValueAsBoolean(configuration, ConfigurationFieldType.INCLUDE_FUTURES); 
		// Besides returning the pairs, this call sets the pfolioList field that gatherDealInfo
		// reads next; the local variable of the same name holds the pairs, not the string.
		List<Integer[]> pfolioList = extractPortfolioPairs(configuration);
		
		TableAdapter dealInfo = gatherDealInfo();
		qryResults = RiskConstants.getIO().createQueryResult();
		qryResults.add(dealInfo.getColumnValuesAsInt(dealInfo.getColumnIndex("tran_num")));
		
		updateStatus("Running Simulation", 5);	    
		// Only the first item of the simulation output is used as the revaluation results.
		RevalResults results = (RevalResults) runSimulation(configuration, qryResults).getItem(0);
		
		updateStatus("Extracting Results", 50);
		TableAdapter tableResults = extractResults(results, dealInfo, frequency, includeFutures);
		
		//Get cash
		TableAdapter fxRates = new TableAdapter( results.getResultsGen(EnumResultType.Fx, 0, 0, 0));
		// The Fx result is requested in modifyScenario, so it is present here for converting
		// settlement cash to the base currency.
		TableAdapter currentCash = getCash((fxRates), includeFutures, frequency);
		
		// Duration must be shared across money market deals before calcDuration runs, so that
		// calcDuration can copy it into mod_duration.
		fixShareables(tableResults);
		calcDuration(tableResults, frequency);
		
		TableAdapter adaptedTable = tableResults.cloneData("deal_tracking_num, internal_portfolio, external_lentity, ins_type, base_mtm, mod_duration");
		// The cash rows from getCash are appended under the same six columns, with their position
		// under base_mtm and a fixed mod_duration.
		adaptedTable.copyRows(currentCash);
		formatResults(adaptedTable);
		return joinData(adaptedTable, pfolioList);
		
	}
	private TableAdapter	gatherDealInfo	() {
		String selectClause= "tran_num, deal_tracking_num, ins_type, internal_portfolio, external_lentity, maturity_date, ins_num, " +
				"toolset, proceeds, settle_date, trade_date";
		String fromClause = "ab_tran ";
		
		// Only validated trading deals with trade_flag 1, traded on or before the current date, in
		// the configured portfolios are selected.
		String whereClause = "internal_portfolio in ("+pfolioList+")" +
				" and trade_flag = 1" +
				" and asset_type = "+ EnumAssetType.Trading.getValue() +
				" and tran_status = "+ EnumTranStatus.Validated.getValue() +
				" and trade_date <= '"+ sqlDate +"'" ;
		
		// Drops deals that have an ab_tran_event row of event_type 1000, dated on or before the
		// current date, in the bond, money market, credit note or structured securities toolsets.
		String nonExistingCodition = " and NOT Exists (SELECT tran_num " +
								         " FROM ab_tran_event " + 
								         " WHERE ab_tran_event.tran_num = ab_tran.tran_num and toolset in (" + EnumToolset.Bond.getValue() + "," + EnumToolset.MoneyMarket.getValue() + "," + EnumToolset.CreditNote.getValue() + "," + EnumToolset.StructuredSecurities.getValue() + ")" +
								         " and event_type = 1000 "+
								         " and event_date <= '"+ sqlDate +"')";
		whereClause += nonExistingCodition;
		String sqlQuery = "SELECT " + selectClause + " FROM " + fromClause + " WHERE " + whereClause;
		return new TableAdapter(
				RiskConstants.getIO().runSQL(sqlQuery));
	}
	
	/**
	 * Each configured comparison value yields one {left, right} pair; a side missing its key stays
	 * -1, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	private List<Integer[]> extractPortfolioPairs(Configuration configuration ){
		List<Integer[]> pairs = new ArrayList<Integer[]>();
		// The set removes duplicates, so a portfolio used in several pairs appears once in the IN
		// clause; the HashSet iteration order fixes the order of ids in the string.
		Set<Integer> pfolios = new HashSet<Integer>();
		List<ConfigurationFieldValue> values = CfgUtilities.getConfigurationFieldValues(configuration, ConfigurationFieldType.PORTFOLIO_COMPARISON);
		int lPfolio;
		int rPfolio;
		for(ConfigurationFieldValue value: values){
			lPfolio=-1;
			rPfolio = - 1;
			List<ConfigurationValueItem> items = value.getConfigurationValueItems();
			for(ConfigurationValueItem item: items){
				String leftRight = item.getKey();
				if(leftRight.equals("left")){
					lPfolio = Integer.parseInt(item.getValue());
				}
				else if (leftRight.equals("right")){
					rPfolio = Integer.parseInt(item.getValue());
				}
			}
			pairs.add(new Integer[]{lPfolio, rPfolio} );
			pfolios.add(lPfolio);
			pfolios.add(rPfolio);
		}
		pfolioList = "";
		for(int pfolio: pfolios){
			pfolioList += pfolio +",";
		}
		// Requires at least one configured pair; with no pairs the string is empty and
		// substring(0, -1) throws.
		pfolioList = pfolioList.substring(0, pfolioList.length()-1);
		return pairs;
	}

	@Override
	protected void modifyScenario(Configuration configuration, Scenario scenario) {
		ResultTypes types = scenario.getResultTypes();
		// The scenario's existing result types are cleared, so only these five are computed; the
		// later steps look up each of them by its numeric value.
		types.clear();
		addResultType(types, EnumResultType.BaseMtm);
		addResultType(types, EnumResultType.Duration);
		addResultType(types, EnumResultType.ModDuration);
		addResultType(types, EnumResultType.BaseCurrentCash);
		addResultType(types, EnumResultType.Fx);
		scenario.useMarketPriceIndexes(false);
	}

	private TableAdapter	extractResults	(RevalResults results, TableAdapter deals, EnumFrequency frequency, boolean includeFutures) {
		// Transaction-level result columns are named by the numeric value of their result type,
		// which is why the lookups below use String.valueOf.
		TableAdapter resultsTable = new TableAdapter(results.getResultsForClass(EnumResultClass.Tran));
		
		int baseMtm_i = resultsTable.getColumnIndex(String.valueOf(EnumResultType.BaseMtm.getValue()));
		int baseCurrentCash_i = resultsTable.getColumnIndex(String.valueOf(EnumResultType.BaseCurrentCash.getValue()));
		// base_mtm is overwritten with base_mtm minus base_current_cash; for example, 500 MTM with
		// 120 current cash becomes 380.
		resultsTable.mathColumnDouble(baseMtm_i, baseCurrentCash_i, baseMtm_i, EnumMathOperation.Subtract);
		
		// The deal info is matched to the results on deal_tracking_num against deal_num.
		JoinSpecification spec = RiskConstants.getTable().createJoinSpecification("deal_tracking_num", "deal_num");
		TableAdapter joinedTable = new TableAdapter(spec.join(deals.getTable(), resultsTable.getTable()));
		
		//Rename columns
		joinedTable.setColumnName(joinedTable.getColumnIndex(String.valueOf(EnumResultType.BaseMtm.getValue())), "base_mtm");
		joinedTable.setColumnName(joinedTable.getColumnIndex(String.valueOf(EnumResultType.Duration.getValue())), "duration");
		joinedTable.setColumnName(joinedTable.getColumnIndex(String.valueOf(EnumResultType.ModDuration.getValue())), "mod_duration");
		joinedTable.setColumnName(joinedTable.getColumnIndex(String.valueOf(EnumResultType.BaseCurrentCash.getValue())), "base_current_cash");
		
		//Clone from columns
		String columns = "tran_num,deal_tracking_num,deal_leg,ins_type,internal_portfolio,external_lentity," +
				"maturity_date,ins_num,toolset,proceeds,settle_date,trade_date,base_mtm,duration,mod_duration,base_current_cash";
		// Cloning keeps only these columns, in this order, under the readable names set above.
		TableAdapter dealDataAdapter = joinedTable.cloneData(columns);
		
		// subtractProceeds adds tran_index, discount_factor and pricing_model_id columns and
		// adjusts base_mtm in place.
		subtractProceeds(dealDataAdapter);
		
		return dealDataAdapter;
	}

	private void	fixShareables	(TableAdapter dealData) {
		//Give all deals on a shared MM instrument its non-zero duration
		String mm_filter = "[toolset] == " + EnumToolset.MoneyMarket.getValue() + 
				" and [duration] != 0";
		// Only money market rows with a nonzero duration feed the fill, so a zero duration is
		// never copied over a real one.
		TableAdapter usedInstruments = dealData.cloneData("ins_num, duration", mm_filter);
		usedInstruments = usedInstruments.getDistinctValues("ins_num, duration");
		
		JoinSpecification spec = RiskConstants.getTable().createJoinSpecification("ins_num", "ins_num");
		// Every deal sharing an ins_num listed in usedInstruments receives that instrument's
		// duration; for example, two deals on instrument 77, one with duration 0.4 and one with 0,
		// both end with 0.4.
		spec.fill(dealData.getTable(), "duration", usedInstruments.getTable(), "duration");
	}

	private void	calcDuration	(TableAdapter dealData, EnumFrequency frequency) {
		// Rows with a zero or null modified duration take their plain duration instead.
		int[] rowIds = dealData.findRowIds("[mod_duration] == 0 or [mod_duration] == " + RiskConstants.getDoubleNullAsString());
		
		int modDuration_i = dealData.getColumnIndex("mod_duration");
		dealData.setColumnValues(modDuration_i, rowIds, dealData.getColumnValuesAsDouble(dealData.getColumnIndex("duration"), rowIds));
		// The multiplier applies to every row, including the rows just copied from duration, so
		// all modified durations share the frequency's scale.
		dealData.mathConstDouble(modDuration_i, frequency.getMultiplier(), modDuration_i, EnumMathOperation.Multiply);
	}

	private TableAdapter getCash	(TableAdapter fxRates, boolean futuresExist, EnumFrequency frequency){
		TableAdapter settleTable = null;
		TableAdapter tableResults = null;

		String selectClause = "ab.tran_num, ab.external_lentity, ab.internal_portfolio, abes.settle_amount position, abes.currency_id";
		String fromClause = "ab_tran ab, ab_tran_event abe, ab_tran_event_settle abes";
		String sqlQuery = "";
		// With futures included, cash comes from two queries that are appended below. Security
		// payment asset types are filtered on event_date. All other asset types are not. Without
		// futures, a single query applies the event_date filter to every asset type.
		if (futuresExist) {
			/* *******************************
			 * For futures
			 * ******************************* */
			String whereClause= "ab.tran_num = abe.tran_num and abe.event_num = abes.event_num and ab.asset_type in (" + 
							EnumAssetType.SecInvPymt.getValue() + ", " +
							EnumAssetType.SecRepoPymt.getValue() + ", " + 
							EnumAssetType.SecReversePymt.getValue() + ") and " + 
							"ab.trade_date <= '" + sqlDate + "' and " +
							"abe.event_date <= '" + sqlDate + "' and " +
							"abes.int_vostro_flag = 0 and " + 
							"abes.nostro_flag <= 1 and " + 
							"abes.delivery_type = 14 and " +
							"ab.tran_status in (" + 
								EnumTranStatus.Validated.getValue() + ", " + 
								EnumTranStatus.Matured.getValue() + ", " + 
								EnumTranStatus.Closeout.getValue() + ")"; 
			
			sqlQuery = "SELECT " + selectClause + " FROM " + fromClause + " WHERE " + whereClause;
			settleTable = new TableAdapter(RiskConstants.getIO().runSQL(sqlQuery));

			whereClause= "ab.tran_num = abe.tran_num and abe.event_num = abes.event_num and " + 
					"ab.trade_date <= '" + sqlDate + "' and " +
					"ab.asset_type not in (" + 
							EnumAssetType.SecInvPymt.getValue() + ", " +
							EnumAssetType.SecRepoPymt.getValue() + ", " + 
							EnumAssetType.SecReversePymt.getValue() + ") and " + 
					"abes.int_vostro_flag = 0 and " + 
					"abes.nostro_flag <= 1 and " + 
					"abes.delivery_type = 14 and " +
					"ab.tran_status in (" + 
						EnumTranStatus.Validated.getValue() + ", " + 
						EnumTranStatus.Matured.getValue() + ", " + 
						EnumTranStatus.Closeout.getValue() + ")"; 

			sqlQuery = "SELECT " + selectClause + " FROM " + fromClause + " WHERE " + whereClause;
			tableResults = new TableAdapter(RiskConstants.getIO().runSQL(sqlQuery));
		} else {
			/* ***************************************************
			 * The payments
			 *****************************************************/
			
			String whereClause= "ab.tran_num = abe.tran_num and abe.event_num = abes.event_num and " + 
					"ab.trade_date <= '" + sqlDate + "' and " +
					"abe.event_date <= '" + sqlDate + "' and " +
					"abes.int_vostro_flag = 0 and " + 
					"abes.nostro_flag <= 1 and " + 
					"abes.delivery_type = 14 and " +
					"ab.tran_status in (" + 
						EnumTranStatus.Validated.getValue() + ", " + 
						EnumTranStatus.Matured.getValue() + ", " + 
						EnumTranStatus.Closeout.getValue() + ")"; 

			sqlQuery = "SELECT " + selectClause + " FROM " + fromClause + " WHERE " + whereClause;
			tableResults = new TableAdapter(
					RiskConstants.getIO().runSQL(sqlQuery));
		}
		
		// When only one query ran, settleTable is null and simply takes the payment rows.
		if (settleTable == null) {
			settleTable = tableResults;
		}
		else {
			settleTable.copyRows(tableResults);
		}
	
		// The conversion is skipped when the Fx results table is not valid, which leaves positions
		// in their settlement currencies.
		if(fxRates.isValid()){
			convertCashToBaseCcy(settleTable, fxRates);
		}
		
		// Positions are aggregated per portfolio and legal entity, so each such combination
		// becomes one cash row.
		settleTable = settleTable.calcByGroup("internal_portfolio, external_lentity", "position");
		// Inserting deal_tracking_num at position 0 and ins_type just before the last column
		// orders the cash table like the deal columns it is appended to in computeCfgResults.
		settleTable.insertColumn("deal_tracking_num", EnumColType.Int, 0);
		settleTable.setColumnValues(settleTable.insertColumn("ins_type", EnumColType.Int, settleTable.getColumnCount() -1), EnumInsType.CashInstrument.getValue());
		// Every cash row gets a modified duration of the frequency multiplier divided by 365.
		settleTable.setColumnValues(settleTable.addColumn("mod_duration", EnumColType.Double), frequency.getMultiplier()/365.0);
		return settleTable;
	}

	private void	convertCashToBaseCcy	(TableAdapter tableResults, TableAdapter fxRates) {
		// Finds the row of the market's base currency in the Fx results, searching from row 0.
		int currencyRow = fxRates.find(fxRates.getColumnIndex("id"), RiskConstants.getMarketObject().getBaseCurrency().getId(), 0);
		
		int result_i = fxRates.getColumnIndex("result");
		int base_i = fxRates.addColumn("base", EnumColType.Double);
		// Every row's base column holds the base currency's own result value.
		fxRates.setColumnValues(base_i, fxRates.getDouble(result_i, currencyRow));
		
		// Conversion factor per currency from the base and result columns
		fxRates.mathColumnDouble(base_i, result_i, fxRates.addColumn("conv_factor", EnumColType.Double), EnumMathOperation.Divide);

		JoinSpecification spec = RiskConstants.getTable().createJoinSpecification("currency_id", "id");
		
		int conv_factor = tableResults.addColumn("conv_factor", EnumColType.Double);
		// Each settlement row gets the factor of its currency_id matched to the Fx id.
		spec.fill(tableResults.getTable(), "conv_factor", fxRates.getTable(), "conv_factor");
		
		int position_i = tableResults.getColumnIndex("position");
		tableResults.mathColumnDouble(position_i, conv_factor, position_i, EnumMathOperation.Multiply);
	}
	
	private void subtractProceeds (TableAdapter dealData) {
		//Get just the ins_num & settle_date combos settling after today
		TableAdapter insNumAndSettleDate = dealData.getDistinctValues("ins_num, settle_date");
		TableAdapter settleFiltTable = insNumAndSettleDate.cloneData("ins_num, settle_date", "[settle_date] > '" + RiskConstants.getCalendar().getDateDisplayString(RiskConstants.getMarketObject().getCurrentDate()) + "'");
		// With no settlement dates after today, no deal needs adjusting and base_mtm is left as it
		// is.
		if(!settleFiltTable.isValid()){
			return;
		}
		int [] ins_num_dist = settleFiltTable.getDistinctValues("ins_num").getColumnValuesAsInt(0);
		String ins_num_filter = "";
		for(int ins_num: ins_num_dist){
			ins_num_filter += ins_num + ",";
		}
		ins_num_filter = ins_num_filter.substring(0, ins_num_filter.length()-1);
		
		// Fetches the parameter rows of each instrument settling in the future; param_seq_num is
		// later matched to deal_leg.
		String sqlQuery = "SELECT ins_num, param_seq_num, tran_index, pricing_model_id FROM parameter WHERE ins_num in (" + ins_num_filter + ")";
		
		TableAdapter paramTable = new TableAdapter(RiskConstants.getIO().runSQL(sqlQuery));
		paramTable.addColumn("settle_date", EnumColType.DateTime);
		// Each parameter row takes its instrument's future settle date through the ins_num join.
		RiskConstants.getTable().createJoinSpecification("ins_num", "ins_num").fill(paramTable.getTable(), "settle_date", settleFiltTable.getTable(), "settle_date");
		
		// One discount factor is needed per distinct index and settle date pair.
		TableAdapter tran_indexStuff = paramTable.getDistinctValues("tran_index,settle_date");
		
		int transindex_i = tran_indexStuff.getColumnIndex("tran_index");
		int settle_date_i = tran_indexStuff.getColumnIndex("settle_date");
		int discount_factor_i = tran_indexStuff.addColumn("discount_factor", EnumColType.Double);
		
		Curve discount_curve = null;
		int last_transindex = -1;
		int maxRows = tran_indexStuff.getRowCount();
		int transindex = -1;

		// Sorting by tran_index groups equal indexes, so the curve is fetched from the market only
		// when the index changes.
		tran_indexStuff.sortColumn(transindex_i, true);
		for(int row = 0; row<maxRows; row++){
			transindex = tran_indexStuff.getInt(transindex_i, row);
			// Rows with a tran_index of zero or less are skipped and keep no discount factor.
			if(transindex > 0){
				if(transindex != last_transindex){
					discount_curve =(Curve) RiskConstants.getMarketObject().getIndex(transindex);
					last_transindex = transindex;
				}
				// The discount factor is the curve's output at the row's settle date.
				tran_indexStuff.setDouble(discount_factor_i, row, discount_curve.getOutput(tran_indexStuff.getDate(settle_date_i, row)));
			}
		}
		paramTable.addColumn("discount_factor", EnumColType.Double);
		RiskConstants.getTable().createJoinSpecification("tran_index,settle_date", "tran_index,settle_date").fill(paramTable.getTable(), "discount_factor", tran_indexStuff.getTable(), "discount_factor");
		
		// Deal rows match parameter rows on instrument, leg to param_seq_num, and settle date.
		JoinSpecification spec = RiskConstants.getTable().createJoinSpecification("ins_num,deal_leg,settle_date", "ins_num,param_seq_num,settle_date");
		dealData.addColumn("tran_index", EnumColType.Int);
		dealData.addColumn("discount_factor", EnumColType.Double);
		dealData.addColumn("pricing_model_id", EnumColType.Int);
		spec.fill(dealData.getTable(), "tran_index, discount_factor, pricing_model_id", paramTable.getTable(), "tran_index, discount_factor, pricing_model_id");
		
		// Only legs with a pricing model other than discounting and a positive tran_index are
		// adjusted.
		String where = "[pricing_model_id] != " + EnumPricingModel.Discounting.getValue() + " and [tran_index] > 0";
		int[] rowIds = dealData.findRowIds(where);
		
		int proceeds_i = dealData.getColumnIndex("proceeds");
		int df_i = dealData.getColumnIndex("discount_factor");
		int base_mtm_i = dealData.getColumnIndex("base_mtm");
		for(int row: rowIds){
			double proceeds = dealData.getDouble(proceeds_i, row);
			double df = dealData.getDouble(df_i, row);
			double cur_mtm = dealData.getDouble(base_mtm_i, row);
			// The discounted proceeds are removed from MTM; for example, 5000 MTM, proceeds 1000
			// and a factor of 0.98 give 4020.
			dealData.setDouble(base_mtm_i, row, cur_mtm - proceeds*df);
		}	
	}
	
	private void	formatResults	(TableAdapter dealData) {
		//Get legal entity names
		TableAdapter legalEntities = new TableAdapter(RiskConstants.getIO().runSQL("SELECT party_id, long_name FROM legal_entity, internal_class WHERE internal_class = id_number"));
		dealData.addColumn("main_group", EnumColType.String);
		// main_group holds the long name of each row's external legal entity, matched on party_id.
		RiskConstants.getTable().createJoinSpecification("external_lentity", "party_id").fill(dealData.getTable(), "main_group", legalEntities.getTable(), "long_name");

		// sub_group holds the instrument type name looked up from ins_type.
		dealData.fillColumn(dealData.getColumnIndex("ins_type"), dealData.addColumn("sub_group", EnumColType.String), EnumReferenceTable.Instruments);
	}
	
	private TableAdapter joinData(TableAdapter dealData, List<Integer[]> pfolioList) {
		TableAdapter outputTable = createOutputTable();
		
		// These indexes come from the output layout and are applied to pairData, whose eight
		// columns sit at the same positions once pfolio and benchmark_pfolio are inserted.
		int base_mtm_i = outputTable.getColumnIndex("base_mtm");
		int bench_base_mtm_i = outputTable.getColumnIndex("benchmark_base_mtm");
		
		// The two zero columns fill the unused side of each row.
		dealData.setColumnValues(dealData.addColumn("empty_col1", EnumColType.Double), 0.0);
		dealData.setColumnValues(dealData.addColumn("empty_col2", EnumColType.Double), 0.0);
		
		for(Integer[] pair: pfolioList){
			int pfolioId = pair[0];
			
			// Left portfolio rows carry base_mtm and mod_duration in the third and fourth numeric
			// columns, with zeros after them.
			TableAdapter pairData = dealData.cloneData("main_group, sub_group, base_mtm, mod_duration, empty_col1, empty_col2", "internal_portfolio == " + pfolioId);
			pfolioId = pair[1];
			// The benchmark rows list the zeros first, so their base_mtm and mod_duration sit in
			// the fifth and sixth numeric columns.
			pairData.copyRows(dealData.cloneData("main_group, sub_group, empty_col1, empty_col2, base_mtm, mod_duration", "internal_portfolio == " + pfolioId));
			
			pairData.setColumnValues(pairData.insertColumn("pfolio", EnumColType.String, 0), RiskConstants.getStaticData().getName(EnumReferenceTable.Portfolio, pair[0]));
			pairData.setColumnValues(pairData.insertColumn("benchmark_pfolio", EnumColType.String, 1), RiskConstants.getStaticData().getName(EnumReferenceTable.Portfolio, pair[1]));
			
			// Each sum covers only its side's rows, because the other side holds zeros in that
			// column.
			double sum_base_mtm = pairData.calcAsDouble(base_mtm_i, EnumColumnOperation.Sum);
			double sum_bench_base_mtm = pairData.calcAsDouble(bench_base_mtm_i, EnumColumnOperation.Sum);
			// Dividing by the sum turns MTM into weights within each portfolio; for example,
			// values of 30 and 70 become 0.3 and 0.7.
			pairData.mathConstDouble(base_mtm_i, sum_base_mtm, base_mtm_i, EnumMathOperation.Divide);
			pairData.mathConstDouble(bench_base_mtm_i, sum_bench_base_mtm, bench_base_mtm_i, EnumMathOperation.Divide);
			
			outputTable.copyRows(pairData);					
		}
		return outputTable;
	}
	
	/**
	 * The column order here fixes the positions that joinData relies on: base_mtm at index 4 and
	 * benchmark_base_mtm at index 6.
	 */
	private TableAdapter	createOutputTable	() {
		TableAdapter adapter = new TableAdapter();
		adapter.addColumn("pfolio", EnumColType.String);
		adapter.addColumn("benchmark_pfolio", EnumColType.String);
		adapter.addColumn("main_group", EnumColType.String);
		adapter.addColumn("sub_group", EnumColType.String);
		adapter.addColumn("base_mtm", EnumColType.Double);
		adapter.addColumn("duration", EnumColType.Double);
		adapter.addColumn("benchmark_base_mtm", EnumColType.Double);
		adapter.addColumn("benchmark_duration", EnumColType.Double);
		return adapter;
	}
}
