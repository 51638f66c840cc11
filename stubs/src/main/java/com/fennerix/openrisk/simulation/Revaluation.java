// Stand-in of the host API (stand-in internal, not a host class): the revaluation engine. It values the
// deals with PricingRule on a (scenario) market and builds the result tables, one rule per result type:
//  Tran results (column "<result id>" per deal, keyed by deal_num, with the deal's ins_type and currency_id):
//   Mtm: pv;  BaseMtm: pv x FX spot of the deal currency;  realized P&L (BaseRealizedPnl; RealizedPnl(Ltd): that / FX
//   spot of the deal currency): the deal's cash settled by the market date, each flow x FX spot of its currency: its cash
//   events with a settlement (ab_tran_event_settle: amount, currency; dated by the event date) and its physical cash flows
//   (physcash) that no event names (dated by cflow_date); with PNL Realize On Payment Date Yes a flow's date is rolled
//   forward to a good business day (its payment date, as payDate); principal flows never count (the pricing rule values
//   no principal), broker fees only with Include Broker Fees set other than No, a Cash toolset deal's flows only with
//   Calc Realized PNL For Cash Yes; with PNL Amortize Premium Yes a premium counts in the share of the time from its
//   date to the deal's maturity passed by the market date, its rest in unrealized P&L (cash);  BaseUnrealizedPnl:
//   BaseMtm plus that rest;  BaseUnrealizedPnlMtd (Ytd): that less the same as of the first saved run (sim_run, any run
//   type) of the deal's portfolio in the market date's month (year), on or before the market date, on that run's
//   market (as SimulationFactory recomputes it); none, or the deal traded after it: the whole (unrealized);
//   UnrealizedPnl(Ltd/Mtd/Ytd): those / FX spot of the deal currency;  the other realized results (Mtd, Ytd, closeout,
//   margin) and current cash: 0;  CurrentNotional:
//   position;  (Base)AccruedInterest: position x rate/100 x years since start_date;  BreakEvenRate: the
//   forward F (x100 for rate indexes);  Duration: years to maturity T;  ModDuration: T / (1 + z);
//   OutputDelta, DeltaContractPv: pv change for +h (0.01, see sensitivities) on every grid point of the deal's indexes
//   (DeltaContractFv: that / DF);  CostOfCarry: pv change to the next day date (below), the market data
//   keeping its dates, or rolled with the date when Cost of Carry Roll Market Data is Yes (roll);  TranListing:
//   tran_num;  TransactionStatus: tran_status.
//  TranLeg results (leg 0, pdc 0): dates as julian days (start_date, maturity_date; the payment date is the
//   maturity rolled forward to a good business day, see payDate).
//  Gen results: grid point deltas/gammas (central differences, h = 0.01) and vegas (h = 0.01, a volatility point), or the
//   bumps, omitted index markets, display, discounting and volatility layers the scenario's Delta/Gamma and
//   Vega attributes ask (see sensitivities); Tran Gpt Deltas/gammas and cross gammas are reported in the index's
//   currency (index1's), whatever Tran Gpt Delta Currency asks: that setting names the currency the deal's value is
//   computed in before the delta is converted to the index's currency, and with the stand-in's one FX spot per
//   currency the round trip deal -> asked -> index currency gives the figure of deal -> index currency
//   (spot(deal)/spot(asked) x spot(asked)/spot(index) = spot(deal)/spot(index)), so under these rules the setting
//   changes no figure and is not read; parallel index
//   deltas/gammas (all points of an index at once) and volatility vegas (all cells at once) per deal (dimension_id = the layer (0), deal_pdc 0); vegas by
//   cell: gpt_id1 = gpt_id2 = the cell, gpt_name1 = its row label, gpt_name2 = gpt_lbl2 = its column label,
//   dimension_id = the layer (0), deal_pdc 0, vega_method = the volatility's; cross gammas (NextDayCrossGamma) per deal and pair of distinct grid points of its
//   indexes, and cross vega gammas (NextDayCrossVegaGamma) per deal and pair of distinct cells of its volatility:
//   (pv(+h,+h) - pv(-h,+h) - pv(+h,-h) + pv(-h,-h)) / 4 with the same h, at the next day date (as the next-day deltas); FX spots (always: id, label,
//   result = units of the currency per unit of the base currency (1 / spot; the callers divide by it), Scenario Currency = units
//   of the currency per unit of the scenario currency);
//   index outputs; volatility inputs (vol_id/disc_idx, gpt_id/id1, input/result, date1: the cell's row date); the settings read are those of
//   sumGroups (the scenario's Monte Carlo and Parametric VaR attributes) and sensitivities (its Delta/Gamma, Vega and
//   VaR Common attributes: correlation matrix type, exposures to the VaR definition's indexes only); parametric VaR = z k sqrt(e' C e) with z
//   the normal quantile of the confidence level, k the input volatility scaling factor, e the deal's parallel
//   delta per unit of each index in the base currency (x FX spot) and C the covariance of the indexes' daily
//   price changes (idx_historical_prices; correlations: the VaR definition's, see rho), Overall first, then per
//   item of the summary groups asked (Summary Group, label) with its Component VaR (z k e'C t / sqrt(t'C t)) and
//   Base MTM, and by index, grid point and deal in the Gen class table (varDetails); with the parametric VaR Method
//   "Historical" (the indexes' daily price changes) or "Monte Carlo" (the Monte Carlo draws of them) the VaR at the
//   confidence level of the losses -k e'm over those scenarios m, the Component VaR a part's loss in the scenario
//   of the whole's VaR (var, component);  Monte Carlo VaR and
//   expected shortfall from the trials at the confidence asked (mcVar, tailLoss);  Monte Carlo statistics of the
//   trials per summary group item (statistics);  Monte Carlo trials: moves of risk factors, correlated normal draws
//   of the indexes' changes (the number and seed asked; Lognormal Risk Factors "Yes": of their log returns), with
//   the risk input source Historical Returns one trial per save date of the historical dataset (HistoricalSimulation),
//   with File the lines of the Risk Factor Input File; a move m takes an input v to v + m (lognormal: v exp(m)); each
//   trial's deals valued by the Deal Valuation Method: "Delta Gamma" to second order in the moves, else (Full
//   Revaluation) repriced on the moved market (dealTrials); in the base currency, a column per summary group
//   item, the trials worst first (ascending MTM, ties in trial order) (trials); with the Monte Carlo
//   attribute Save Risk Factor Inputs "Yes" the trials' risk factor moves are written as CSV to the Risk Factor
//   Output File: "HDR,<risk factor>,..." (an index name, or "<index name>|<grid point name>") then one line of
//   moves per trial, in trial order (saveMods);
//   cash flows: one per deal at maturity, pv / DF;  P&L detail: total and unrealized
//   value pv (base: x FX spot), realized 0, no source (-1) or cash flow type (0);  P&L explained and the impacts of
//   delta and vega by leg: the change in value since yesterday's market (the closing data of the prior business day,
//   else the session market's current data)
//   split into theta, next-day delta/gamma and vega/vega gamma times the inputs' changes, new trade P&L and the
//   unexplained rest (see explain), the cross gamma and cross vega gamma impacts (crossImpacts), no rows of event,
//   historical cash or spot FX impacts (noEvents);
//   every other Gen type: one detail row per deal with its pv.
//  The PNL Detail attributes read (pnlSettings): Next Day Date, the symbolic date from the market date at which the
//   next-day results (next-day deltas, vegas, cross gammas) and the cost of carry are taken (blank: "1d", the next
//   business day); Cost of Carry Roll Market Data; Impact of Delta Gamma Config and Impact of Vega Config: starting
//   "Next Day", the impacts use yesterday's market rolled to the market date, else yesterday's market at yesterday;
//   Impact of Cross Gamma Config and Impact of Cross Vega Gamma Config: blank, no cross impacts, else computed as
//   explain() states (the market chosen by "Next Day" as for the delta).  The P&L explained itself always rolls yesterday's market
//   to the market date, the day it explains.  PNL Amortize Premium, PNL Realize On Payment Date, Include Broker Fees and
//   the Realized PNL attribute Calc Realized PNL For Cash: as realized P&L states above.  The other PNL Detail attributes
//   (Impact of Output Delta Config, Base Historical Cash Flow Conversion) and Recast Realized PNL choose among output delta
//   and historical FX figures the stand-in does not compute (it keeps no FX history, and its delta impacts are by grid
//   point input): they change no figure.
//  User-defined results: RP MTM Detail Trials (see mtmDetailTrials);  RP Summary Group Info: one row per deal,
//   "Deal Number" (deal_tracking_num), "Deal Reference" (reference), "Maturity Date ID" (julian day) and
//   "Maturity Date" (dd-MMM-yyyy), and per summary group (Deal, those of GROUPS, Transaction Group, Party
//   Agreement) "<group> ID" = the deal's own field value and "<group>" = that value's name (itemLabel);  every
//   other user-defined result: one detail row per deal with its pv.
//  RP Reset Info: per deal (leg 0) Deal Num, Asset/Liability (buy: Asset, sell: Liability), Index Tenor (ID): the
//   projection index, Leg Currency ID, Base Current and Next Notional = position x FX spot while the market date
//   is before maturity, else 0.
//  Credit (user-defined): a counterparty defaults at the flat hazard rate h = 2% a year and recovers R = 40%;
//   RP Credit Valuation Adj By Deal: per deal unadjusted_pv = base pv in the scenario currency, cva = E x (1 - R) x
//   (1 - exp(-h T)), adjusted_pv = base pv - cva; the exposure E = max(base pv, 0), with the RiskPak "Netting Type"
//   Advanced times max(net, 0) / the sum of the positive pvs of its netting set (the deals of its party agreement when that
//   nets, nettingSet); with a RiskPak "Credit Annex" h = the annex's survival curve of the external legal entity at
//   maturity / 100 and R its recovery curve's (curves).  RP Jump To Default: per deal the loss at the external
//   legal entity's default, E x (1 - R), at R = 40% (Market Recovery) and at the scenario's
//   RiskPak "Recovery Rates" (Recovery1, Recovery2), with the entity's S&P rating and sector (SIC code); E = max(base
//   pv, 0) for the deals an exposure line of the RiskPak "Exposure Definition" selects (none named: every deal), else 0,
//   and Limit the line's limit (exposureLine).
//   RP Lentity Credit Ratings: per external legal entity of the deals (by id) its survival and recovery curves by the
//   RiskPak "Credit Annex" or "Credit Mapping" (curves; none: the indexes named "<short name, blanks as _>-SURVIVAL" and
//   "-RECOVERY", 0: none).
package com.fennerix.openrisk.simulation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.GridPoint;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.market.MarketDb;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.EnumCashflowType;
import com.fennerix.openrisk.trading.EnumToolset;

final class Revaluation {

	private static final double H_INDEX = 0.01;
	private static final double H_VOL = 0.01;

	private final Market market;
	private final List<Map<String, Object>> deals;
	private final VaRDefinition varDefinition;
	private final int seed;

	Revaluation(Market market, List<Map<String, Object>> deals, VaRDefinition varDefinition, int seed) {
		this.market = market;
		this.deals = deals;
		this.varDefinition = varDefinition;
		this.seed = seed;
		this.trialSeed = seed;
	}

	/** A deal as the rule values it: its ab_tran row with its first leg's tranche terms and notional projection index and its last leg's rate_bps. */
	static final String DEAL_SQL = "SELECT a.*, p.attach_point, p.detach_point, p.risky_disc_index, p.recovery_index, p.notnl_proj_index,"
			+ " (SELECT l.rate_bps FROM parameter l WHERE l.ins_num = a.ins_num ORDER BY l.param_seq_num DESC LIMIT 1) AS rate_bps"
			+ " FROM ab_tran a LEFT JOIN parameter p ON p.ins_num = a.ins_num AND p.param_seq_num = 0";

	/** The deals (DEAL_SQL) of the given tran numbers (those found). */
	static List<Map<String, Object>> deals(Iterable<Integer> tranNums) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int t : tranNums) {
			Map<String, Object> r = MarketDb.row(DEAL_SQL + " WHERE a.tran_num = ?", t);
			if (r != null) {
				rows.add(r);
			}
		}
		return rows;
	}

	RevalResults run(ResultTypes types, int scenarioId, String scenarioName) {
		RevalResults results = new RevalResults(scenarioId, scenarioName, this);
		Table tran = dealTable("Tran Results");
		tran.addColumn("deal_leg", EnumColType.Int);
		tran.addColumn("ins_type", EnumColType.Int);
		tran.addColumn("currency_id", EnumColType.Int);
		for (int r = 0; r < deals.size(); r++) {
			tran.setInt("ins_type", r, (int) PricingRule.num(deals.get(r), "ins_type"));
			tran.setInt("currency_id", r, (int) PricingRule.num(deals.get(r), "currency"));
		}
		for (String[] c : new String[][] { { "ins_num", "ins_num" }, { "proj_idx", "proj_index" } }) {
			tran.addColumn(c[0], EnumColType.Int);
			for (int r = 0; r < deals.size(); r++) {
				tran.setInt(c[0], r, (int) PricingRule.num(deals.get(r), c[1]));
			}
		}
		Table leg = dealTable("Tran Leg Results");
		leg.addColumn("deal_leg", EnumColType.Int);
		leg.addColumn("deal_pdc", EnumColType.Int);
		results.putGen(EnumResultType.Fx.getValue(), fx()); // the host computes the FX spots with every run
		for (ResultType type : types) {
			EnumResultType e = type.getEnum();
			EnumResultClass cls = type.getResultClass();
			if (cls == EnumResultClass.Tran || cls == EnumResultClass.TranCum) {
				String col = Integer.toString(type.getId());
				tran.addColumn(col, EnumColType.Double);
				for (int r = 0; r < deals.size(); r++) {
					tran.setDouble(col, r, tranValue(e, deals.get(r)));
				}
			} else if (cls == EnumResultClass.TranLeg) {
				String col = Integer.toString(type.getId());
				leg.addColumn(col, EnumColType.Int);
				for (int r = 0; r < deals.size(); r++) {
					Date d = PricingRule.date(deals.get(r), e == EnumResultType.PeriodStartDateByLeg ? "start_date" : "maturity_date");
					d = e == EnumResultType.PaymentDateByLeg ? payDate(d) : d;
					leg.setInt(col, r, d == null ? 0 : julian(d));
				}
			} else {
				results.putGen(type.getId(), e != null ? genTable(e) : type.getName().equals("RP MTM Detail Trials") ? mtmDetailTrials()
						: type.getName().equals("RP Expected Shortfall") ? mcVar(true)
						: type.getName().equals("RP Summary Group Info") ? summaryGroupInfo()
						: type.getName().equals("RP Reset Info") ? resetInfo()
						: type.getName().equals("RP Credit Valuation Adj By Deal") ? cvaByDeal()
						: type.getName().equals("RP Jump To Default") ? jumpToDefault()
						: type.getName().equals("RP Lentity Credit Ratings") ? lentityCreditRatings() : detail(null));
			}
		}
		results.putClass(EnumResultClass.Tran, tran);
		results.putClass(EnumResultClass.TranCum, tran);
		results.putClass(EnumResultClass.TranLeg, leg);
		Table details = varDetails(types);
		indexDetails(types, details);
		if (details.getRowCount() > 0) {
			results.putClass(EnumResultClass.Gen, details);
		}
		results.putAll(all(tran, leg));
		return results;
	}

	/**
	 * All results in the host's layout (RevalResults.getResultsAll): one column, a table row per class in the
	 * order of the class ids (Tran, TranLeg, TranCum), each keyed by deal_num, deal_leg, disc_idx and proj_idx;
	 * the leg table holds each Tran result by leg as well (the stand-in's deals have one leg, 0).
	 */
	private Table all(Table tran, Table leg) {
		Table byLeg = keyed(leg);
		for (int c = 0; c < tran.getColumnCount(); c++) {
			String name = tran.getColumnName(c);
			if (!byLeg.isValidColumn(name)) {
				byLeg.addColumn(name, tran.getColumnType(c));
				byLeg.copyColumnData(tran, c, byLeg.getColumnCount() - 1);
			}
		}
		Table all = market.newTable("All Results");
		Table[] tables = { keyed(tran), byLeg, keyed(tran) };
		all.addColumn("results", EnumColType.Table);
		all.addRows(tables.length);
		for (int r = 0; r < tables.length; r++) {
			all.setTable(0, r, tables[r]);
		}
		return all;
	}

	private Table keyed(Table t) {
		Table k = t.cloneData();
		if (!k.isValidColumn("deal_leg")) {
			k.addColumn("deal_leg", EnumColType.Int);
		}
		k.addColumn("disc_idx", EnumColType.Int);
		k.addColumn("proj_idx", EnumColType.Int);
		for (int r = 0; r < deals.size(); r++) {
			k.setInt("disc_idx", r, (int) PricingRule.num(deals.get(r), "disc_index"));
			k.setInt("proj_idx", r, (int) PricingRule.num(deals.get(r), "proj_index"));
		}
		return k;
	}

	private Table dealTable(String name) {
		Table t = market.newTable(name);
		t.addColumn("deal_num", EnumColType.Int);
		t.addColumn("tran_num", EnumColType.Int);
		t.addRows(deals.size());
		for (int r = 0; r < deals.size(); r++) {
			t.setInt("deal_num", r, (int) PricingRule.num(deals.get(r), "deal_tracking_num"));
			t.setInt("tran_num", r, (int) PricingRule.num(deals.get(r), "tran_num"));
		}
		return t;
	}

	private int julian(Date d) {
		return market.getFactory().getSession().getCalendarFactory().getJulianDate(d);
	}

	double pv(Map<String, Object> deal) {
		return PricingRule.pv(deal, market);
	}

	private double spot(Map<String, Object> deal) {
		return market.spot((int) PricingRule.num(deal, "currency"));
	}

	/** The deal's projection and discount indexes (after mappings). */
	private List<Index> indexes(Map<String, Object> deal) {
		Set<Index> s = new LinkedHashSet<Index>();
		for (String c : new String[] { "proj_index", "disc_index" }) {
			Index i = PricingRule.index(market, (int) PricingRule.num(deal, c));
			if (i != null) {
				s.add(i);
			}
		}
		return new ArrayList<Index>(s);
	}

	private Volatility volatility(Map<String, Object> deal) {
		Index proj = PricingRule.index(market, (int) PricingRule.num(deal, "proj_index"));
		if (proj == null || proj.getVolatilities().isEmpty()) {
			return null;
		}
		return (Volatility) market.getVarianceData(market.mappedVariance(proj.getVolatilities().get(0).getId()));
	}

	/** The deal's pv after adding h to the given points (point ids of one element; null: all of them). */
	private double bumped(Map<String, Object> deal, Element element, Integer point, double h, int days) {
		pv(deal);
		Market m = market.copy();
		if (days != 0) {
			Calendar c = Calendar.getInstance();
			c.setTime(m.getCurrentDate());
			c.add(Calendar.DAY_OF_MONTH, days);
			m.setCurrentDate(c.getTime());
		}
		if (element != null) {
			Element e = element instanceof Index ? m.getIndex(element.getId()) : m.getVarianceData(element.getId());
			for (Integer id : new ArrayList<Integer>(e.getValues().keySet())) {
				if (point == null || point.equals(id)) {
					e.setValue(id, e.getValue(id) + h);
				}
			}
		}
		return PricingRule.pv(deal, m);
	}

	/** Days from the market date to the next day date (the symbolic date of the PNL Detail "Next Day Date"; "1d": the next business day). */
	private int carryDays() {
		Date next = market.getFactory().getSession().getCalendarFactory().createSymbolicDate(nextDay).evaluate(market.getCurrentDate());
		return julian(next) - julian(market.getCurrentDate());
	}

	/**
	 * Rolls the market data days forward with its date (Roll Market Data Yes): each active grid point of every index takes
	 * the value the index had days before the grid point's date, so the curves keep their values by tenor.
	 */
	static void roll(Market m, int days) {
		for (Map<String, Object> r : MarketDb.rows("SELECT index_id FROM idx_def WHERE db_status = 1 ORDER BY index_id")) {
			Index i = m.getIndex(MarketDb.asInt(r.get("index_id")));
			Map<Integer, Double> rolled = new LinkedHashMap<Integer, Double>();
			for (GridPoint g : i.getActiveGridPoints()) {
				Calendar c = Calendar.getInstance();
				c.setTime(g.getEndDate());
				c.add(Calendar.DAY_OF_MONTH, -days);
				rolled.put(g.getId(), i.getOutput(c.getTime()));
			}
			rolled.forEach(i::setValue);
		}
	}

	/** The deal's pv, days later, after adding h1 to point p1 of e1 and h2 to point p2 of e2. */
	private double bumped(Map<String, Object> deal, Element e1, int p1, double h1, Element e2, int p2, double h2, int days) {
		Market m = market.copy();
		Calendar c = Calendar.getInstance();
		c.setTime(m.getCurrentDate());
		c.add(Calendar.DAY_OF_MONTH, days);
		m.setCurrentDate(c.getTime());
		Element a = e1 instanceof Index ? m.getIndex(e1.getId()) : m.getVarianceData(e1.getId());
		a.setValue(p1, a.getValue(p1) + h1);
		Element b = e2 instanceof Index ? m.getIndex(e2.getId()) : m.getVarianceData(e2.getId());
		b.setValue(p2, b.getValue(p2) + h2);
		return PricingRule.pv(deal, m);
	}

	/** (pv(+h,+h) - pv(-h,+h) - pv(+h,-h) + pv(-h,-h)) / 4 for points p1 of e1 and p2 of e2. */
	private double cross(Map<String, Object> deal, Element e1, int p1, Element e2, int p2, double h, int days) {
		return (bumped(deal, e1, p1, h, e2, p2, h, days) - bumped(deal, e1, p1, -h, e2, p2, h, days) - bumped(deal, e1, p1, h, e2, p2, -h, days)
				+ bumped(deal, e1, p1, -h, e2, p2, -h, days)) / 4.0;
	}

	private double parallelDelta(Map<String, Object> deal, double h) {
		double base = pv(deal), sum = 0.0;
		for (Index i : indexes(deal, omitMarkets)) {
			sum += bumped(deal, i, null, h, 0) - base;
		}
		return sum;
	}

	private double tranValue(EnumResultType e, Map<String, Object> deal) {
		double n = PricingRule.num(deal, "position");
		switch (e) {
		case Mtm:
			return pv(deal);
		case UnrealizedPnl:
		case UnrealizedPnlLtd:
		case UnrealizedPnlMtd:
		case UnrealizedPnlYtd:
			return unrealized(e, deal) / spot(deal);
		case BaseMtm:
			return pv(deal) * spot(deal);
		case BaseUnrealizedPnl:
		case BaseUnrealizedPnlMtd:
		case BaseUnrealizedPnlYtd:
			return unrealized(e, deal);
		case BaseRealizedPnl:
			return cash(deal)[0];
		case RealizedPnl:
		case RealizedPnlLtd:
			return cash(deal)[0] / spot(deal);
		case CurrentNotional:
			return n;
		case AccruedInterest:
		case BaseAccruedInterest:
			double a = n * PricingRule.num(deal, "rate") / 100.0 * PricingRule.years(PricingRule.date(deal, "start_date"), market.getCurrentDate());
			return e == EnumResultType.BaseAccruedInterest ? a * spot(deal) : a;
		case BreakEvenRate:
			Index proj = PricingRule.index(market, (int) PricingRule.num(deal, "proj_index"));
			Date mat = PricingRule.date(deal, "maturity_date");
			return proj == null || mat == null ? 0.0 : proj.getOutput(mat);
		case Duration:
			return PricingRule.years(market.getCurrentDate(), PricingRule.date(deal, "maturity_date"));
		case ModDuration:
			double t = PricingRule.years(market.getCurrentDate(), PricingRule.date(deal, "maturity_date"));
			Index disc = PricingRule.index(market, (int) PricingRule.num(deal, "disc_index"));
			Date m = PricingRule.date(deal, "maturity_date");
			return t / (1.0 + (disc == null || m == null ? 0.0 : disc.getOutput(m) / 100.0));
		case ParallelIndexDelta:
		case ParallelIndexOutputDelta:
		case OutputDelta:
		case DeltaContractPv:
			return parallelDelta(deal, hDelta);
		case DeltaContractFv:
			return parallelDelta(deal, hDelta) / maturityDf(deal);
		case ParallelVolatilityVega:
			Volatility v = volatility(deal);
			return v == null ? 0.0 : bumped(deal, v, null, hVega, 0) - pv(deal);
		case CostOfCarry:
			if (!rollCarry) {
				return bumped(deal, null, null, 0.0, carryDays()) - pv(deal);
			}
			Market next = market.copy();
			Calendar day = Calendar.getInstance();
			day.setTime(market.getCurrentDate());
			day.add(Calendar.DAY_OF_MONTH, carryDays());
			next.setCurrentDate(day.getTime());
			roll(next, carryDays());
			return PricingRule.pv(deal, next) - pv(deal);
		case TranListing:
			return PricingRule.num(deal, "tran_num");
		case TransactionStatus:
			return PricingRule.num(deal, "tran_status");
		default:
			return 0.0;
		}
	}

	private Table genTable(EnumResultType e) {
		switch (e) {
		case TranGptDelta:
		case TranGptDeltaByLeg:
		case NextDayTranGptDelta:
		case NextDayTranGptDeltaBySide:
		case NextDayTranGptDeltaByLeg:
			return gptDelta(e.name().startsWith("NextDay") ? carryDays() : 0);
		case TranGptVega:
		case TranGptVegaByLeg:
		case NextDayTranGptVegaByLeg:
			return gptVega(e == EnumResultType.NextDayTranGptVegaByLeg ? carryDays() : 0);
		case ImpactOfDeltaByLeg:
		case TranGptImpactOfVegaByLeg:
			return impacts(e == EnumResultType.ImpactOfDeltaByLeg);
		case Fx:
			return fx();
		case NextDayCrossGamma:
			return crossGamma(carryDays());
		case NextDayCrossVegaGamma:
			return crossVegaGamma(carryDays());
		case IndexRates:
		case IndexEffectiveRate:
		case MarketPrices:
		case CalculatedPrices:
			return indexOutputs();
		case VolatilityEffectiveInput:
			return volInputs();
		case VaRGridPointRawData:
			return gridPointData();
		case VaRCorrelationMatrix:
			return correlationMatrix();
		case ValueAtRisk:
		case DeltaVaR:
		case VegaVar:
		case MonteCarloVaR:
		case VaRByTrans:
		case VaRByIndex:
		case VaRByVolatility:
		case VaRByVolatilityGridPoint:
			return var(e);
		case VaRByIndexGridPoint:
			return varByGridPoint();
		case MonteCarloVaRTrialsMtms:
			return trials();
		case MonteCarloVaRStatistics:
			return statistics();
		case CostOfCarryDetail:
		case ImpactCostOfCarry:
			Table carry = detail(EnumResultType.CostOfCarry);
			carry.addColumn("cost_of_carry", EnumColType.Double);
			carry.copyColumnData(carry, carry.getColumnId("result"), carry.getColumnId("cost_of_carry"));
			return carry;
		case ParallelIndexDelta:
		case ParallelIndexOutputDelta:
			return parallelDeltas();
		case ParallelVolatilityVega:
			return parallelVegas();
		case CashflowByDay:
		case FutureKnownCashByDeal:
			return cashflows();
		case PnlDetail:
		case PnlSummary:
			return pnl();
		case BasePnlExplained:
			return explained();
		case AmendedMtmDetail:
		case CancellationMtmDetail:
		case ResetsMtmDetail:
		case HistoricalCashChanges:
		case ImpactOfCloseout:
		case ImpactOfOptionExercise:
		case ImpactOfVolumeChange:
		case ImpactOfSpotFx:
		case ImpactOfSpotFxDetail:
			return noEvents(e);
		case ImpactOfCrossGamma:
		case ImpactOfCrossVegaGamma:
			return crossImpacts(e);
		default:
			return detail(null);
		}
	}

	/** One row per deal: its currency (currency, currency_id), pv and base pv; result is the pv, or the given Tran result. */
	private Table detail(EnumResultType resultAs) {
		Table t = dealTable("Detail");
		for (String c : new String[] { "deal_leg", "deal_pdc", "event_source", "ins_seq_num", "currency_id", "currency", "ins_type", "toolset" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("date", EnumColType.Date);
		t.addColumn("pv", EnumColType.Double);
		t.addColumn("base_pv", EnumColType.Double);
		t.addColumn("result", EnumColType.Double);
		if (resultAs == EnumResultType.CostOfCarry) {
			// the cost of carry detail: per deal its payment date (maturity), status, currency and cost of carry
			for (String c : new String[] { "payment_date", "tran_status" }) {
				t.addColumn(c, EnumColType.Int);
			}
			t.addColumn("cost_of_carry", EnumColType.Double);
		}
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			if (resultAs == EnumResultType.CostOfCarry) {
				Date mat = PricingRule.date(d, "maturity_date");
				t.setInt("payment_date", r, mat == null ? 0 : julian(mat));
				t.setInt("tran_status", r, (int) PricingRule.num(d, "tran_status"));
				t.setDouble("cost_of_carry", r, tranValue(resultAs, d));
			}
			// each deal's row is its one profile flow (event source 1)
			t.setInt("event_source", r, 1);
			t.setInt("currency_id", r, (int) PricingRule.num(d, "currency"));
			t.setInt("currency", r, (int) PricingRule.num(d, "currency"));
			t.setInt("ins_type", r, (int) PricingRule.num(d, "ins_type"));
			t.setInt("toolset", r, (int) PricingRule.num(d, "toolset"));
			t.setDate("date", r, PricingRule.date(d, "maturity_date"));
			double pv = pv(d);
			t.setDouble("pv", r, pv);
			t.setDouble("base_pv", r, pv * spot(d));
			t.setDouble("result", r, resultAs == null ? pv : tranValue(resultAs, d));
		}
		return t;
	}

	/** One cash flow per deal at maturity: its value there (pv / DF), in the deal currency; df and discounted_cflow (pv). */
	private Table cashflows() {
		Table t = dealTable("Cashflow By Day");
		for (String c : new String[] { "deal_leg", "currency", "currency_id", "cflow_type", "ins_type" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("cflow_date", EnumColType.Date);
		t.addColumn("cflow", EnumColType.Double);
		t.addColumn("base_cflow", EnumColType.Double);
		t.addColumn("df", EnumColType.Double);
		t.addColumn("discounted_cflow", EnumColType.Double);
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			Date mat = PricingRule.date(d, "maturity_date");
			double df = PricingRule.discountFactor(d, market, mat == null ? market.getCurrentDate() : mat, PricingRule.years(market.getCurrentDate(), mat));
			t.setInt("currency", r, (int) PricingRule.num(d, "currency"));
			t.setInt("currency_id", r, (int) PricingRule.num(d, "currency"));
			t.setInt("ins_type", r, (int) PricingRule.num(d, "ins_type"));
			t.setDate("cflow_date", r, mat);
			t.setDouble("cflow", r, pv(d) / df);
			t.setDouble("base_cflow", r, pv(d) / df * spot(d));
			t.setDouble("df", r, df);
			t.setDouble("discounted_cflow", r, pv(d));
		}
		return t;
	}

	/** One row per deal (leg 0, pdc 0, no source (-1), cash flow type 0): total_value pv, base_total_value and base_unrealized_value pv x FX spot. */
	private Table pnl() {
		Table t = dealTable("PnL");
		for (String c : new String[] { "deal_leg", "deal_pdc", "param_seq_num", "profile_seq_num", "source_id", "cflow_type", "currency_id" }) {
			t.addColumn(c, EnumColType.Int);
		}
		for (String c : new String[] { "total_value", "base_total_value", "base_realized_value", "base_unrealized_value" }) {
			t.addColumn(c, EnumColType.Double);
		}
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			t.setInt("source_id", r, -1);
			t.setInt("currency_id", r, (int) PricingRule.num(d, "currency"));
			t.setDouble("total_value", r, pv(d));
			t.setDouble("base_total_value", r, pv(d) * spot(d));
			t.setDouble("base_unrealized_value", r, pv(d) * spot(d));
		}
		return t;
	}

	/** The deal's cash events with a settlement and its physical cash flows that no event names (see the header). */
	private static final String CASH_SQL = "SELECT e.event_date AS cflow_date, e.cflow_type, s.settle_amount AS cflow, s.currency_id AS currency"
			+ " FROM ab_tran_event e JOIN ab_tran_event_settle s ON s.event_num = e.event_num WHERE e.tran_num = ?"
			+ " UNION ALL SELECT p.cflow_date, p.cflow_type, p.cflow, p.currency FROM physcash p WHERE p.ins_num = ?"
			+ " AND p.phys_cash_id NOT IN (SELECT phys_cash_id FROM ab_tran_event WHERE phys_cash_id IS NOT NULL)";

	/**
	 * The deal's cash settled up to the market date, in the base currency, by the realized P&L settings (see the header):
	 * [0] realized, [1] the unamortised rest of its premiums.
	 */
	private double[] cash(Map<String, Object> deal) {
		double[] x = new double[2];
		if (PricingRule.num(deal, "toolset") == EnumToolset.Cash.getValue() && !realizeCash) {
			return x;
		}
		for (Map<String, Object> f : MarketDb.rows(CASH_SQL, (int) PricingRule.num(deal, "tran_num"), (int) PricingRule.num(deal, "ins_num"))) {
			int type = MarketDb.asInt(f.get("cflow_type"));
			Date d = realizeOnPayment ? payDate(MarketDb.asDate(f.get("cflow_date"))) : MarketDb.asDate(f.get("cflow_date"));
			if (type == EnumCashflowType.Principal.getValue() || type == EnumCashflowType.BrokerFee.getValue() && !brokerFees
					|| d.after(market.getCurrentDate())) {
				continue;
			}
			double amount = MarketDb.asDouble(f.get("cflow")) * market.spot(MarketDb.asInt(f.get("currency")));
			double life = PricingRule.years(d, PricingRule.date(deal, "maturity_date"));
			double share = type == EnumCashflowType.Premium.getValue() && amortize && life > 0
					? Math.min(1.0, PricingRule.years(d, market.getCurrentDate()) / life) : 1.0;
			x[0] += amount * share;
			x[1] += amount * (1.0 - share);
		}
		return x;
	}

	/**
	 * The deal's base unrealized P&L: pv x FX spot plus the unamortised rest of its premiums; Mtd (Ytd): less that as of
	 * the first saved run of the deal's portfolio in the market date's month (year), on or before the market date (0
	 * without one or for a deal traded after it).
	 */
	private double unrealized(EnumResultType e, Map<String, Object> deal) {
		double ltd = pv(deal) * spot(deal) + cash(deal)[1];
		boolean ytd = e.name().endsWith("Ytd");
		if (!ytd && !e.name().endsWith("Mtd")) {
			return ltd;
		}
		Calendar from = Calendar.getInstance();
		from.setTime(market.getCurrentDate());
		from.set(from.get(Calendar.YEAR), ytd ? Calendar.JANUARY : from.get(Calendar.MONTH), 1, 0, 0, 0);
		Map<String, Object> run = MarketDb.row("SELECT CAST(run_time AS DATE) AS run_day FROM sim_run WHERE pfolio = ? AND CAST(run_time AS DATE) BETWEEN ? AND ?"
				+ " ORDER BY run_time, sim_run_id", (int) PricingRule.num(deal, "internal_portfolio"), from.getTime(), market.getCurrentDate());
		Date day = run == null ? null : MarketDb.asDate(run.get("run_day"));
		if (day == null || PricingRule.date(deal, "trade_date").after(day)) {
			return ltd;
		}
		Revaluation then = new Revaluation(runMarkets.computeIfAbsent(day, d -> {
			// the run's market, as SimulationFactory recomputes a saved run
			Market m = market.getFactory().getMarket().copy();
			m.loadClose(d, m.getFactory().getDefaultClosingDatasetType(), element -> true);
			m.setCurrentDate(d);
			return m;
		}), deals, varDefinition, seed);
		then.amortize = amortize;
		then.realizeOnPayment = realizeOnPayment;
		then.brokerFees = brokerFees;
		then.realizeCash = realizeCash;
		return ltd - then.unrealized(EnumResultType.BaseUnrealizedPnl, deal);
	}

	private final Map<Date, Market> runMarkets = new LinkedHashMap<Date, Market>();

	/** The explained P&L columns, in the order the callers sum them (theta through impact_spot_fx). */
	private static final String[] EXPLAINED = { "theta", "impact_of_delta", "impact_of_gamma", "impact_of_vega", "impact_of_vega_gamma",
			"impact_of_amendments", "impact_of_cancellations", "impact_of_resets", "impact_cross_gamma", "impact_cross_vega_gamma",
			"impact_closeouts", "impact_exercise_options", "impact_volume_change", "realized_from_closeouts", "realized_from_margining",
			"new_trade_pnl", "impact_spot_fx" };

	/**
	 * Base P&L explained, one row per deal (param_seq_num 0, profile_seq_num 0, source_id -1), in the base currency (x FX
	 * spot): unrealized_pnl = the change in value since yesterday, theta, the impacts of delta, gamma, vega, vega gamma,
	 * cross gamma and cross vega gamma and new_trade_pnl as explain() splits it, the other impacts and realized P&L 0 (the
	 * stand-in keeps no deal event history, closeouts, margining or FX spot history), variance = unrealized_pnl - the sum of the explained
	 * columns.
	 */
	private Table explained() {
		Table t = market.newTable("PnL Explained");
		for (String c : new String[] { "deal_num", "param_seq_num", "profile_seq_num", "source_id", "currency_id" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("unrealized_pnl", EnumColType.Double);
		t.addColumn("variance", EnumColType.Double);
		for (String c : EXPLAINED) {
			t.addColumn(c, EnumColType.Double);
		}
		Market yesterday = yesterday(false), rolled = yesterday(true);
		t.addRows(deals.size());
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			double[] x = explain(d, yesterday, rolled, null, null, null, null);
			double fx = spot(d);
			t.setInt("deal_num", r, (int) PricingRule.num(d, "deal_tracking_num"));
			t.setInt("source_id", r, -1);
			t.setInt("currency_id", r, (int) PricingRule.num(d, "currency"));
			t.setDouble("unrealized_pnl", r, x[0] * fx);
			t.setDouble("variance", r, (x[0] - x[1] - x[2] - x[3] - x[4] - x[5] - x[6] - x[7] - x[8]) * fx);
			t.setDouble("theta", r, x[1] * fx);
			t.setDouble("impact_of_delta", r, x[2] * fx);
			t.setDouble("impact_of_gamma", r, x[3] * fx);
			t.setDouble("impact_of_vega", r, x[4] * fx);
			t.setDouble("impact_of_vega_gamma", r, x[5] * fx);
			t.setDouble("new_trade_pnl", r, x[6] * fx);
			t.setDouble("impact_cross_gamma", r, x[7] * fx);
			t.setDouble("impact_cross_vega_gamma", r, x[8] * fx);
		}
		return t;
	}

	/**
	 * The P&L impacts of deal events (amendments, cancellations, resets, closeouts, exercises, volume changes), of
	 * historical cash and of FX spot changes: no rows (the stand-in keeps no deal event history, cash amendments or FX spot
	 * history); keyed by deal_num, tran_num, deal_leg and
	 * deal_pdc (deal_side for the volume change), with currency_id and result.
	 */
	private Table noEvents(EnumResultType e) {
		Table t = market.newTable(e.getName());
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", e == EnumResultType.ImpactOfVolumeChange ? "deal_side" : "deal_pdc", "currency_id" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("result", EnumColType.Double);
		return t;
	}

	/**
	 * The impact of cross gamma (or cross vega gamma) per deal and pair of distinct grid points of its indexes (cells of its
	 * volatility), as explain() adds it: the noEvents layout (deal_leg 0, deal_pdc 0), result = the pair's impact in the
	 * deal's currency; no rows while the PNL Detail impact of cross gamma (cross vega gamma) config is blank.
	 */
	private Table crossImpacts(EnumResultType e) {
		Table t = noEvents(e);
		Market yesterday = yesterday(false), rolled = yesterday(true);
		for (Map<String, Object> d : deals) {
			explain(d, yesterday, rolled, null, null, e == EnumResultType.ImpactOfCrossGamma ? t : null, e == EnumResultType.ImpactOfCrossGamma ? null : t);
		}
		return t;
	}

	/**
	 * Impact of delta by leg (per deal and active grid point of its indexes: index, gpt_id, contract_lbl = the grid
	 * point's name, yest_delta, yest_gamma, inp_today, inp_yest, impact_delta, impact_gamma) or of vega by leg (per deal
	 * and cell of its volatility: vol/cor, gpt_id1, gpt_lbl1 = row/column label, vega, vega_gamma, inp_today, inp_yest,
	 * impact_of_vega, impact_of_vega_gamma), leg 0, pdc 0 (delta: in the Impact Delta Currency, vega: the deal's); see explain().
	 */
	private Table impacts(boolean delta) {
		Table t = market.newTable(delta ? "Impact Of Delta By Leg" : "Impact Of Vega By Leg");
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "deal_pdc", delta ? "index" : "vol/cor", delta ? "gpt_id" : "gpt_id1" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn(delta ? "contract_lbl" : "gpt_lbl1", EnumColType.String);
		for (String c : delta ? new String[] { "impact_delta", "impact_gamma", "yest_delta", "yest_gamma", "inp_today", "inp_yest" }
				: new String[] { "impact_of_vega", "impact_of_vega_gamma", "vega", "vega_gamma", "inp_today", "inp_yest" }) {
			t.addColumn(c, EnumColType.Double);
		}
		Market yesterday = yesterday(false), rolled = yesterday(true);
		for (Map<String, Object> d : deals) {
			explain(d, yesterday, rolled, delta ? t : null, delta ? null : t, null, null);
		}
		return t;
	}

	/**
	 * Yesterday's market: a copy of the market with every element on its closing data (default closing dataset type)
	 * of the prior business day (of the base currency's holiday schedule) where saved, else on the session market's
	 * current data (as a saved run of that day, see SimulationFactory); at that day, or rolled to the market date.
	 */
	private Market yesterday(boolean rolled) {
		Market m = market.copy(), session = market.getFactory().getMarket();
		Date prior = market.getBaseCurrency().getHolidaySchedule().getPriorGoodBusinessDay(market.getCurrentDate());
		m.loadClose(prior, m.getFactory().getDefaultClosingDatasetType(), e -> {
			e.getValues().clear();
			e.getValues().putAll((e instanceof Index ? session.getIndex(e.getId()) : session.getVarianceData(e.getId())).getValues());
			return true;
		});
		m.setCurrentDate(rolled ? market.getCurrentDate() : prior);
		return m;
	}

	/** The deal's pv on the market after adding h to one point of the element. */
	private static double bumped(Map<String, Object> deal, Market market, Element element, int point, double h) {
		Market m = market.copy();
		Element e = element instanceof Index ? m.getIndex(element.getId()) : m.getVarianceData(element.getId());
		e.setValue(point, e.getValue(point) + h);
		return PricingRule.pv(deal, m);
	}

	/**
	 * The deal's P&L since yesterday, in its currency: [0] change = pv - pv on yesterday's market; [1] theta = pv on
	 * yesterday's market rolled to the market date - pv yesterday; per grid point of the deal's indexes, with x the
	 * change of its input since yesterday and delta, gamma the next-day ones (yesterday's market rolled to the market
	 * date, h the Impact Epsilon, as the Tran Gpt Delta rule; those of yesterday's market at yesterday when the PNL Detail impact of
	 * delta gamma config does not start "Next Day"): [2] sum of delta x / h, [3] sum of gamma (x / h)^2 / 2 (the impact rows in
	 * the Impact Delta Currency); per cell of the deal's volatility, the same with vega and vega gamma (h the Vega Epsilon; the
	 * impact of vega config likewise): [4], [5]; [6] new
	 * trade P&L: for a deal traded after yesterday, the whole change (pv, from 0) and no other part; [7] with an impact of
	 * cross gamma config, per pair of distinct grid points the cross gamma (as the Cross Gamma rule, on the market the config
	 * names as above) times x1 / h times x2 / h, summed; [8] the same for the pairs of cells with the impact of cross vega
	 * gamma config. Impact rows are added to the given tables.
	 */
	private double[] explain(Map<String, Object> deal, Market yesterday, Market rolled, Table deltas, Table vegas, Table crosses, Table vegaCrosses) {
		double[] x = new double[9];
		Date traded = PricingRule.date(deal, "trade_date");
		if (traded != null && traded.after(yesterday.getCurrentDate())) {
			x[0] = x[6] = pv(deal);
			return x;
		}
		double before = PricingRule.pv(deal, yesterday), base = PricingRule.pv(deal, rolled);
		Market dm = impactDelta.startsWith("Next Day") ? rolled : yesterday, vm = impactVega.startsWith("Next Day") ? rolled : yesterday;
		double dBase = PricingRule.pv(deal, dm), vBase = PricingRule.pv(deal, vm);
		List<Object[]> points = new ArrayList<Object[]>(), cellMoves = new ArrayList<Object[]>();
		x[0] = pv(deal) - before;
		x[1] = base - before;
		for (Index i : indexes(deal)) {
			for (GridPoint g : i.getActiveGridPoints()) {
				double up = bumped(deal, dm, i, g.getId(), hImpact), down = bumped(deal, dm, i, g.getId(), -hImpact);
				double today = i.getValue(g.getId()), yest = yesterday.getIndex(i.getId()).getValue(g.getId()), n = (today - yest) / hImpact;
				double delta = (up - down) / 2.0, gamma = up - 2.0 * dBase + down;
				x[2] += delta * n;
				x[3] += gamma * n * n / 2.0;
				points.add(new Object[] { i, g.getId(), n });
				if (deltas != null) {
					double f = spot(deal) / market.spot(currency(impactCurrency, deal, i));
					impactRow(deltas, deal, i.getId(), g.getId(), g.getName(), delta * n * f, gamma * n * n / 2.0 * f, delta * f, gamma * f, today, yest);
				}
			}
		}
		Volatility v = volatility(deal);
		if (v != null) {
			Table cells = v.getLayer(0).getCellTable(com.fennerix.openrisk.market.EnumVarianceInput.Mid);
			for (int c = 0; c < cells.getRowCount(); c++) {
				int gpt = cells.getInt("gpt_id", c);
				double up = bumped(deal, vm, v, gpt, hVega), down = bumped(deal, vm, v, gpt, -hVega);
				double today = v.getValue(gpt), yest = yesterday.getVarianceData(v.getId()).getValue(gpt), n = (today - yest) / hVega;
				double vega = (up - down) / 2.0, vegaGamma = up - 2.0 * vBase + down;
				x[4] += vega * n;
				x[5] += vegaGamma * n * n / 2.0;
				cellMoves.add(new Object[] { v, gpt, n });
				if (vegas != null) {
					impactRow(vegas, deal, v.getId(), gpt, cells.getString("row", c) + "/" + cells.getString("col", c), vega * n, vegaGamma * n * n / 2.0, vega,
							vegaGamma, today, yest);
				}
			}
		}
		x[7] = crossImpact(deal, crossGammaImpact, yesterday, rolled, points, hImpact, crosses);
		x[8] = crossImpact(deal, crossVegaGammaImpact, yesterday, rolled, cellMoves, hVega, vegaCrosses);
		return x;
	}

	/**
	 * The sum over pairs of distinct points (element, point id, x / h) of (pv(+h,+h) - pv(-h,+h) - pv(+h,-h) + pv(-h,-h)) / 4
	 * times both moves, on yesterday's market rolled to the market date (config starting "Next Day") or at yesterday; 0 with
	 * a blank config. A row per pair goes to the table when given.
	 */
	private static double crossImpact(Map<String, Object> deal, String config, Market yesterday, Market rolled, List<Object[]> points, double h, Table rows) {
		double sum = 0.0;
		Market m = config.startsWith("Next Day") ? rolled : yesterday;
		for (int a = 0; a < points.size() && !config.isEmpty(); a++) {
			for (int b = a + 1; b < points.size(); b++) {
				double cross = 0.0;
				for (int k = 0; k < 4; k++) {
					double h1 = k % 2 == 0 ? h : -h, h2 = k < 2 ? h : -h;
					Market c = m.copy();
					for (Object[] p : new Object[][] { { points.get(a)[0], points.get(a)[1], h1 }, { points.get(b)[0], points.get(b)[1], h2 } }) {
						Element e = p[0] instanceof Index ? c.getIndex(((Element) p[0]).getId()) : c.getVarianceData(((Element) p[0]).getId());
						e.setValue((Integer) p[1], e.getValue((Integer) p[1]) + (Double) p[2]);
					}
					cross += h1 * h2 / (h * h) * PricingRule.pv(deal, c) / 4.0;
				}
				double impact = cross * (Double) points.get(a)[2] * (Double) points.get(b)[2];
				sum += impact;
				if (rows != null) {
					int r = rows.getRowCount();
					rows.addRows(1);
					rows.setInt("deal_num", r, (int) PricingRule.num(deal, "deal_tracking_num"));
					rows.setInt("tran_num", r, (int) PricingRule.num(deal, "tran_num"));
					rows.setInt("currency_id", r, (int) PricingRule.num(deal, "currency"));
					rows.setDouble("result", r, impact);
				}
			}
		}
		return sum;
	}

	/** Adds a row of an impact table (columns 4 to 12: element, point, label, impact, impact of the 2nd order, 1st and 2nd order sensitivities, today's and yesterday's input). */
	private static void impactRow(Table t, Map<String, Object> deal, int element, int point, String label, double... values) {
		int r = t.getRowCount();
		t.addRows(1);
		t.setInt("deal_num", r, (int) PricingRule.num(deal, "deal_tracking_num"));
		t.setInt("tran_num", r, (int) PricingRule.num(deal, "tran_num"));
		t.setInt(4, r, element);
		t.setInt(5, r, point);
		t.setString(6, r, label);
		for (int k = 0; k < values.length; k++) {
			t.setDouble(7 + k, r, values[k]);
		}
	}

	private Table gptDelta(int days) {
		Table t = market.newTable("Tran Gpt Delta");
		// the parameter currency is the deal's, the reporting currency the index's (see the top of this file)
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "index", "gpt_id", "param_currency", "reporting_currency", "ins_type" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("gpt_name", EnumColType.String);
		t.addColumn("delta", EnumColType.Double);
		t.addColumn("gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			double base = bumped(d, null, null, 0.0, days), df = undiscounted ? maturityDf(d) : 1.0;
			for (Index i : indexes(d, omitMarkets)) {
				int ccy = i.getBaseCurrency().getId();
				double f = spot(d) / market.spot(ccy) / df;
				for (GridPoint g : i.getActiveGridPoints()) {
					double up = bumped(d, i, g.getId(), hDelta, days), down = bumped(d, i, g.getId(), -hDelta, days);
					double delta = (up - down) / 2.0 * f, gamma = (up - 2.0 * base + down) * f;
					if (!fullDisplay && delta == 0.0 && gamma == 0.0) {
						continue;
					}
					int r = t.getRowCount();
					t.addRows(1);
					t.setInt("deal_num", r, (int) PricingRule.num(d, "deal_tracking_num"));
					t.setInt("tran_num", r, (int) PricingRule.num(d, "tran_num"));
					t.setInt("index", r, i.getId());
					t.setInt("gpt_id", r, g.getId());
					t.setInt("param_currency", r, (int) PricingRule.num(d, "currency"));
					t.setInt("reporting_currency", r, ccy);
					t.setInt("ins_type", r, (int) PricingRule.num(d, "ins_type"));
					t.setString("gpt_name", r, g.getName());
					t.setDouble("delta", r, delta);
					t.setDouble("gamma", r, gamma);
				}
			}
		}
		return t;
	}

	private Table gptVega(int days) {
		Table t = market.newTable("Tran Gpt Vega");
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "deal_pdc", "vol/cor", "dimension_id", "gpt_id1", "gpt_id2", "vega_method", "ins_type" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("gpt_name1", EnumColType.String);
		t.addColumn("gpt_name2", EnumColType.String);
		t.addColumn("gpt_lbl2", EnumColType.String);
		t.addColumn("gpt_label", EnumColType.String);
		t.addColumn("gpt_lbl1", EnumColType.String);
		t.addColumn("gpt_date", EnumColType.Date);
		t.addColumn("vega", EnumColType.Double);
		t.addColumn("vega_gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			Volatility v = volatility(d);
			if (v == null) {
				continue;
			}
			double base = bumped(d, null, null, 0.0, days);
			for (int layer = 0; layer < (vegaLayers ? v.getLayerCount() : 1); layer++) {
				Table input = v.getLayer(layer).getCellTable(com.fennerix.openrisk.market.EnumVarianceInput.Mid);
				for (int c = 0; c < input.getRowCount(); c++) {
					int gpt = input.getInt("gpt_id", c);
					double up = bumped(d, v, gpt, hVega, days), down = bumped(d, v, gpt, -hVega, days);
					int r = t.getRowCount();
					t.addRows(1);
					t.setInt("dimension_id", r, layer);
					t.setInt("deal_num", r, (int) PricingRule.num(d, "deal_tracking_num"));
					t.setInt("tran_num", r, (int) PricingRule.num(d, "tran_num"));
					t.setInt("vol/cor", r, v.getId());
					t.setInt("gpt_id1", r, gpt);
					t.setInt("gpt_id2", r, gpt);
					t.setInt("vega_method", r, v.getVegaMethod().getValue());
					t.setString("gpt_name1", r, input.getString("row", c));
					t.setString("gpt_name2", r, input.getString("col", c));
					t.setString("gpt_lbl2", r, input.getString("col", c));
					t.setString("gpt_label", r, input.getString("row", c) + "/" + input.getString("col", c));
					t.setString("gpt_lbl1", r, input.getString("row", c) + "/" + input.getString("col", c));
					t.setInt("ins_type", r, (int) PricingRule.num(d, "ins_type"));
					t.setDate("gpt_date", r, market.getCurrentDate());
					t.setDouble("vega", r, (up - down) / 2.0);
					t.setDouble("vega_gamma", r, up - 2.0 * base + down);
				}
			}
		}
		return t;
	}

	/** Per deal and pair of distinct grid points of its indexes: index1, gpt_id1, index2, gpt_id2, cross_gamma (sensitivities), currency: index1's. */
	private Table crossGamma(int days) {
		Table t = market.newTable("Cross Gamma");
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "deal_pdc", "index1", "gpt_id1", "index2", "gpt_id2", "currency" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("cross_gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			List<Object[]> points = new ArrayList<Object[]>();
			for (Index i : indexes(d, crossOmitMarkets)) {
				for (GridPoint g : i.getActiveGridPoints()) {
					points.add(new Object[] { i, g.getId() });
				}
			}
			for (int a = 0; a < points.size(); a++) {
				for (int b = a + 1; b < points.size(); b++) {
					Index i1 = (Index) points.get(a)[0], i2 = (Index) points.get(b)[0];
					int g1 = (Integer) points.get(a)[1], g2 = (Integer) points.get(b)[1];
					int r = t.getRowCount();
					t.addRows(1);
					t.setInt("deal_num", r, (int) PricingRule.num(d, "deal_tracking_num"));
					t.setInt("tran_num", r, (int) PricingRule.num(d, "tran_num"));
					t.setInt("index1", r, i1.getId());
					t.setInt("gpt_id1", r, g1);
					t.setInt("index2", r, i2.getId());
					t.setInt("gpt_id2", r, g2);
					int ccy = i1.getBaseCurrency().getId();
					t.setInt("currency", r, ccy);
					t.setDouble("cross_gamma", r, cross(d, i1, g1, i2, g2, hCross, days) * spot(d) / market.spot(ccy));
				}
			}
		}
		return t;
	}

	/**
	 * Per deal with a volatility and pair of distinct cells of it (layer 0): vol1/vol2 (the volatility), dim_id 0,
	 * gpt1 = gpt2 = the cell, gpt1 label and name = its row label, gpt2 label and name = its column label;
	 * cross_vega_gamma (h: the Vega Attributes' Cross Epsilon, see sensitivities), currency.
	 */
	private Table crossVegaGamma(int days) {
		Table t = market.newTable("Cross Vega Gamma");
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "deal_pdc", "currency" }) {
			t.addColumn(c, EnumColType.Int);
		}
		for (String v : new String[] { "vol1", "vol2" }) {
			for (String c : new String[] { "", "_dim_id", "_gpt1", "_gpt2" }) {
				t.addColumn(v + c, EnumColType.Int);
			}
			for (String c : new String[] { "_gpt1_lbl", "_gpt1_name", "_gpt2_lbl", "_gpt2_name" }) {
				t.addColumn(v + c, EnumColType.String);
			}
		}
		t.addColumn("cross_vega_gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			Volatility v = volatility(d);
			if (v == null) {
				continue;
			}
			Table cells = v.getLayer(0).getCellTable(com.fennerix.openrisk.market.EnumVarianceInput.Mid);
			for (int a = 0; a < cells.getRowCount(); a++) {
				for (int b = a + 1; b < cells.getRowCount(); b++) {
					int r = t.getRowCount();
					t.addRows(1);
					t.setInt("deal_num", r, (int) PricingRule.num(d, "deal_tracking_num"));
					t.setInt("tran_num", r, (int) PricingRule.num(d, "tran_num"));
					t.setInt("currency", r, (int) PricingRule.num(d, "currency"));
					int[] cell = { a, b };
					for (int k = 0; k < 2; k++) {
						String p = "vol" + (k + 1);
						t.setInt(p, r, v.getId());
						t.setInt(p + "_gpt1", r, cells.getInt("gpt_id", cell[k]));
						t.setInt(p + "_gpt2", r, cells.getInt("gpt_id", cell[k]));
						t.setString(p + "_gpt1_lbl", r, cells.getString("row", cell[k]));
						t.setString(p + "_gpt1_name", r, cells.getString("row", cell[k]));
						t.setString(p + "_gpt2_lbl", r, cells.getString("col", cell[k]));
						t.setString(p + "_gpt2_name", r, cells.getString("col", cell[k]));
					}
					t.setDouble("cross_vega_gamma", r, cross(d, v, cells.getInt("gpt_id", a), v, cells.getInt("gpt_id", b), hCrossVega, days));
				}
			}
		}
		return t;
	}

	/** Per deal and index (sensitivities): delta = (pv(all points +h) - pv(all -h)) / 2, gamma = pv(+h) - 2 pv + pv(-h); payment_date: maturity (julian). */
	private Table parallelDeltas() {
		Table t = market.newTable("Parallel Index Delta");
		// the deltas are in the deal's currency: it is both the parameter and the reporting currency
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "index", "ins_type", "currency", "payment_date", "param_currency", "reporting_currency" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("delta", EnumColType.Double);
		t.addColumn("gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			double base = pv(d);
			Date mat = PricingRule.date(d, "maturity_date");
			for (Index i : indexes(d, omitMarkets)) {
				double up = bumped(d, i, null, hDelta, 0), down = bumped(d, i, null, -hDelta, 0);
				int r = t.getRowCount();
				t.addRows(1);
				t.setInt("deal_num", r, (int) PricingRule.num(d, "deal_tracking_num"));
				t.setInt("tran_num", r, (int) PricingRule.num(d, "tran_num"));
				t.setInt("index", r, i.getId());
				t.setInt("ins_type", r, (int) PricingRule.num(d, "ins_type"));
				t.setInt("currency", r, (int) PricingRule.num(d, "currency"));
				t.setInt("param_currency", r, (int) PricingRule.num(d, "currency"));
				t.setInt("reporting_currency", r, (int) PricingRule.num(d, "currency"));
				t.setInt("payment_date", r, mat == null ? 0 : julian(mat));
				t.setDouble("delta", r, (up - down) / 2.0);
				t.setDouble("gamma", r, up - 2.0 * base + down);
			}
		}
		return t;
	}

	/** Per deal with a volatility: vega = (pv(all cells +h) - pv(all -h)) / 2, vega_gamma = pv(+h) - 2 pv + pv(-h) (sensitivities). */
	private Table parallelVegas() {
		Table t = market.newTable("Parallel Volatility Vega");
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "deal_pdc", "vol/cor", "dimension_id", "ins_type" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("vega", EnumColType.Double);
		t.addColumn("vega_gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			Volatility v = volatility(d);
			if (v == null) {
				continue;
			}
			double base = pv(d), up = bumped(d, v, null, hVega, 0), down = bumped(d, v, null, -hVega, 0);
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("deal_num", r, (int) PricingRule.num(d, "deal_tracking_num"));
			t.setInt("tran_num", r, (int) PricingRule.num(d, "tran_num"));
			t.setInt("vol/cor", r, v.getId());
			t.setInt("ins_type", r, (int) PricingRule.num(d, "ins_type"));
			t.setDouble("vega", r, (up - down) / 2.0);
			t.setDouble("vega_gamma", r, up - 2.0 * base + down);
		}
		return t;
	}

	private Table fx() {
		Table t = market.newTable("Fx");
		t.addColumn("id", EnumColType.Int);
		t.addColumn("label", EnumColType.String);
		t.addColumn("result", EnumColType.Double);
		t.addColumn("Scenario Currency", EnumColType.Double);
		double scen = market.spot(scenarioCurrency != null ? scenarioCurrency : market.getBaseCurrency().getId());
		for (Map<String, Object> f : MarketDb.rows("SELECT currency, spot FROM fx_spot ORDER BY currency")) {
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("id", r, MarketDb.asInt(f.get("currency")));
			t.setString("label", r, market.getFactory().getSession().getStaticDataFactory().getName(com.fennerix.openrisk.staticdata.EnumReferenceTable.Currency, MarketDb.asInt(f.get("currency"))));
			t.setDouble("result", r, 1.0 / MarketDb.asDouble(f.get("spot")));
			t.setDouble("Scenario Currency", r, scen / MarketDb.asDouble(f.get("spot")));
		}
		return t;
	}

	private List<Index> allIndexes() {
		Set<Index> s = new LinkedHashSet<Index>();
		for (Map<String, Object> d : deals) {
			s.addAll(indexes(d));
		}
		return new ArrayList<Index>(s);
	}

	/** Per grid point of the deals' indexes: its date and output rate; in the host's names too: disc_idx (the index), id, label, end_date (julian), result (the input) and effective_value (the output). */
	private Table indexOutputs() {
		Table t = market.newTable("Index Rates");
		t.addColumn("index_id", EnumColType.Int);
		t.addColumn("gpt_id", EnumColType.Int);
		t.addColumn("date", EnumColType.Date);
		t.addColumn("rate", EnumColType.Double);
		for (String c : new String[] { "disc_idx", "id", "end_date" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("label", EnumColType.String);
		t.addColumn("result", EnumColType.Double);
		t.addColumn("effective_value", EnumColType.Double);
		for (Index i : allIndexes()) {
			for (GridPoint g : i.getActiveGridPoints()) {
				int r = t.getRowCount();
				t.addRows(1);
				t.setInt("index_id", r, i.getId());
				t.setInt("gpt_id", r, g.getId());
				t.setDate("date", r, g.getEndDate());
				t.setDouble("rate", r, i.getOutput(g.getEndDate()));
				t.setInt("disc_idx", r, i.getId());
				t.setInt("id", r, g.getId());
				t.setInt("end_date", r, julian(g.getEndDate()));
				t.setString("label", r, g.getLabel());
				t.setDouble("result", r, i.getValue(g.getId()));
				t.setDouble("effective_value", r, i.getOutput(g.getEndDate()));
			}
		}
		return t;
	}

	private Table volInputs() {
		Table t = market.newTable("Volatility Inputs");
		t.addColumn("vol_id", EnumColType.Int);
		t.addColumn("gpt_id", EnumColType.Int);
		t.addColumn("input", EnumColType.Double);
		// in the host's names too: disc_idx (the volatility), id1 (the cell), result (the input) and date1 (julian: the
		// market date plus the cell's row days)
		t.addColumn("disc_idx", EnumColType.Int);
		t.addColumn("id1", EnumColType.Int);
		t.addColumn("result", EnumColType.Double);
		t.addColumn("date1", EnumColType.Int);
		Set<Volatility> vols = new LinkedHashSet<Volatility>();
		for (Map<String, Object> d : deals) {
			Volatility v = volatility(d);
			if (v != null) {
				vols.add(v);
			}
		}
		for (Volatility v : vols) {
			for (Map.Entry<Integer, Double> e : v.getValues().entrySet()) {
				int r = t.getRowCount();
				t.addRows(1);
				t.setInt("vol_id", r, v.getId());
				t.setInt("gpt_id", r, e.getKey());
				t.setDouble("input", r, e.getValue());
				t.setInt("disc_idx", r, v.getId());
				t.setInt("id1", r, e.getKey());
				t.setDouble("result", r, e.getValue());
				Map<String, Object> cell = MarketDb.row("SELECT row_days FROM vol_gpt_def WHERE vol_id = ? AND gpt_id = ?", v.getId(), e.getKey());
				t.setInt("date1", r, julian(market.getCurrentDate()) + (cell == null ? 0 : (int) Math.round(MarketDb.asDouble(cell.get("row_days")))));
			}
		}
		return t;
	}

	/**
	 * One row per grid point of the indexes (of the scenario's VaR definition, else of the deals) and per cell of
	 * their volatilities: index_id or vol_id, gpt_id, gpt_name, gpt_label, gpt_date, value and gpt_sigma (the
	 * standard deviation of the index's daily price changes; 0 for volatility cells).
	 */
	private Table gridPointData() {
		List<Index> idx = new ArrayList<Index>();
		if (varDefinition != null) {
			for (com.fennerix.openrisk.market.VaRDataSet ds : varDefinition.getIndexDataSets()) {
				idx.add((Index) ds.getElement());
			}
		} else {
			idx.addAll(allIndexes());
		}
		Table t = market.newTable("VaR Grid Points");
		t.addColumn("index_id", EnumColType.Int);
		t.addColumn("vol_id", EnumColType.Int);
		t.addColumn("gpt_id", EnumColType.Int);
		t.addColumn("gpt_name", EnumColType.String);
		t.addColumn("gpt_label", EnumColType.String);
		t.addColumn("gpt_date", EnumColType.Date);
		t.addColumn("value", EnumColType.Double);
		t.addColumn("gpt_sigma", EnumColType.Double);
		Set<Volatility> vols = new LinkedHashSet<Volatility>();
		for (Index i : idx) {
			double sigma = sigma(i.getId(), false);
			for (GridPoint g : i.getActiveGridPoints()) {
				int r = t.getRowCount();
				t.addRows(1);
				t.setInt("index_id", r, i.getId());
				t.setInt("gpt_id", r, g.getId());
				t.setString("gpt_name", r, g.getName());
				t.setString("gpt_label", r, g.getLabel());
				t.setDate("gpt_date", r, g.getEndDate());
				t.setDouble("value", r, g.getValue());
				t.setDouble("gpt_sigma", r, sigma);
			}
			for (Element v : i.getVolatilities()) {
				vols.add((Volatility) v);
			}
		}
		for (Volatility v : vols) {
			Table input = v.getLayer(0).getCellTable(com.fennerix.openrisk.market.EnumVarianceInput.Mid);
			Table keys = v.createOutputDisplayKeyTable();
			for (int c = 0; c < input.getRowCount(); c++) {
				int r = t.getRowCount();
				t.addRows(1);
				t.setInt("vol_id", r, v.getId());
				t.setInt("gpt_id", r, input.getInt("gpt_id", c));
				t.setString("gpt_name", r, input.getString("row", c) + "/" + input.getString("col", c));
				t.setString("gpt_label", r, input.getString("row", c));
				t.setDate("gpt_date", r, new Date(market.getCurrentDate().getTime() + Math.round(keys.getDouble("days", c) * 86400000.0)));
				t.setDouble("value", r, input.getDouble("input", c));
			}
		}
		return t;
	}

	/** The VaR definition's (else the deals' indexes') grid point correlations; of distinct indexes, 1 or 0 when the type asked is Perfect Correlation or Uncorrelated. */
	private Table correlationMatrix() {
		List<GridPoint> gpts = new ArrayList<GridPoint>();
		for (Index i : allIndexes()) {
			gpts.addAll(i.getActiveGridPoints());
		}
		Table t = varDefinition != null ? varDefinition.getCorrelationMatrixTable() : VaRDefinition.correlationMatrix(market, gpts);
		for (int i = 0; corrType != 0 && i < t.getRowCount(); i++) {
			for (int j = 0; j < t.getColumnCount(); j++) {
				if (!t.getColumnName(j).split("\\|")[0].equals(t.getRowName(i).split("\\|")[0])) {
					t.setDouble(j, i, corrType == 1 ? 1.0 : 0.0);
				}
			}
		}
		return t;
	}

	/** Daily changes of an index's historical prices (log: their log returns), oldest first. */
	private static double[] changes(int indexId, boolean log) {
		List<Map<String, Object>> rows = MarketDb.rows("SELECT price FROM idx_historical_prices WHERE index_id = ? ORDER BY reset_date", indexId);
		double[] c = new double[Math.max(0, rows.size() - 1)];
		for (int i = 1; i < rows.size(); i++) {
			double p = MarketDb.asDouble(rows.get(i).get("price")), q = MarketDb.asDouble(rows.get(i - 1).get("price"));
			c[i - 1] = log ? Math.log(p / q) : p - q;
		}
		return c;
	}

	private static double sigma(int indexId, boolean log) {
		double[] x = changes(indexId, log);
		if (x.length < 2) {
			return 0.0;
		}
		double m = 0, s = 0;
		for (double v : x) {
			m += v / x.length;
		}
		for (double v : x) {
			s += (v - m) * (v - m);
		}
		return Math.sqrt(s / (x.length - 1));
	}

	/** The correlation of two indexes' daily price changes. */
	private static double correlation(int a, int b) {
		double[] x = changes(a, false), y = changes(b, false);
		int n = Math.min(x.length, y.length);
		if (n < 2) {
			return 0.0;
		}
		double mx = 0, my = 0, sxy = 0, sxx = 0, syy = 0;
		for (int i = 0; i < n; i++) {
			mx += x[x.length - n + i] / n;
			my += y[y.length - n + i] / n;
		}
		for (int i = 0; i < n; i++) {
			double p = x[x.length - n + i] - mx, q = y[y.length - n + i] - my;
			sxy += p * q;
			sxx += p * p;
			syy += q * q;
		}
		return sxx == 0 || syy == 0 ? 0.0 : sxy / Math.sqrt(sxx * syy);
	}

	/**
	 * The correlation of two indexes: that of the scenario's VaR definition (its correlation matrix, at the
	 * indexes' first grid points) when it holds both, else that of their daily price changes.
	 */
	private double rho(Index a, Index b) {
		if (a == b || corrType == 1) {
			return 1.0;
		} else if (corrType == 2) {
			return 0.0;
		}
		if (varDefinition != null) {
			if (varCorrelation == null) {
				varCorrelation = varDefinition.getCorrelationMatrixTable();
			}
			String ca = a.getActiveGridPoints().isEmpty() ? "" : a.getName() + "|" + a.getActiveGridPoints().get(0).getName();
			String cb = b.getActiveGridPoints().isEmpty() ? "" : b.getName() + "|" + b.getActiveGridPoints().get(0).getName();
			if (varCorrelation.isValidColumn(ca) && varCorrelation.isValidColumn(cb)) {
				return varCorrelation.getDouble(varCorrelation.getColumnId(cb), varCorrelation.getColumnId(ca));
			}
		}
		return correlation(a.getId(), b.getId());
	}

	private Table varCorrelation;

	/** Per index, the deal's pv change per unit input, in the base currency. */
	private Map<Index, Double> exposures(Map<String, Object> d) {
		Map<Index, Double> e = new LinkedHashMap<Index, Double>();
		double base = pv(d);
		for (Index i : indexes(d)) {
			if (outsideVaR(i)) {
				continue;
			}
			e.put(i, (bumped(d, i, null, H_INDEX, 0) - base) / H_INDEX * spot(d));
		}
		return e;
	}

	/** Whether the index is left out of the VaR: sensitivities to the VaR definition's indexes only asked, and not one of them. */
	private boolean outsideVaR(Index i) {
		return varIndexesOnly && varDefinition != null && varDefinition.getIndexDataSets().stream().noneMatch(ds -> ds.getElement().getId() == i.getId());
	}

	/** e' C f: the covariance of two exposures (per index) over the indexes' daily price changes (correlations: rho). */
	private double cov(Map<Index, Double> e, Map<Index, Double> f) {
		double s = 0.0;
		for (Map.Entry<Index, Double> a : e.entrySet()) {
			for (Map.Entry<Index, Double> b : f.entrySet()) {
				s += a.getValue() * b.getValue() * sigma(a.getKey().getId(), false) * sigma(b.getKey().getId(), false) * rho(a.getKey(), b.getKey());
			}
		}
		return s;
	}

	/**
	 * The parametric VaR: z k sqrt(e'C e), z the normal quantile of the confidence level, k the input volatility
	 * scaling factor; with the parametric VaR Method "Historical" or "Monte Carlo" the VaR (tailLoss) at the
	 * confidence level of the losses -k sum_i e_i m_i over the scenarios m of the indexes' price changes (scenarios).
	 */
	private double var(Map<Index, Double> e) {
		if (scenarios() != null) {
			double[] loss = losses(e);
			java.util.Arrays.sort(loss);
			return tailLoss(loss, paramConfidence, false);
		}
		return paramZ * Math.sqrt(Math.max(0.0, cov(e, e)));
	}

	/**
	 * A part's share of the VaR of the whole: z k e'C t / sqrt(t'C t) (the shares add up to the whole's VaR); by
	 * scenarios, the part's loss in the scenario that gives the whole's VaR.
	 */
	private double component(Map<Index, Double> e, Map<Index, Double> total) {
		if (scenarios() != null) {
			double[] all = losses(total);
			Integer[] order = new Integer[all.length];
			for (int n = 0; n < all.length; n++) {
				order[n] = n;
			}
			java.util.Arrays.sort(order, (a, b) -> Double.compare(all[a], all[b]));
			return all.length == 0 ? 0.0 : losses(e)[order[all.length - Math.max(1, (int) Math.floor((1.0 - paramConfidence) * all.length + 1e-9))]];
		}
		double s = cov(total, total);
		return s <= 0.0 ? 0.0 : paramZ * cov(e, total) / Math.sqrt(s);
	}

	/** Per scenario (scenarios), the loss -k sum_i e_i m_i. */
	private double[] losses(Map<Index, Double> e) {
		double[] loss = new double[scenarios().isEmpty() ? 0 : scenarios().values().iterator().next().length];
		for (Map.Entry<Index, Double> x : e.entrySet()) {
			double[] m = scenarios().get(x.getKey().getId());
			for (int n = 0; m != null && n < loss.length; n++) {
				loss[n] -= paramK * x.getValue() * m[n];
			}
		}
		return loss;
	}

	/**
	 * The scenarios of the parametric VaR Method, per index of the deals (by id) its price change in each: "Historical",
	 * the indexes' daily changes (the last n, n the fewest any index has); "Monte Carlo", the Monte Carlo draws of
	 * their changes (drawMoves, normal); otherwise none (null).
	 */
	private Map<Integer, double[]> scenarios() {
		if (paramScenarios == null && ("Historical".equals(paramMethod) || "Monte Carlo".equals(paramMethod))) {
			paramScenarios = new LinkedHashMap<Integer, double[]>();
			List<Index> idx = allIndexes();
			List<double[]> x = new ArrayList<double[]>();
			if ("Monte Carlo".equals(paramMethod)) {
				drawMoves(new ArrayList<String>(), x, false);
			}
			int n = x.size();
			for (int i = 0; i < idx.size() && "Historical".equals(paramMethod); i++) {
				n = Math.min(i == 0 ? Integer.MAX_VALUE : n, changes(idx.get(i).getId(), false).length);
			}
			for (int i = 0; i < idx.size(); i++) {
				double[] c = changes(idx.get(i).getId(), false), m = new double[n];
				for (int t = 0; t < n; t++) {
					m[t] = "Historical".equals(paramMethod) ? c[c.length - n + t] : x.get(t)[i];
				}
				paramScenarios.put(idx.get(i).getId(), m);
			}
		}
		return paramScenarios;
	}

	private Map<Integer, double[]> paramScenarios;

	/**
	 * The scenario's settings: its currency, RiskPak recovery rates, flow level details, date sequence, use of payment dates and
	 * the settings of riskPak and, from its Monte Carlo and Parametric VaR
	 * attributes, the summary groups (comma separated names of VarSummaryGroup; none named: Deal), confidence level
	 * (a fraction; above 1 a percentage), input volatility scaling factor, number of trials, random number seed
	 * (blank: the scenario id), histogram buckets, risk factor output and input files, deal valuation method, lognormal
	 * risk factors and the parametric VaR method.
	 */
	Revaluation sumGroups(Scenario s) {
		scenarioCurrency = s.getCurrency().getId();
		for (ScenarioConfiguration c : s.configurations()) {
			recoveryRates = c.getField("Recovery Rates") != null ? c.getField("Recovery Rates").getValueAsString() : recoveryRates;
			flowGroups = c.getField("Flow Level Details") != null ? c.getField("Flow Level Details").getValueAsString() : flowGroups;
			dateSequence = c.getField("Date Sequence(s)") != null ? c.getField("Date Sequence(s)").getValueAsString() : dateSequence;
			usePaymentDate = c.getField("Use Payment Date") != null ? "Yes".equals(c.getField("Use Payment Date").getValueAsString()) : usePaymentDate;
			for (String f : riskPak.keySet()) {
				riskPak.put(f, c.getField(f) != null ? c.getField(f).getValueAsString().trim() : riskPak.get(f));
			}
		}
		String mc = "Monte Carlo VaR Attributes", param = "Parametric VaR Attributes";
		mcGroups = groups(setting(s, mc, "Summary Groups"));
		paramGroups = groups(setting(s, param, "Summary Groups"));
		mcConfidence = confidence(setting(s, mc, "Confidence Level"));
		paramConfidence = confidence(setting(s, param, "Confidence Level"));
		paramK = number(setting(s, param, "Input Volatility Scaling Factor"), 1.0);
		paramZ = new JSci.maths.statistics.NormalDistribution().inverse(paramConfidence) * paramK;
		paramMethod = setting(s, param, "VaR Method");
		mcScale = number(setting(s, mc, "Input Volatility Scaling Factor"), 1.0);
		trialCount = Math.max(1, (int) number(setting(s, mc, "Number of Trials"), 100));
		buckets = Math.max(1, (int) number(setting(s, mc, "Number of Histogram Buckets"), 10));
		trialSeed = (long) number(setting(s, mc, "Random Number Seed"), seed);
		modFile = "Yes".equals(setting(s, mc, "Save Risk Factor Inputs")) ? setting(s, mc, "Risk Factor Output File") : "";
		sensitivities(s);
		valuation = setting(s, mc, "Deal Valuation Method");
		lognormal = "Yes".equals(setting(s, mc, "Lognormal Risk Factors"));
		inputFile = "File".equals(setting(s, mc, "Risk Factor Input Source")) ? setting(s, mc, "Risk Factor Input File") : "";
		dataset = HistoricalSimulation.dataset(s);
		if (dataset != null || !inputFile.isEmpty()) {
			dealTrials(); // the trials' count is the dataset's or file's
		}
		return pnlSettings(s);
	}

	/** The Delta/Gamma, Vega and VaR Common attributes (see sensitivities). */
	private double hDelta = H_INDEX, hCross = H_INDEX, hImpact = H_INDEX, hVega = H_VOL, hCrossVega = H_VOL;
	private String impactCurrency = "", omitMarkets = "", crossOmitMarkets = "";
	private boolean fullDisplay, undiscounted, vegaLayers, varIndexesOnly;
	private int corrType;

	/**
	 * The scenario's sensitivity settings. Delta/Gamma Attributes: the bump h of grid point and parallel deltas
	 * (Epsilon), of cross gammas (Cross Epsilon) and of the impacts of delta (Impact Epsilon), each the epsilon as a
	 * decimal rate (0.0001: a basis point) times 100, the inputs being in percent (blank or not above 0: 0.01);
	 * the indexes of the index markets named in
	 * Tran Gpt Delta Omit Index Markets have no deltas (grid point, parallel and the Tran parallel results), those
	 * of Cross Gamma Omit Index Markets no cross gammas (a market by its name, EnumIdxMarket, or its label,
	 * MARKETS); the impacts of delta are in the Impact Delta Currency (currency): its caller, the P&L explained,
	 * asks the deal's and files the rows, unconverted, with the deal's other impacts in the deal's currency (Tran Gpt
	 * Delta Currency: see the top of this file); Tran Gpt Delta Full Display starting "Expand": a row per grid point, else
	 * only rows with a non-zero delta or gamma; Tran Gpt Delta Discount Factor other than Use Normal Discount
	 * Factors (or blank): the Tran Gpt Deltas are divided by the deal's discount factor to maturity (maturityDf,
	 * future value). Vega Attributes: the bump of vegas (Epsilon, a volatility as a fraction: 0.01 is a volatility
	 * point; blank or not above 0: 0.01) and of
	 * cross vega gammas (Cross Epsilon); Compute Vega for Volatility Adjustments Yes: Tran Gpt Vega rows for every
	 * layer of the volatility (dimension_id the layer), else layer 0. VaR Common Attributes: VaR Correlation Matrix
	 * Type (name or id of the report's choice) Full Lookup (0, default): rho, Perfect Correlation (1): every
	 * correlation 1, Uncorrelated (2): 0 between distinct indexes, in the parametric VaR, the Monte Carlo trials and
	 * the VaR Correlation Matrix result (correlationMatrix);
	 * Compute Sensitivities for Indexes/Vols Only or Use Requested Indexes/Vols Only Yes, with a VaR definition: the
	 * VaR, its details and the trials rest on the deals' exposures to the VaR definition's indexes only (exposures;
	 * the random moves of the other indexes are 0, outsideVaR).
	 * Restrip Vols and Impact Delta Gamma Columns change nothing: the stand-in's volatilities are their inputs, and
	 * the impact of delta table always holds the contract label and yesterday's delta and gamma.
	 */
	private void sensitivities(Scenario s) {
		String dg = "Delta/Gamma Attributes", vega = "Vega Attributes", common = "VaR Common Attributes";
		hDelta = epsilon(setting(s, dg, "Epsilon"), 100.0, H_INDEX);
		hCross = epsilon(setting(s, dg, "Cross Epsilon"), 100.0, H_INDEX);
		hImpact = epsilon(setting(s, dg, "Impact Epsilon"), 100.0, H_INDEX);
		hVega = epsilon(setting(s, vega, "Epsilon"), 1.0, H_VOL);
		hCrossVega = epsilon(setting(s, vega, "Cross Epsilon"), 1.0, H_VOL);
		omitMarkets = setting(s, dg, "Tran Gpt Delta Omit Index Markets");
		crossOmitMarkets = setting(s, dg, "Cross Gamma Omit Index Markets");
		impactCurrency = setting(s, dg, "Impact Delta Currency");
		fullDisplay = setting(s, dg, "Tran Gpt Delta Full Display").startsWith("Expand");
		String df = setting(s, dg, "Tran Gpt Delta Discount Factor");
		undiscounted = !df.isEmpty() && !df.equals("Use Normal Discount Factors");
		vegaLayers = setting(s, vega, "Compute Vega for Volatility Adjustments").equals("Yes");
		varIndexesOnly = setting(s, common, "Compute Sensitivities for Indexes/Vols Only").equals("Yes")
				|| setting(s, common, "Use Requested Indexes/Vols Only").equals("Yes");
		String type = setting(s, common, "VaR Correlation Matrix Type");
		corrType = type.equals("Perfect Correlation") || type.equals("1") ? 1 : type.equals("Uncorrelated") || type.equals("2") ? 2 : 0;
	}

	private static double epsilon(String value, double scale, double otherwise) {
		double e = number(value, 0.0);
		return e > 0.0 ? e * scale : otherwise;
	}

	/** The index markets' labels, by EnumIdxMarket value. */
	private static final String[] MARKETS = { "Fixed Income", "Currencies", "Equities", "Commodities", "Credit", "Recovery" };

	/** The deal's indexes (indexes) but those of the index markets named (comma separated). */
	private List<Index> indexes(Map<String, Object> deal, String omitted) {
		List<Index> kept = new ArrayList<Index>();
		for (Index i : indexes(deal)) {
			boolean omit = false;
			for (String name : omitted.split(",")) {
				omit |= name.trim().equalsIgnoreCase(i.getMarketSegment().getName()) || name.trim().equalsIgnoreCase(MARKETS[i.getMarketSegment().getValue()]);
			}
			if (!omit) {
				kept.add(i);
			}
		}
		return kept;
	}

	/**
	 * The id of the currency asked for a deal's impacts of delta on an index: Deal Side Currency (or blank) the deal's,
	 * Scenario Base Currency the scenario's, Index Currency the index's, else the currency of that name (unknown:
	 * the deal's). A value is converted from the deal's currency by spot(deal) / spot(that currency).
	 */
	private int currency(String asked, Map<String, Object> deal, Index index) {
		Map<String, Object> named = MarketDb.row("SELECT id_number FROM currency WHERE name = ?", asked);
		return asked.equals("Scenario Base Currency") ? (scenarioCurrency != null ? scenarioCurrency : market.getBaseCurrency().getId())
				: asked.equals("Index Currency") ? index.getBaseCurrency().getId()
				: named != null ? MarketDb.asInt(named.get("id_number")) : (int) PricingRule.num(deal, "currency");
	}

	/** The deal's discount factor to its maturity (the market date without one). */
	private double maturityDf(Map<String, Object> deal) {
		Date md = PricingRule.date(deal, "maturity_date");
		return PricingRule.discountFactor(deal, market, md == null ? market.getCurrentDate() : md, PricingRule.years(market.getCurrentDate(), md));
	}

	/** The scenario's PNL Detail attributes the engine reads: next day date, cost of carry roll and the impact configs (blank next day date: "1d"). */
	private Revaluation pnlSettings(Scenario s) {
		String pnl = "PNL Detail Attributes";
		nextDay = setting(s, pnl, "Next Day Date").isEmpty() ? "1d" : setting(s, pnl, "Next Day Date");
		rollCarry = "Yes".equals(setting(s, pnl, "Cost of Carry Roll Market Data"));
		impactDelta = setting(s, pnl, "Impact of Delta Gamma Config");
		impactVega = setting(s, pnl, "Impact of Vega Config");
		crossGammaImpact = setting(s, pnl, "Impact of Cross Gamma Config");
		crossVegaGammaImpact = setting(s, pnl, "Impact of Cross Vega Gamma Config");
		amortize = "Yes".equals(setting(s, pnl, "PNL Amortize Premium"));
		realizeOnPayment = "Yes".equals(setting(s, pnl, "PNL Realize On Payment Date"));
		brokerFees = !setting(s, pnl, "Include Broker Fees").isEmpty() && !"No".equals(setting(s, pnl, "Include Broker Fees"));
		realizeCash = "Yes".equals(setting(s, "Realized PNL Results Attributes", "Calc Realized PNL For Cash"));
		return this;
	}

	private String nextDay = "1d", impactDelta = "Next Day Tran Gpt Delta", impactVega = "Next Day Tran Gpt Vega", crossGammaImpact = "", crossVegaGammaImpact = "";
	private boolean rollCarry, amortize, realizeOnPayment, brokerFees, realizeCash;

	private static String setting(Scenario s, String group, String field) {
		return s.getConfigurationField(EnumConfiguration.Result, group, field).getValueAsString().trim();
	}

	private static double number(String value, double otherwise) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static double confidence(String value) {
		double c = number(value, 0.99);
		return c > 1.0 ? c / 100.0 : c;
	}

	/** The named summary groups of GROUPS, in the order named; none: Deal. */
	private static List<String[]> groups(String names) {
		List<String[]> groups = new ArrayList<String[]>();
		for (String name : names.split(",")) {
			for (String[] g : GROUPS) {
				if (g[0].equals(name.trim())) {
					groups.add(g);
				}
			}
		}
		return groups.isEmpty() ? java.util.Collections.singletonList(GROUPS[0]) : groups;
	}

	private List<String[]> mcGroups = groups(""), paramGroups = groups("");
	private double mcConfidence = 0.99, paramZ = new JSci.maths.statistics.NormalDistribution().inverse(0.99), mcScale = 1.0;
	private int trialCount = 100, buckets = 10;
	private long trialSeed;
	private String modFile = "", valuation = "", inputFile = "", dataset, paramMethod = "";
	private double paramConfidence = 0.99, paramK = 1.0;
	private boolean lognormal;
	private Integer scenarioCurrency;
	private String flowGroups = "", dateSequence = "";
	/** The RiskPak settings of the credit and cash flow results (blank: not set). */
	private final Map<String, String> riskPak = new LinkedHashMap<String, String>(Map.of("Credit Annex", "", "Credit Mapping", "",
			"Exposure Definition", "", "Netting Type", "", "Trade Filter(s)", "", "Use Volumetric Index", ""));
	private boolean usePaymentDate;

	/** The deal column of each summary group the stand-in groups by. */
	private static final String[][] GROUPS = { { "Deal", "deal_tracking_num" }, { "Internal Portfolio", "internal_portfolio" }, { "Instrument Type", "ins_type" },
			{ "Toolset", "toolset" }, { "Internal Business Unit", "internal_bunit" }, { "External Business Unit", "external_bunit" },
			{ "Internal Legal Entity", "internal_lentity" }, { "External Legal Entity", "external_lentity" }, { "Trader", "internal_contact" },
			{ "Transaction Group", "tran_group" }, { "Party Agreement", "party_agreement" } };

	/**
	 * The items of the summary groups, in the order named: "<group>:\n<label>" (label: itemLabel; for Party
	 * Agreement "<agreement name>||<id>", a deal without one in no item) and the indexes of their deals.
	 */
	private Map<String, List<Integer>> items(List<String[]> groups) {
		Map<String, List<Integer>> items = new LinkedHashMap<String, List<Integer>>();
		for (String[] g : groups) {
			for (int k = 0; k < deals.size(); k++) {
				String label = itemLabel(g[1], deals.get(k));
				if (g[0].equals("Party Agreement")) {
					if (label.equals("0")) {
						continue;
					}
					Map<String, Object> a = MarketDb.row("SELECT party_agreement_name FROM party_agreement WHERE party_agreement_id = ?", Integer.parseInt(label));
					label = (a == null ? "" : MarketDb.asString(a.get("party_agreement_name"))) + "||" + label;
				}
				items.computeIfAbsent(g[0] + ":\n" + label, x -> new ArrayList<Integer>()).add(k);
			}
		}
		return items;
	}

	/** A summary group item's label: the name of the deal column's value, as the deal's field shows it. */
	private String itemLabel(String column, Map<String, Object> deal) {
		int value = (int) Math.round(PricingRule.num(deal, column));
		for (com.fennerix.openrisk.trading.EnumTransactionFieldId f : com.fennerix.openrisk.trading.EnumTransactionFieldId.values()) {
			if (column.equals(f.getColumn()) && f.getRefTable() != null) {
				return market.getFactory().getSession().getStaticDataFactory().getName(f.getRefTable(), value);
			}
		}
		return Integer.toString(value);
	}

	private static int groupId(String name) {
		Map<String, Object> r = MarketDb.row("SELECT id FROM ref_list WHERE ref_table = ? AND name = ?", "VarSummaryGroup", name);
		return r == null ? -1 : MarketDb.asInt(r.get("id"));
	}

	private static void merge(Map<Index, Double> into, Map<Index, Double> e) {
		for (Map.Entry<Index, Double> x : e.entrySet()) {
			into.merge(x.getKey(), x.getValue(), Double::sum);
		}
	}

	/**
	 * The VaR in the host's layout, a row per summary group item: Summary Group (VarSummaryGroup id), label, result
	 * (the item's VaR), Component VaR (its share of the overall VaR) and Base MTM; per item of the scenario's
	 * Parametric VaR summary groups (a deal's row: deal_num), or per index (index_id); all deals together (group
	 * Overall, labelled with the result's name) come first. MonteCarloVaR: see mcVar.
	 */
	private Table var(EnumResultType type) {
		if (type == EnumResultType.MonteCarloVaR) {
			return mcVar(false);
		}
		boolean byIndex = type == EnumResultType.VaRByIndex || type == EnumResultType.VaRByIndexGridPoint;
		String name = type == EnumResultType.ValueAtRisk ? "Value at Risk" : type == EnumResultType.MonteCarloVaR ? "Monte Carlo VaR"
				: type == EnumResultType.DeltaVaR ? "Delta VaR" : type == EnumResultType.VegaVar ? "Vega VaR" : "Overall";
		Table t = varTable();
		Map<Index, Double> total = new LinkedHashMap<Index, Double>();
		List<Map<Index, Double>> each = new ArrayList<Map<Index, Double>>();
		double mtm = 0.0;
		for (Map<String, Object> d : deals) {
			each.add(exposures(d));
			merge(total, each.get(each.size() - 1));
			mtm += pv(d) * spot(d);
		}
		addVar(t, 0, 0, groupId("Overall"), name, var(total), var(total), mtm);
		for (Map.Entry<String, List<Integer>> item : (byIndex ? new LinkedHashMap<String, List<Integer>>() : items(paramGroups)).entrySet()) {
			Map<Index, Double> e = new LinkedHashMap<Index, Double>();
			double itemMtm = 0.0;
			for (int k : item.getValue()) {
				merge(e, each.get(k));
				itemMtm += pv(deals.get(k)) * spot(deals.get(k));
			}
			addItemVar(t, item.getKey(), var(e), component(e, total), itemMtm);
		}
		if (byIndex) {
			for (Map.Entry<Index, Double> x : total.entrySet()) {
				Map<Index, Double> one = new LinkedHashMap<Index, Double>();
				one.put(x.getKey(), x.getValue());
				addVar(t, 0, x.getKey().getId(), groupId("Overall"), x.getKey().getName(), var(one), component(one, total), 0.0);
			}
		}
		return t;
	}

	private Table varTable() {
		Table t = market.newTable("VaR");
		t.addColumn("deal_num", EnumColType.Int);
		t.addColumn("index_id", EnumColType.Int);
		t.addColumn("var", EnumColType.Double);
		t.addColumn("result", EnumColType.Double);
		t.addColumn("Summary Group", EnumColType.Int);
		t.addColumn("label", EnumColType.String);
		t.addColumn("Component VaR", EnumColType.Double);
		t.addColumn("Base MTM", EnumColType.Double);
		return t;
	}

	/**
	 * VaRByIndexGridPoint by type: a row per summary group item (Overall, each item of the scenario's Parametric
	 * VaR summary groups), index of the deals and grid point of it: disc_idx (the index), id and label (the grid
	 * point), Summary Group, Summary Group Label and result, the VaR of the item's exposure to that grid point
	 * alone (var, e the item's deals' base currency pv change per unit input of the point).
	 */
	private Table varByGridPoint() {
		Table t = market.newTable("VaR By Index Grid Point");
		for (String c : new String[] { "disc_idx", "id", "Summary Group" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("label", EnumColType.String);
		t.addColumn("Summary Group Label", EnumColType.String);
		t.addColumn("result", EnumColType.Double);
		List<GridPoint> points = new ArrayList<GridPoint>();
		for (Index i : allIndexes()) {
			points.addAll(i.getActiveGridPoints());
		}
		double[][] x = new double[deals.size()][points.size()];
		for (int k = 0; k < deals.size(); k++) {
			for (int p = 0; p < points.size(); p++) {
				Index i = points.get(p).getIndex();
				x[k][p] = indexes(deals.get(k)).contains(i) ? (bumped(deals.get(k), i, points.get(p).getId(), H_INDEX, 0) - pv(deals.get(k))) / H_INDEX * spot(deals.get(k)) : 0.0;
			}
		}
		Map<String, List<Integer>> items = new LinkedHashMap<String, List<Integer>>();
		items.put("Overall:\nOverall", allDeals());
		items.putAll(items(paramGroups));
		for (Map.Entry<String, List<Integer>> item : items.entrySet()) {
			for (int p = 0; p < points.size(); p++) {
				Map<Index, Double> one = new LinkedHashMap<Index, Double>();
				for (int k : item.getValue()) {
					one.merge(points.get(p).getIndex(), x[k][p], Double::sum);
				}
				int r = t.getRowCount();
				t.addRows(1);
				t.setInt("disc_idx", r, points.get(p).getIndex().getId());
				t.setInt("id", r, points.get(p).getId());
				t.setString("label", r, points.get(p).getLabel());
				t.setInt("Summary Group", r, groupId(item.getKey().substring(0, item.getKey().indexOf(":\n"))));
				t.setString("Summary Group Label", r, item.getKey().substring(item.getKey().indexOf(":\n") + 2));
				t.setDouble("result", r, var(one));
			}
		}
		return t;
	}

	/**
	 * The Gen class table (RevalResults.getResultsForClass(Gen)) of the VaR detail types: a row per type and element
	 * (disc_idx: the index; 0 for VaRByTrans) holding its table (result). VaRByIndex: the index's VaR per deal and
	 * Overall; VaRByIndexGridPoint: per grid point (id, label, Summary Group Label, Summary Group, result, Component
	 * VaR); VaRByTrans: per deal (id, result, Component VaR). The stand-in's VaR rests on index deltas alone, so the
	 * volatility types give no rows.
	 */
	private Table varDetails(ResultTypes types) {
		Table gen = market.newTable("Gen Results");
		gen.addColumn("result_type", EnumColType.Int);
		gen.addColumn("disc_idx", EnumColType.Int);
		gen.addColumn("result", EnumColType.Table);
		Set<EnumResultType> asked = new LinkedHashSet<EnumResultType>();
		for (ResultType type : types) {
			asked.add(type.getEnum());
		}
		if (!asked.contains(EnumResultType.VaRByIndex) && !asked.contains(EnumResultType.VaRByIndexGridPoint) && !asked.contains(EnumResultType.VaRByTrans)) {
			return gen;
		}
		Map<Index, Double> total = new LinkedHashMap<Index, Double>();
		List<Map<Index, Double>> each = new ArrayList<Map<Index, Double>>();
		for (Map<String, Object> d : deals) {
			each.add(exposures(d));
			merge(total, each.get(each.size() - 1));
		}
		int overall = groupId("Overall");
		for (Index i : total.keySet()) {
			if (asked.contains(EnumResultType.VaRByIndex)) {
				Table t = var(EnumResultType.VaRByIndex).cloneStructure();
				for (int k = 0; k < deals.size(); k++) {
					Map<Index, Double> one = new LinkedHashMap<Index, Double>();
					one.put(i, each.get(k).getOrDefault(i, 0.0));
					int deal = (int) PricingRule.num(deals.get(k), "deal_tracking_num");
					addVar(t, deal, i.getId(), groupId("Deal"), Integer.toString(deal), var(one), component(one, total), 0.0);
				}
				Map<Index, Double> one = new LinkedHashMap<Index, Double>();
				one.put(i, total.get(i));
				addVar(t, 0, i.getId(), overall, "Overall", var(one), component(one, total), 0.0);
				addGen(gen, EnumResultType.VaRByIndex, i.getId(), t);
			}
			if (asked.contains(EnumResultType.VaRByIndexGridPoint)) {
				Table t = market.newTable("VaR By Index Grid Point");
				t.addColumn("id", EnumColType.Int);
				t.addColumn("label", EnumColType.String);
				t.addColumn("Summary Group Label", EnumColType.String);
				t.addColumn("Summary Group", EnumColType.Int);
				t.addColumn("result", EnumColType.Double);
				t.addColumn("Component VaR", EnumColType.Double);
				for (GridPoint g : i.getActiveGridPoints()) {
					double e = 0.0;
					for (Map<String, Object> d : deals) {
						if (indexes(d).contains(i)) {
							e += (bumped(d, i, g.getId(), H_INDEX, 0) - pv(d)) / H_INDEX;
						}
					}
					Map<Index, Double> one = new LinkedHashMap<Index, Double>();
					one.put(i, e);
					int r = t.getRowCount();
					t.addRows(1);
					t.setInt("id", r, g.getId());
					t.setString("label", r, g.getLabel());
					t.setString("Summary Group Label", r, "Overall");
					t.setInt("Summary Group", r, overall);
					t.setDouble("result", r, var(one));
					t.setDouble("Component VaR", r, component(one, total));
				}
				addGen(gen, EnumResultType.VaRByIndexGridPoint, i.getId(), t);
			}
		}
		if (asked.contains(EnumResultType.VaRByTrans)) {
			Table t = market.newTable("VaR By Transaction");
			t.addColumn("id", EnumColType.Int);
			t.addColumn("result", EnumColType.Double);
			t.addColumn("Component VaR", EnumColType.Double);
			for (int k = 0; k < deals.size(); k++) {
				t.addRows(1);
				t.setInt("id", k, (int) PricingRule.num(deals.get(k), "deal_tracking_num"));
				t.setDouble("result", k, var(each.get(k)));
				t.setDouble("Component VaR", k, component(each.get(k), total));
			}
			addGen(gen, EnumResultType.VaRByTrans, 0, t);
		}
		return gen;
	}

	/**
	 * The Gen class rows of IndexRates (each index's rows of indexOutputs) and HedgeMap (per grid point of each
	 * index, id and result = the bpv of its market instrument: notional x T x exp(-z T) / 10000, T the years to
	 * the point's end date, z its output rate in percent).
	 */
	private void indexDetails(ResultTypes types, Table gen) {
		for (ResultType type : types) {
			if (type.getEnum() != EnumResultType.IndexRates && type.getEnum() != EnumResultType.HedgeMap) {
				continue;
			}
			Table rates = indexOutputs();
			for (Index i : allIndexes()) {
				Table t = rates.cloneData(rates.findRowIds("[disc_idx] == " + i.getId()));
				if (type.getEnum() == EnumResultType.HedgeMap) {
					t = market.newTable("Hedge Map");
					t.addColumn("id", EnumColType.Int);
					t.addColumn("result", EnumColType.Double);
					for (GridPoint g : i.getActiveGridPoints()) {
						double years = PricingRule.years(market.getCurrentDate(), g.getEndDate());
						double notional = g.getInstrumentAsTable().getDouble("Notional", 0);
						int r = t.getRowCount();
						t.addRows(1);
						t.setInt("id", r, g.getId());
						t.setDouble("result", r, notional * years * Math.exp(-i.getOutput(g.getEndDate()) / 100.0 * years) / 10000.0);
					}
				}
				addGen(gen, type.getEnum(), i.getId(), t);
			}
		}
	}

	private static void addGen(Table gen, EnumResultType type, int element, Table t) {
		int r = gen.getRowCount();
		gen.addRows(1);
		gen.setInt("result_type", r, type.getValue());
		gen.setInt("disc_idx", r, element);
		gen.setTable(gen.getColumnId("result"), r, t);
	}

	/** addVar for the summary group item "<group>:\n<label>" (a deal's row also holds its deal_num). */
	private static void addItemVar(Table t, String item, double v, double component, double mtm) {
		String group = item.substring(0, item.indexOf(":\n")), label = item.substring(item.indexOf(":\n") + 2);
		addVar(t, group.equals("Deal") ? Integer.parseInt(label) : 0, 0, groupId(group), label, v, component, mtm);
	}

	private static void addVar(Table t, int deal, int index, int group, String label, double v, double component, double mtm) {
		int r = t.getRowCount();
		t.addRows(1);
		t.setInt("deal_num", r, deal);
		t.setInt("index_id", r, index);
		t.setDouble("var", r, v);
		t.setDouble("result", r, v);
		t.setInt("Summary Group", r, group);
		t.setString("label", r, label);
		t.setDouble("Component VaR", r, component);
		t.setDouble("Base MTM", r, mtm);
	}

	private String recoveryRates = "";
	private static final double HAZARD = 0.02, RECOVERY = 0.4;

	/** RP Credit Valuation Adj By Deal (see the header). */
	private Table cvaByDeal() {
		Table t = dealTable("CVA By Deal");
		t.addColumn("int_lentity", EnumColType.Int);
		t.addColumn("ext_lentity", EnumColType.Int);
		t.addColumn("unadjusted_pv", EnumColType.Double);
		t.addColumn("adjusted_pv", EnumColType.Double);
		t.addColumn("cva", EnumColType.Double);
		double[] pv = new double[deals.size()];
		Map<Integer, double[]> sets = new LinkedHashMap<Integer, double[]>(); // per netting set: net pv, sum of positive pvs
		for (int r = 0; r < deals.size(); r++) {
			pv[r] = pv(deals.get(r)) * spot(deals.get(r)) / market.spot(scenarioCurrency != null ? scenarioCurrency : market.getBaseCurrency().getId());
			double[] set = sets.computeIfAbsent(nettingSet(deals.get(r)), x -> new double[2]);
			set[0] += pv[r];
			set[1] += Math.max(pv[r], 0.0);
		}
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			int set = nettingSet(d);
			double exposure = Math.max(pv[r], 0.0) * (set == 0 || sets.get(set)[1] <= 0.0 ? 1.0 : Math.max(sets.get(set)[0], 0.0) / sets.get(set)[1]);
			Date mat = PricingRule.date(d, "maturity_date");
			double hazard = HAZARD, recovery = RECOVERY;
			int[] curves = riskPak.get("Credit Annex").isEmpty() ? new int[2] : curves((int) PricingRule.num(d, "external_lentity"));
			if (curves[0] != 0 && curves[1] != 0 && mat != null) {
				hazard = PricingRule.index(market, curves[0]).getOutput(mat) / 100.0;
				recovery = PricingRule.index(market, curves[1]).getOutput(mat);
			}
			double cva = exposure * (1.0 - recovery) * (1.0 - Math.exp(-hazard * PricingRule.years(market.getCurrentDate(), mat)));
			t.setInt("int_lentity", r, (int) PricingRule.num(d, "internal_lentity"));
			t.setInt("ext_lentity", r, (int) PricingRule.num(d, "external_lentity"));
			t.setDouble("unadjusted_pv", r, pv[r]);
			t.setDouble("adjusted_pv", r, pv[r] - cva);
			t.setDouble("cva", r, cva);
		}
		return t;
	}

	/** A deal's netting set with the RiskPak "Netting Type" Advanced: its party agreement when that nets (netting_flag 1); else 0, none. */
	private int nettingSet(Map<String, Object> d) {
		Map<String, Object> a = MarketDb.row("SELECT netting_flag FROM party_agreement WHERE party_agreement_id = ?", (int) PricingRule.num(d, "party_agreement"));
		return riskPak.get("Netting Type").equals("Advanced") && a != null && MarketDb.asInt(a.get("netting_flag")) == 1 ? (int) PricingRule.num(d, "party_agreement") : 0;
	}

	/**
	 * A legal entity's survival and recovery curves (index ids, 0: none), by the RiskPak credit settings: with a "Credit
	 * Annex" (a credit group of type 1, by name), those credit_mapping gives that group for the entity's first rating (by
	 * rating source) it maps; else with a "Credit Mapping" "<survival source>|<recovery source>" (rating source names), those
	 * credit_mapping gives (group 0) for its rating in each source; a source that is no rating source (blank, <Internal>): its
	 * own curve, the index named "<short name, blanks as _>-SURVIVAL" ("-RECOVERY").
	 */
	private int[] curves(int le) {
		String[] mapping = (riskPak.get("Credit Mapping") + "|").split("\\|", -1);
		Map<String, Object> annex = MarketDb.row("SELECT m.survival_index, m.recovery_index FROM credit_groups g, credit_mapping m, party_credit_rating r"
				+ " WHERE g.credit_group_name = ? AND g.type_id = 1 AND m.credit_group_id = g.credit_group_id AND r.party_id = ? AND m.rating_id = r.rating_id"
				+ " ORDER BY r.credit_source_id LIMIT 1", riskPak.get("Credit Annex"), le);
		if (annex != null) {
			return new int[] { MarketDb.asInt(annex.get("survival_index")), MarketDb.asInt(annex.get("recovery_index")) };
		}
		int[] curves = new int[2];
		String[] kinds = { "survival", "recovery" };
		for (int k = 0; k < 2; k++) {
			Map<String, Object> m = MarketDb.row("SELECT m." + kinds[k] + "_index AS id FROM credit_rating_source s, party_credit_rating r, credit_mapping m WHERE s.credit_source_name = ?"
					+ " AND r.credit_source_id = s.credit_source_id AND r.party_id = ? AND m.credit_group_id = 0 AND m.rating_id = r.rating_id", mapping[k].trim(), le);
			String name = market.getFactory().getSession().getStaticDataFactory().getName(com.fennerix.openrisk.staticdata.EnumReferenceTable.Lentity, le);
			Map<String, Object> own = MarketDb.row("SELECT index_id AS id FROM idx_def WHERE index_name = ? AND db_status = 1", name.replace(' ', '_') + "-" + kinds[k].toUpperCase());
			Map<String, Object> source = MarketDb.row("SELECT credit_source_id FROM credit_rating_source WHERE credit_source_name = ?", mapping[k].trim());
			Map<String, Object> curve = source != null ? m : own;
			curves[k] = curve == null ? 0 : MarketDb.asInt(curve.get("id"));
		}
		return curves;
	}

	/** RP Jump To Default (see the header). */
	private Table jumpToDefault() {
		Table t = market.newTable("Jump To Default");
		t.addColumn("Deal ID", EnumColType.Int);
		for (String c : new String[] { "Deal Ref ID", "Ins Type", "Defaulting LE", "Defaulting LE Type", "Rating", "Sector", "Trade CCY" }) {
			t.addColumn(c, EnumColType.String);
		}
		for (String c : new String[] { "Notional", "MTM", "Base MTM", "Market Recovery", "Recovery1", "Recovery2", "Limit" }) {
			t.addColumn(c, EnumColType.Double);
		}
		String[] rates = recoveryRates.isEmpty() ? new String[0] : recoveryRates.split(",");
		com.fennerix.openrisk.staticdata.StaticDataFactory sd = market.getFactory().getSession().getStaticDataFactory();
		t.addRows(deals.size());
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			int le = (int) PricingRule.num(d, "external_lentity");
			Map<String, Object> rating = MarketDb.row("SELECT cr.rating_name FROM party_credit_rating pcr, credit_rating cr WHERE pcr.party_id = ? AND pcr.credit_source_id = 1 AND cr.credit_source_id = 1 AND cr.rating_id = pcr.rating_id", le);
			Map<String, Object> sector = MarketDb.row("SELECT s.name FROM party p, sic_code s WHERE p.party_id = ? AND s.id_number = p.sic_code", le);
			double base = pv(d) * spot(d);
			t.setInt("Deal ID", r, (int) PricingRule.num(d, "deal_tracking_num"));
			t.setString("Deal Ref ID", r, MarketDb.asString(d.get("reference")));
			t.setString("Ins Type", r, sd.getName(com.fennerix.openrisk.staticdata.EnumReferenceTable.InsType, (int) PricingRule.num(d, "ins_type")));
			t.setString("Defaulting LE", r, sd.getName(com.fennerix.openrisk.staticdata.EnumReferenceTable.Lentity, le));
			t.setString("Defaulting LE Type", r, "External");
			t.setString("Rating", r, rating == null ? "" : MarketDb.asString(rating.get("rating_name")));
			t.setString("Sector", r, sector == null ? "" : MarketDb.asString(sector.get("name")));
			t.setString("Trade CCY", r, sd.getName(com.fennerix.openrisk.staticdata.EnumReferenceTable.Currency, (int) PricingRule.num(d, "currency")));
			t.setDouble("Notional", r, PricingRule.num(d, "position"));
			t.setDouble("MTM", r, pv(d));
			t.setDouble("Base MTM", r, base);
			Map<String, Object> line = riskPak.get("Exposure Definition").isEmpty() ? null : exposureLine(d);
			double exposure = riskPak.get("Exposure Definition").isEmpty() || line != null ? Math.max(base, 0.0) : 0.0;
			t.setDouble("Limit", r, line == null ? 0.0 : MarketDb.asDouble(line.get("lim")));
			t.setDouble("Market Recovery", r, exposure * (1.0 - RECOVERY));
			for (int k = 0; k < 2 && k < rates.length; k++) {
				t.setDouble("Recovery" + (k + 1), r, exposure * (1.0 - Double.parseDouble(rates[k].trim())));
			}
		}
		return t;
	}

	/**
	 * The exposure line of the RiskPak "Exposure Definition" (by name) that selects a deal: the first (by id) of the
	 * definition's lines (rsk_facility, rsk_exposure) whose every criterion (rsk_criteria, its type named as a summary
	 * group: External Legal Entity, Internal Portfolio, ...) is the deal's value, with its limit (lim: rsk_limit, status 1,
	 * the first by id); null: none.
	 */
	private Map<String, Object> exposureLine(Map<String, Object> d) {
		for (Map<String, Object> line : MarketDb.rows("SELECT e.exp_line_id, (SELECT l.\"LIMIT\" FROM rsk_limit l WHERE l.exp_line_id = e.exp_line_id AND l.status = 1"
				+ " ORDER BY l.limit_id LIMIT 1) AS lim FROM rsk_exposure_defn x, rsk_facility f, rsk_exposure e WHERE x.defn_name = ?"
				+ " AND f.exp_defn_id = x.exp_defn_id AND e.facility_id = f.facility_id ORDER BY e.exp_line_id", riskPak.get("Exposure Definition"))) {
			boolean selects = true;
			for (Map<String, Object> c : MarketDb.rows("SELECT t.criteria_name, c.criteria_value FROM rsk_criteria c, rsk_criteria_types t"
					+ " WHERE c.exp_line_id = ? AND t.criteria_type = c.criteria_type", line.get("exp_line_id"))) {
				String column = null;
				for (String[] g : GROUPS) {
					column = g[0].equals(MarketDb.asString(c.get("criteria_name"))) ? g[1] : column;
				}
				selects &= column != null && (int) PricingRule.num(d, column) == MarketDb.asInt(c.get("criteria_value"));
			}
			if (selects) {
				return line;
			}
		}
		return null;
	}

	/** RP Reset Info (see the header). */
	private Table resetInfo() {
		Table t = market.newTable("Reset Info");
		t.addColumn("Deal Num", EnumColType.Int);
		t.addColumn("Asset/Liability", EnumColType.String);
		t.addColumn("Index Tenor", EnumColType.String);
		t.addColumn("Index Tenor ID", EnumColType.Int);
		t.addColumn("Leg Currency ID", EnumColType.Int);
		t.addColumn("Base Current Notional", EnumColType.Double);
		t.addColumn("Base Next Notional", EnumColType.Double);
		t.addRows(deals.size());
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			Date mat = PricingRule.date(d, "maturity_date");
			double notional = mat != null && mat.after(market.getCurrentDate()) ? PricingRule.num(d, "position") * spot(d) : 0.0;
			int index = (int) PricingRule.num(d, "proj_index");
			t.setInt("Deal Num", r, (int) PricingRule.num(d, "deal_tracking_num"));
			t.setString("Asset/Liability", r, PricingRule.num(d, "buy_sell") == 0 ? "Asset" : "Liability");
			t.setString("Index Tenor", r, market.getFactory().getSession().getStaticDataFactory().getName(com.fennerix.openrisk.staticdata.EnumReferenceTable.Index, index));
			t.setInt("Index Tenor ID", r, index);
			t.setInt("Leg Currency ID", r, (int) PricingRule.num(d, "currency"));
			t.setDouble("Base Current Notional", r, notional);
			t.setDouble("Base Next Notional", r, notional);
		}
		return t;
	}

	/** RP Lentity Credit Ratings (see the header). */
	private Table lentityCreditRatings() {
		Table t = market.newTable("Lentity Credit Ratings");
		t.addColumn("lentity_id", EnumColType.Int);
		t.addColumn("lentity_name", EnumColType.String);
		t.addColumn("survival_index", EnumColType.Int);
		t.addColumn("recovery_index", EnumColType.Int);
		Set<Integer> ids = new java.util.TreeSet<Integer>();
		for (Map<String, Object> d : deals) {
			ids.add((int) PricingRule.num(d, "external_lentity"));
		}
		for (int le : ids) {
			String name = market.getFactory().getSession().getStaticDataFactory().getName(com.fennerix.openrisk.staticdata.EnumReferenceTable.Lentity, le);
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("lentity_id", r, le);
			t.setString("lentity_name", r, name);
			t.setInt("survival_index", r, curves(le)[0]);
			t.setInt("recovery_index", r, curves(le)[1]);
		}
		return t;
	}

	/** RP Summary Group Info: per deal its number, reference and, per summary group, the field's value ("<group> ID") and name ("<group>"). */
	private Table summaryGroupInfo() {
		Table t = market.newTable("Summary Group Info");
		t.addColumn("Deal Number", EnumColType.Int);
		t.addColumn("Deal Reference", EnumColType.String);
		t.addColumn("Maturity Date ID", EnumColType.Int);
		t.addColumn("Maturity Date", EnumColType.String);
		List<String[]> groups = java.util.Arrays.asList(GROUPS);
		for (String[] g : groups) {
			t.addColumn(g[0] + " ID", EnumColType.Int);
			t.addColumn(g[0], EnumColType.String);
		}
		t.addRows(deals.size());
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			t.setInt("Deal Number", r, (int) PricingRule.num(d, "deal_tracking_num"));
			t.setString("Deal Reference", r, MarketDb.asString(d.get("reference")));
			Date mat = PricingRule.date(d, "maturity_date");
			t.setInt("Maturity Date ID", r, mat == null ? 0 : julian(mat));
			t.setString("Maturity Date", r, mat == null ? "" : new java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.US).format(mat));
			for (String[] g : groups) {
				t.setInt(g[0] + " ID", r, (int) Math.round(PricingRule.num(d, g[1])));
				t.setString(g[0], r, itemLabel(g[1], d));
			}
		}
		return t;
	}

	/**
	 * RP MTM Detail Trials: the deals grouped by the summary groups the RiskPak "Flow Level Details" names (group1:
	 * the first's item, group2: the second's; none named: Internal Portfolio) and bucketed by the RiskPak "Date
	 * Sequence(s)" (start|end|increment, dates as "MMM d, yyyy": a deal's bucket is the first sequence date on or
	 * after its date, at most the end, as dd-MMM-yyyy; no sequence: its date's year); a deal's date is its payment date
	 * (payDate) when the RiskPak "Use Payment Date" is Yes, else its maturity (the period end); base_mtm is the sum of
	 * their base mtm and cfar the base_mtm less the bucket's trial mtm at the Monte Carlo confidence level
	 * (tailLoss of the losses), both in the scenario currency; date the julian day of the bucket's first deal date. Only
	 * the deals the RiskPak "Trade Filter(s)" keep (kept) count, each at its volume (volume: RiskPak "Use Volumetric Index").
	 */
	private Table mtmDetailTrials() {
		Table t = market.newTable("MTM Detail Trials");
		for (String c : new String[] { "group1", "group2", "sum_group_type", "sum_group_item", "bucket" }) {
			t.addColumn(c, EnumColType.String);
		}
		t.addColumn("base_mtm", EnumColType.Double);
		t.addColumn("cfar", EnumColType.Double);
		t.addColumn("date", EnumColType.Int);
		List<String[]> groups = groups(flowGroups.isEmpty() ? "Internal Portfolio" : flowGroups);
		double fx = market.spot(scenarioCurrency != null ? scenarioCurrency : market.getBaseCurrency().getId());
		Map<String, Integer> rows = new LinkedHashMap<String, Integer>();
		Map<Integer, double[]> sums = new LinkedHashMap<Integer, double[]>();
		for (int k = 0; k < deals.size(); k++) {
			Map<String, Object> d = deals.get(k);
			if (!kept(d)) {
				continue;
			}
			double volume = volume(d);
			String group1 = itemLabel(groups.get(0)[1], d), group2 = groups.size() > 1 ? itemLabel(groups.get(1)[1], d) : "";
			Date mat = usePaymentDate ? payDate(PricingRule.date(d, "maturity_date")) : PricingRule.date(d, "maturity_date");
			String bucket = bucket(mat);
			Integer r = rows.get(group1 + "|" + group2 + "|" + bucket);
			if (r == null) {
				r = t.getRowCount();
				t.addRows(1);
				rows.put(group1 + "|" + group2 + "|" + bucket, r);
				sums.put(r, new double[trialCount]);
				t.setString("group1", r, group1);
				t.setString("group2", r, group2);
				t.setString("sum_group_type", r, groups.get(0)[0]);
				t.setString("sum_group_item", r, group1);
				t.setString("bucket", r, bucket);
				t.setInt("date", r, julian(mat));
			}
			t.setInt("date", r, Math.min(t.getInt("date", r), julian(mat)));
			t.setDouble("base_mtm", r, t.getDouble("base_mtm", r) + pv(d) * spot(d) / fx * volume);
			for (int n = 0; n < trialCount; n++) {
				sums.get(r)[n] += dealTrials()[k][n] / fx * volume;
			}
		}
		for (Map.Entry<Integer, double[]> e : sums.entrySet()) {
			double[] loss = e.getValue();
			for (int n = 0; n < loss.length; n++) {
				loss[n] = t.getDouble("base_mtm", e.getKey()) - loss[n];
			}
			java.util.Arrays.sort(loss);
			t.setDouble("cfar", e.getKey(), tailLoss(loss, mcConfidence, false));
		}
		return t;
	}

	/** The deal field of each trade criterion (the ids of the project's TranCriteria) a trade filter's rule may test. */
	private static final Map<Integer, String> TRADE_CRITERIA = Map.of(61, "external_bunit", 62, "external_lentity", 63, "ins_type", 64, "internal_bunit",
			65, "internal_lentity", 66, "internal_portfolio", 67, "internal_contact", 68, "toolset");

	/**
	 * Whether the trade rule sets the RiskPak "Trade Filter(s)" names (comma separated, by name or file id; none: every deal)
	 * keep a deal. A rule set is read as the project stores it, the XML file "<name>.rs" in a rulesets folder of the host
	 * file system: a rule (Rules) on a deal field (Criteria, see TRADE_CRITERIA) keeps the deals whose field value is one of
	 * its Values (with Exclude true: is none of them), a rule on another criterion (legs, flows) every deal; a deal is kept
	 * when every rule of every named rule set keeps it.
	 */
	private boolean kept(Map<String, Object> d) {
		for (String name : riskPak.get("Trade Filter(s)").split(",")) {
			Map<String, Object> file = name.trim().isEmpty() ? null : MarketDb.row("SELECT path FROM file_object WHERE path LIKE ? AND (path LIKE ? OR CAST(node_id AS VARCHAR) = ?)",
					"%rulesets/%.rs", "%rulesets/" + name.trim() + ".rs", name.trim());
			if (file == null) {
				continue;
			}
			try {
				javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				org.w3c.dom.NodeList rules = f.newDocumentBuilder().parse(com.fennerix.openrisk.internal.Home.files().resolve(MarketDb.asString(file.get("path"))).toFile())
						.getElementsByTagNameNS("*", "Rules");
				for (int i = 0; i < rules.getLength(); i++) {
					org.w3c.dom.Element rule = (org.w3c.dom.Element) rules.item(i);
					String column = TRADE_CRITERIA.get((int) number(rule.getAttribute("Criteria"), -1));
					Set<Integer> values = new java.util.HashSet<Integer>();
					org.w3c.dom.NodeList v = rule.getElementsByTagNameNS("*", "Values");
					for (int j = 0; j < v.getLength(); j++) {
						values.add((int) number(v.item(j).getTextContent().trim(), Integer.MIN_VALUE));
					}
					if (column != null && values.contains((int) PricingRule.num(d, column)) == "true".equals(rule.getAttribute("Exclude"))) {
						return false;
					}
				}
			} catch (Exception e) {
				throw new com.fennerix.openrisk.internal.OpenRiskException("Trade filter " + name + ": " + e.getMessage(), e);
			}
		}
		return true;
	}

	/**
	 * A deal's volume per unit of its position: with the RiskPak "Use Volumetric Index" Yes and a notional projection index on
	 * its leg 0 (parameter notnl_proj_index) of a volume unit (idx_def unit not 0, Currency), the volume that index gives at
	 * its maturity / its position; else 1.
	 */
	private double volume(Map<String, Object> d) {
		Map<String, Object> idx = MarketDb.row("SELECT unit FROM idx_def WHERE index_id = ?", (int) PricingRule.num(d, "notnl_proj_index"));
		Date mat = PricingRule.date(d, "maturity_date");
		if (!riskPak.get("Use Volumetric Index").equals("Yes") || idx == null || MarketDb.asInt(idx.get("unit")) == 0 || mat == null || PricingRule.num(d, "position") == 0.0) {
			return 1.0;
		}
		return PricingRule.index(market, (int) PricingRule.num(d, "notnl_proj_index")).getOutput(mat) / PricingRule.num(d, "position");
	}

	/** A deal's payment date: its maturity, rolled forward to the next good business day (weekdays) when it is none. */
	private static Date payDate(Date mat) {
		com.fennerix.openrisk.calendar.HolidaySchedules days = new com.fennerix.openrisk.calendar.HolidaySchedules();
		return mat == null || days.isGoodBusinessDay(mat) ? mat : days.getNextGoodBusinessDay(mat);
	}

	/** The bucket of a deal's date (see mtmDetailTrials). */
	private String bucket(Date mat) {
		String[] seq = dateSequence.split("\\|");
		try {
			java.text.SimpleDateFormat in = new java.text.SimpleDateFormat("MMM d, yyyy", java.util.Locale.US);
			Date d = in.parse(seq[0].trim()), end = in.parse(seq[1].trim());
			while (d.before(mat) && d.before(end)) {
				d = market.getFactory().getSession().getCalendarFactory().createSymbolicDate(seq[2].trim()).evaluate(d);
			}
			return new java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.US).format(d.after(end) ? end : d);
		} catch (java.text.ParseException | ArrayIndexOutOfBoundsException e) {
			Calendar c = Calendar.getInstance();
			c.setTime(mat);
			return Integer.toString(c.get(Calendar.YEAR));
		}
	}

	/**
	 * Statistics of the Monte Carlo trials per summary group item (Overall, each item of the scenario's Monte Carlo
	 * summary groups): Summary Item, Summary Group, the trial mtms' min and max, then of the losses (base mtm less
	 * trial mtm) std dev, mean, mode (middle of the fullest of the histogram's buckets), median, kurtosis, skew and
	 * the 90, 95, 98 and 99 % VaRs (tailLoss), and the Histogram (bucket_mtm, frequency) of the trial mtms in the
	 * number of buckets asked.
	 */
	private Table statistics() {
		Map<String, List<Integer>> items = new LinkedHashMap<String, List<Integer>>();
		items.put("Overall:\nOverall", allDeals());
		items.putAll(items(mcGroups));
		String[] stats = { "Min MTM", "Max MTM", "Std Dev VaR", "Mean VaR", "Mode VaR", "Median VaR", "VaR Kurtosis", "VaR Skew", "VaR 90%", "VaR 95%", "VaR 98%", "VaR 99%" };
		Table t = market.newTable("Monte Carlo VaR Statistics");
		t.addColumn("Summary Item", EnumColType.String);
		t.addColumn("Summary Group", EnumColType.Int);
		for (String c : stats) {
			t.addColumn(c, EnumColType.Double);
		}
		t.addColumn("Histogram", EnumColType.Table);
		for (Map.Entry<String, List<Integer>> item : items.entrySet()) {
			double base = baseMtm(item.getValue());
			double[] mtm = itemTrials(item.getValue());
			double[] loss = new double[mtm.length];
			double mean = 0.0, m2 = 0.0, m3 = 0.0, m4 = 0.0;
			for (int n = 0; n < mtm.length; n++) {
				loss[n] = base - mtm[n];
				mean += loss[n] / mtm.length;
			}
			for (double l : loss) {
				m2 += (l - mean) * (l - mean) / loss.length;
				m3 += Math.pow(l - mean, 3) / loss.length;
				m4 += Math.pow(l - mean, 4) / loss.length;
			}
			double[] sorted = loss.clone();
			java.util.Arrays.sort(sorted);
			double[] byMtm = mtm.clone();
			java.util.Arrays.sort(byMtm);
			double lo = byMtm[0], width = (byMtm[byMtm.length - 1] - lo) / buckets;
			Table hist = market.newTable("Histogram");
			hist.addColumn("bucket_mtm", EnumColType.Double);
			hist.addColumn("frequency", EnumColType.Int);
			hist.addRows(buckets);
			int fullest = 0;
			for (int b = 0; b < buckets; b++) {
				hist.setDouble("bucket_mtm", b, lo + (b + 0.5) * width);
			}
			for (double x : mtm) {
				int b = width <= 0.0 ? 0 : Math.min(buckets - 1, (int) ((x - lo) / width));
				hist.setInt("frequency", b, hist.getInt("frequency", b) + 1);
				fullest = hist.getInt("frequency", b) > hist.getInt("frequency", fullest) ? b : fullest;
			}
			double[] values = { byMtm[0], byMtm[byMtm.length - 1], Math.sqrt(m2), mean, base - hist.getDouble("bucket_mtm", fullest),
					quantile(sorted, 0.5), m2 <= 0.0 ? 0.0 : m4 / (m2 * m2), m2 <= 0.0 ? 0.0 : m3 / Math.pow(m2, 1.5),
					tailLoss(sorted, 0.90, false), tailLoss(sorted, 0.95, false), tailLoss(sorted, 0.98, false), tailLoss(sorted, 0.99, false) };
			int r = t.getRowCount();
			t.addRows(1);
			t.setString("Summary Item", r, item.getKey().substring(item.getKey().indexOf(":\n") + 2));
			t.setInt("Summary Group", r, groupId(item.getKey().substring(0, item.getKey().indexOf(":\n"))));
			for (int c = 0; c < stats.length; c++) {
				t.setDouble(stats[c], r, values[c]);
			}
			t.setTable(t.getColumnId("Histogram"), r, hist);
		}
		return t;
	}

	/** The q quantile of sorted values (the value at rank ceil(q n)). */
	private static double quantile(double[] sorted, double q) {
		return sorted[Math.max(0, Math.min(sorted.length - 1, (int) Math.ceil(q * sorted.length) - 1))];
	}

	/**
	 * The Monte Carlo VaR at confidence c of ascending losses: the k-th largest loss, k = floor((1 - c) n) (at
	 * least 1) of the n trials; with shortfall, the expected shortfall: the mean of the k largest losses.
	 */
	private static double tailLoss(double[] sorted, double c, boolean shortfall) {
		int k = Math.max(1, (int) Math.floor((1.0 - c) * sorted.length + 1e-9));
		double sum = 0.0;
		for (int i = sorted.length - k; i < sorted.length; i++) {
			sum += sorted[i];
		}
		return shortfall ? sum / k : sorted[sorted.length - k];
	}

	private List<Integer> allDeals() {
		List<Integer> all = new ArrayList<Integer>();
		for (int k = 0; k < deals.size(); k++) {
			all.add(k);
		}
		return all;
	}

	/** The deals' base mtm (pv x FX spot) together. */
	private double baseMtm(List<Integer> dealIndexes) {
		double base = 0.0;
		for (int k : dealIndexes) {
			base += pv(deals.get(k)) * spot(deals.get(k));
		}
		return base;
	}

	/** Per trial, the deals' trial mtms together. */
	private double[] itemTrials(List<Integer> dealIndexes) {
		double[] mtm = new double[trialCount];
		for (int k : dealIndexes) {
			for (int n = 0; n < trialCount; n++) {
				mtm[n] += dealTrials()[k][n];
			}
		}
		return mtm;
	}

	/**
	 * The Monte Carlo VaR in the layout of var (Overall first, labelled "Monte Carlo VaR", then the items of the
	 * scenario's Monte Carlo summary groups): result = the VaR of the item's trial losses (base mtm less trial mtm)
	 * at the Monte Carlo confidence level (tailLoss), Component VaR = the item's loss in the trial that gives the
	 * overall VaR, Base MTM; with shortfall (RP Expected Shortfall) also "Expected Shortfall" (tailLoss).
	 */
	private Table mcVar(boolean shortfall) {
		Table t = varTable();
		if (shortfall) {
			t.addColumn("Expected Shortfall", EnumColType.Double);
		}
		double base = baseMtm(allDeals());
		double[] total = itemTrials(allDeals());
		Integer[] order = new Integer[trialCount];
		for (int n = 0; n < trialCount; n++) {
			order[n] = n;
		}
		java.util.Arrays.sort(order, (a, b) -> Double.compare(total[b], total[a])); // ascending losses
		int varTrial = order[trialCount - Math.max(1, (int) Math.floor((1.0 - mcConfidence) * trialCount + 1e-9))];
		Map<String, List<Integer>> items = new LinkedHashMap<String, List<Integer>>();
		items.put("Overall:\nMonte Carlo VaR", allDeals());
		items.putAll(items(mcGroups));
		for (Map.Entry<String, List<Integer>> item : items.entrySet()) {
			double mtm = baseMtm(item.getValue());
			double[] loss = itemTrials(item.getValue());
			for (int n = 0; n < loss.length; n++) {
				loss[n] = mtm - loss[n];
			}
			double component = loss[varTrial];
			java.util.Arrays.sort(loss);
			addItemVar(t, item.getKey(), tailLoss(loss, mcConfidence, false), component, mtm);
			if (shortfall) {
				t.setDouble("Expected Shortfall", t.getRowCount() - 1, tailLoss(loss, mcConfidence, true));
			}
		}
		return t;
	}

	/**
	 * The Monte Carlo trials per deal, in the base currency, from the trials' risk factor moves: with the risk input
	 * source File the lines of the Risk Factor Input File (the format of saveMods: a header names an index, all its
	 * inputs, or "<index name>|<grid point name>", that point), with Historical Returns the dataset's
	 * (HistoricalSimulation, applied lognormal), else draws of the number of trials asked from a java.util.Random
	 * seeded by the seed asked, one standard normal per index of the deals per trial, correlated by the Cholesky
	 * factor L of the indexes' correlations (rho: the VaR definition's): x = L z, the move sigma_i k x_i (sigma: the
	 * standard deviation of the index's daily price changes, or with Lognormal Risk Factors "Yes" of its daily log
	 * returns; k the input volatility scaling factor). A move m takes an input v to v + m, lognormal to v exp(m).
	 * Deal Valuation Method "Delta Gamma": a trial's mtm = base mtm + sum over the risk factors of d m + g m^2 / 2
	 * (m: the factor's move; d, g: the deal's pv change per unit move of the factor and its second derivative,
	 * central differences with moves of h = +-0.01); otherwise (Full Revaluation) the deal's pv on the market with
	 * the trial's moves. The moves go to the modification file
	 * when one is asked (saveMods).
	 */
	private double[][] dealTrials() {
		if (dealTrials != null) {
			return dealTrials;
		}
		List<String> factors = new ArrayList<String>();
		List<double[]> x = new ArrayList<double[]>();
		boolean logMoves = lognormal;
		if (!inputFile.isEmpty()) {
			readMods(factors, x);
		} else if (dataset != null) {
			factors = HistoricalSimulation.moves(market, dataset, x);
			logMoves = true;
		} else {
			drawMoves(factors, x, lognormal);
		}
		if (!modFile.isEmpty()) {
			saveMods(factors, x);
		}
		trialCount = x.size();
		List<Index> idx = new ArrayList<Index>();
		List<GridPoint> points = new ArrayList<GridPoint>();
		for (String f : factors) {
			String[] n = f.split("\\|", 2);
			Index i = market.getIndex(n[0]);
			points.add(i != null && n.length > 1 ? i.getGridPoints().getGridPoint(n[1]) : null);
			if (i == null || n.length > 1 && points.get(points.size() - 1) == null) {
				throw new com.fennerix.openrisk.internal.OpenRiskException("No index or grid point for the risk factor " + f);
			}
			idx.add(i);
		}
		dealTrials = new double[deals.size()][trialCount];
		for (int d = 0; d < deals.size(); d++) {
			Map<String, Object> deal = deals.get(d);
			double base = pv(deal), fx = spot(deal);
			java.util.Arrays.fill(dealTrials[d], base * fx);
			for (int f = 0; f < factors.size() && "Delta Gamma".equals(valuation); f++) {
				Market up = market.copy(), down = market.copy();
				move(up, idx.get(f), points.get(f), H_INDEX, logMoves);
				move(down, idx.get(f), points.get(f), -H_INDEX, logMoves);
				double pu = PricingRule.pv(deal, up), pd = PricingRule.pv(deal, down);
				double delta = (pu - pd) / (2 * H_INDEX), gamma = (pu - 2 * base + pd) / (H_INDEX * H_INDEX);
				for (int k = 0; k < trialCount; k++) {
					dealTrials[d][k] += (delta * x.get(k)[f] + gamma * x.get(k)[f] * x.get(k)[f] / 2) * fx;
				}
			}
			for (int k = 0; k < trialCount && !"Delta Gamma".equals(valuation); k++) {
				Market m = market.copy();
				for (int f = 0; f < factors.size(); f++) {
					move(m, idx.get(f), points.get(f), x.get(k)[f], logMoves);
				}
				dealTrials[d][k] = PricingRule.pv(deal, m) * fx;
			}
		}
		return dealTrials;
	}

	/** Moves a risk factor's inputs in the market m (point null: all of the index's): v + move, lognormal v exp(move). */
	private static void move(Market m, Index index, GridPoint point, double move, boolean log) {
		Index e = m.getIndex(index.getId());
		for (Integer id : new ArrayList<Integer>(e.getValues().keySet())) {
			if (point == null || point.getId() == id) {
				e.setValue(id, log ? e.getValue(id) * Math.exp(move) : e.getValue(id) + move);
			}
		}
	}

	private double[][] dealTrials;

	/** The random moves (see dealTrials): per index of the deals (named as it) a move per trial. */
	private void drawMoves(List<String> factors, List<double[]> moves, boolean log) {
		List<Index> idx = allIndexes();
		double[][] c = new double[idx.size()][idx.size()];
		for (int i = 0; i < idx.size(); i++) {
			factors.add(idx.get(i).getName());
			for (int j = 0; j < idx.size(); j++) {
				c[i][j] = rho(idx.get(i), idx.get(j));
			}
		}
		boolean perfect = corrType == 1; // every x_i = z_0
		JSci.maths.matrices.AbstractDoubleSquareMatrix l = idx.isEmpty() || perfect ? null : new JSci.maths.matrices.DoubleSquareMatrix(c).choleskyDecompose()[0];
		Random random = new Random(trialSeed);
		for (int k = 0; k < trialCount; k++) {
			double[] z = new double[idx.size()], row = new double[idx.size()];
			for (int i = 0; i < z.length; i++) {
				z[i] = random.nextGaussian();
			}
			for (int i = 0; i < z.length; i++) {
				for (int j = 0; j <= i; j++) {
					row[i] += perfect ? (j == 0 ? z[0] : 0.0) : l.getElement(i, j) * z[j];
				}
			}
			moves.add(row);
		}
		for (int i = 0; i < idx.size(); i++) {
			double move = outsideVaR(idx.get(i)) ? 0.0 : sigma(idx.get(i).getId(), log) * mcScale;
			for (double[] row : moves) {
				row[i] *= move;
			}
		}
	}

	/** The moves of the Risk Factor Input File (the format of saveMods). */
	private void readMods(List<String> factors, List<double[]> moves) {
		try {
			for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(inputFile))) {
				if (line.startsWith("HDR")) {
					factors.addAll(java.util.Arrays.asList(line.split(",")).subList(1, line.split(",").length));
				} else if (!line.trim().isEmpty()) {
					moves.add(java.util.Arrays.stream(line.split(",")).mapToDouble(Double::parseDouble).toArray());
				}
			}
		} catch (java.io.IOException e) {
			throw new com.fennerix.openrisk.internal.OpenRiskException("Cannot read " + inputFile, e);
		}
	}

	/** The risk factor modification file (see the header): "HDR,<risk factor name>,...", then per trial its moves. */
	private void saveMods(List<String> factors, List<double[]> moves) {
		StringBuilder csv = new StringBuilder("HDR");
		for (String f : factors) {
			csv.append(',').append(f);
		}
		for (double[] row : moves) {
			csv.append('\n').append(java.util.Arrays.stream(row).mapToObj(Double::toString).collect(java.util.stream.Collectors.joining(",")));
		}
		try {
			java.nio.file.Files.write(java.nio.file.Paths.get(modFile), (csv + "\n").getBytes());
		} catch (java.io.IOException e) {
			throw new com.fennerix.openrisk.internal.OpenRiskException("Cannot write " + modFile, e);
		}
	}

	/**
	 * One row per trial (dealTrials): trial_num, MTM (all deals) and a column "<group>:\n<label>" per item of the
	 * scenario's Monte Carlo summary groups (items) with its deals' trial mtm, all in the base currency; the
	 * worst trial (lowest MTM) first, ties in trial order.
	 */
	private Table trials() {
		Table t = market.newTable("Monte Carlo Trials");
		t.addColumn("trial_num", EnumColType.Int);
		t.addColumn("MTM", EnumColType.Double);
		t.addRows(trialCount);
		double[] total = itemTrials(allDeals());
		Integer[] order = new Integer[trialCount];
		for (int k = 0; k < trialCount; k++) {
			order[k] = k;
		}
		java.util.Arrays.sort(order, (a, b) -> Double.compare(total[a], total[b])); // worst first
		for (int r = 0; r < trialCount; r++) {
			t.setInt("trial_num", r, order[r] + 1);
			t.setDouble("MTM", r, total[order[r]]);
		}
		for (Map.Entry<String, List<Integer>> item : items(mcGroups).entrySet()) {
			t.addColumn(item.getKey(), EnumColType.Double);
			double[] mtm = itemTrials(item.getValue());
			for (int r = 0; r < trialCount; r++) {
				t.setDouble(item.getKey(), r, mtm[order[r]]);
			}
		}
		return t;
	}

	List<Map<String, Object>> getDeals() {
		return deals;
	}
}
