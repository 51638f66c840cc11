// Stand-in of the host API (stand-in internal, not a host class): the revaluation engine. It values the
// deals with PricingRule on a (scenario) market and builds the result tables, one rule per result type:
//  Tran results (column "<result id>" per deal, keyed by deal_num, with the deal's ins_type and currency_id):
//   Mtm, UnrealizedPnl(Ltd/Mtd/Ytd): pv;  BaseMtm, BaseUnrealizedPnl(Mtd/Ytd): pv x FX spot of the deal
//   currency;  realized P&L and current cash: 0 (the stand-in keeps no settled cash);  CurrentNotional:
//   position;  (Base)AccruedInterest: position x rate/100 x years since start_date;  BreakEvenRate: the
//   forward F (x100 for rate indexes);  Duration: years to maturity T;  ModDuration: T / (1 + z);
//   OutputDelta, DeltaContractPv: pv change for +0.01 on every grid point of the deal's indexes
//   (DeltaContractFv: that / DF);  CostOfCarry: pv change to the next business day (the
//   symbolic date "1d" from the market date);  TranListing:
//   tran_num;  TransactionStatus: tran_status.
//  TranLeg results (leg 0): dates as julian days (start_date, maturity_date).
//  Gen results: grid point deltas/gammas (central differences, h = 0.01) and vegas (h = 0.01, a volatility point); parallel index
//   deltas/gammas (all points of an index at once) and volatility vegas (all cells at once) per deal; vegas by
//   cell: gpt_id1 = gpt_id2 = the cell, gpt_name1 = its row label, gpt_name2 = gpt_lbl2 = its column label,
//   dimension_id = the layer (0), deal_pdc 0, vega_method = the volatility's; cross gammas (NextDayCrossGamma) per deal and pair of distinct grid points of its
//   indexes, and cross vega gammas (NextDayCrossVegaGamma) per deal and pair of distinct cells of its volatility:
//   (pv(+h,+h) - pv(-h,+h) - pv(+h,-h) + pv(-h,-h)) / 4 with the same h, one day later (as the next-day deltas); FX spots (always: id, label,
//   result = units of the currency per unit of the base currency (1 / spot; the callers divide by it), Scenario Currency = units
//   of the currency per unit of the scenario currency);
//   index outputs; volatility inputs (vol_id/disc_idx, gpt_id/id1, input/result); VaR = 2.326 sqrt(e' C e) with e the deal's parallel delta per unit of
//   each index and C the covariance of the indexes' daily price changes (idx_historical_prices), per summary
//   group item (Summary Group, label: each deal, the items of the scenario's Summary Groups, Overall) with its
//   Component VaR (z e'C t / sqrt(t'C t)) and Base MTM, and by index, grid point and deal in the Gen class
//   table (varDetails);  Monte Carlo statistics of the trials per summary group item (statistics);
//   Monte Carlo trials: 100 normal draws (seeded by scenario id) of the indexes' changes, each trial's
//   mtm = pv + sum e_i sigma_i z_i, or with the risk input source Historical Returns one trial per save date of
//   the historical dataset (HistoricalSimulation);  cash flows: one per deal at maturity, pv / DF;  P&L: unrealized = pv,
//   explained = theta = pv change over the last day, impact of spot FX 0, total and unrealized value pv (base:
//   x FX spot), realized 0, no source (-1) or cash flow type (0);  every other Gen type: one detail row per deal with its pv.
//  User-defined results: RP MTM Detail Trials (see mtmDetailTrials);  RP Summary Group Info: one row per deal,
//   "Deal Number" (deal_tracking_num), "Deal Reference" (reference), "Maturity Date ID" (julian day) and
//   "Maturity Date" (dd-MMM-yyyy), and per summary group (Deal, those of GROUPS, Transaction Group, Party
//   Agreement) "<group> ID" = the deal's own field value and "<group>" = that value's name (itemLabel);  every
//   other user-defined result: one detail row per deal with its pv.
//  RP Reset Info: per deal (leg 0) Deal Num, Asset/Liability (buy: Asset, sell: Liability), Index Tenor (ID): the
//   projection index, Leg Currency ID, Base Current and Next Notional = position x FX spot while the market date
//   is before maturity, else 0.
//  Credit (user-defined): a counterparty defaults at the flat hazard rate 2% a year and recovers 40%;
//   RP Credit Valuation Adj By Deal: per deal unadjusted_pv = base pv, cva = max(base pv, 0) x 0.6 x
//   (1 - exp(-0.02 T)), adjusted_pv = base pv - cva;  RP Jump To Default: per deal the loss at the external
//   legal entity's default, max(base pv, 0) x (1 - R), at R = 40% (Market Recovery) and at the scenario's
//   RiskPak "Recovery Rates" (Recovery1, Recovery2), with the entity's S&P rating and sector (SIC code).
//   RP Lentity Credit Ratings: per external legal entity of the deals (by id) its survival curve, the index
//   named "<short name, blanks as _>-SURVIVAL" (0: none); recovery_index 0 (the stand-in's recovery indexes
//   are kept in percent).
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

final class Revaluation {

	private static final double H_INDEX = 0.01;
	private static final double H_VOL = 0.01;
	private static final double Z99 = 2.326;

	private final Market market;
	private final List<Map<String, Object>> deals;
	private final VaRDefinition varDefinition;
	private final int seed;

	Revaluation(Market market, List<Map<String, Object>> deals, VaRDefinition varDefinition, int seed) {
		this.market = market;
		this.deals = deals;
		this.varDefinition = varDefinition;
		this.seed = seed;
	}

	/** The ab_tran rows of the given tran numbers (those found). */
	static List<Map<String, Object>> deals(Iterable<Integer> tranNums) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int t : tranNums) {
			Map<String, Object> r = MarketDb.row("SELECT * FROM ab_tran WHERE tran_num = ?", t);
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
					leg.setInt(col, r, d == null ? 0 : julian(d));
				}
			} else {
				results.putGen(type.getId(), e != null ? genTable(e) : type.getName().equals("RP MTM Detail Trials") ? mtmDetailTrials()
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

	/** Days from the market date to the next business day (the symbolic date "1d"). */
	private int carryDays() {
		Date next = market.getFactory().getSession().getCalendarFactory().createSymbolicDate("1d").evaluate(market.getCurrentDate());
		return julian(next) - julian(market.getCurrentDate());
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
		for (Index i : indexes(deal)) {
			sum += bumped(deal, i, null, h, 0) - base;
		}
		return sum;
	}

	private double tranValue(EnumResultType e, Map<String, Object> deal) {
		double n = PricingRule.num(deal, "position");
		switch (e) {
		case Mtm:
		case UnrealizedPnl:
		case UnrealizedPnlLtd:
		case UnrealizedPnlMtd:
		case UnrealizedPnlYtd:
			return pv(deal);
		case BaseMtm:
		case BaseUnrealizedPnl:
		case BaseUnrealizedPnlMtd:
		case BaseUnrealizedPnlYtd:
			return pv(deal) * spot(deal);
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
			return parallelDelta(deal, H_INDEX);
		case DeltaContractFv:
			Date md = PricingRule.date(deal, "maturity_date");
			double df = PricingRule.discountFactor(deal, market, md == null ? market.getCurrentDate() : md,
					PricingRule.years(market.getCurrentDate(), md));
			return parallelDelta(deal, H_INDEX) / df;
		case ParallelVolatilityVega:
			Volatility v = volatility(deal);
			return v == null ? 0.0 : bumped(deal, v, null, H_VOL, 0) - pv(deal);
		case CostOfCarry:
			return bumped(deal, null, null, 0.0, carryDays()) - pv(deal);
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
		case ImpactOfDeltaByLeg:
			return gptDelta(e.name().startsWith("NextDay") ? 1 : 0);
		case TranGptVega:
		case TranGptVegaByLeg:
		case NextDayTranGptVegaByLeg:
		case TranGptImpactOfVegaByLeg:
			return gptVega(e == EnumResultType.NextDayTranGptVegaByLeg ? 1 : 0);
		case Fx:
			return fx();
		case NextDayCrossGamma:
			return crossGamma(1);
		case NextDayCrossVegaGamma:
			return crossVegaGamma(1);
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
		case BasePnlExplained:
			return pnl(e == EnumResultType.BasePnlExplained);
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

	/**
	 * One row per deal: unrealized_pnl = pv (base currency if asked), explained_pnl = the pv change over the
	 * last day (the deal valued at the market date minus one day), variance = the difference.
	 */
	private Table pnl(boolean base) {
		Table t = dealTable("PnL");
		for (String c : new String[] { "deal_leg", "deal_pdc", "param_seq_num", "profile_seq_num", "source_id", "cflow_type", "currency_id" }) {
			t.addColumn(c, EnumColType.Int);
		}
		for (String c : new String[] { "unrealized_pnl", "variance", "theta", "impact_spot_fx", "total_value", "base_total_value",
				"base_realized_value", "base_unrealized_value" }) {
			t.addColumn(c, EnumColType.Double);
		}
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			double fx = base ? spot(d) : 1.0;
			double pv = pv(d) * fx, explained = (pv(d) - bumped(d, null, null, 0.0, -1)) * fx;
			t.setInt("source_id", r, -1);
			t.setInt("currency_id", r, (int) PricingRule.num(d, "currency"));
			t.setDouble("unrealized_pnl", r, pv);
			t.setDouble("variance", r, pv - explained);
			t.setDouble("theta", r, explained);
			t.setDouble("total_value", r, pv(d));
			t.setDouble("base_total_value", r, pv(d) * spot(d));
			t.setDouble("base_unrealized_value", r, pv(d) * spot(d));
		}
		return t;
	}

	private Table gptDelta(int days) {
		Table t = market.newTable("Tran Gpt Delta");
		// the deltas are in the deal's currency: it is both the parameter and the reporting currency
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "index", "gpt_id", "param_currency", "reporting_currency", "ins_type" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("gpt_name", EnumColType.String);
		t.addColumn("delta", EnumColType.Double);
		t.addColumn("gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			double base = bumped(d, null, null, 0.0, days);
			for (Index i : indexes(d)) {
				for (GridPoint g : i.getActiveGridPoints()) {
					double up = bumped(d, i, g.getId(), H_INDEX, days), down = bumped(d, i, g.getId(), -H_INDEX, days);
					int r = t.getRowCount();
					t.addRows(1);
					t.setInt("deal_num", r, (int) PricingRule.num(d, "deal_tracking_num"));
					t.setInt("tran_num", r, (int) PricingRule.num(d, "tran_num"));
					t.setInt("index", r, i.getId());
					t.setInt("gpt_id", r, g.getId());
					t.setInt("param_currency", r, (int) PricingRule.num(d, "currency"));
					t.setInt("reporting_currency", r, (int) PricingRule.num(d, "currency"));
					t.setInt("ins_type", r, (int) PricingRule.num(d, "ins_type"));
					t.setString("gpt_name", r, g.getName());
					t.setDouble("delta", r, (up - down) / 2.0);
					t.setDouble("gamma", r, up - 2.0 * base + down);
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
			Table input = v.getLayer(0).getCellTable(com.fennerix.openrisk.market.EnumVarianceInput.Mid);
			for (int c = 0; c < input.getRowCount(); c++) {
				int gpt = input.getInt("gpt_id", c);
				double up = bumped(d, v, gpt, H_VOL, days), down = bumped(d, v, gpt, -H_VOL, days);
				int r = t.getRowCount();
				t.addRows(1);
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
		return t;
	}

	/** Per deal and pair of distinct grid points of its indexes: index1, gpt_id1, index2, gpt_id2, cross_gamma (h = 0.01), currency. */
	private Table crossGamma(int days) {
		Table t = market.newTable("Cross Gamma");
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "deal_pdc", "index1", "gpt_id1", "index2", "gpt_id2", "currency" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("cross_gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			List<Object[]> points = new ArrayList<Object[]>();
			for (Index i : indexes(d)) {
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
					t.setInt("currency", r, (int) PricingRule.num(d, "currency"));
					t.setDouble("cross_gamma", r, cross(d, i1, g1, i2, g2, H_INDEX, days));
				}
			}
		}
		return t;
	}

	/**
	 * Per deal with a volatility and pair of distinct cells of it (layer 0): vol1/vol2 (the volatility), dim_id 0,
	 * gpt1 = gpt2 = the cell, gpt1 label and name = its row label, gpt2 label and name = its column label;
	 * cross_vega_gamma (h = 1), currency.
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
					t.setDouble("cross_vega_gamma", r, cross(d, v, cells.getInt("gpt_id", a), v, cells.getInt("gpt_id", b), H_VOL, days));
				}
			}
		}
		return t;
	}

	/** Per deal and index: delta = (pv(all points +h) - pv(all -h)) / 2, gamma = pv(+h) - 2 pv + pv(-h), h = 0.01; payment_date: maturity (julian). */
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
			for (Index i : indexes(d)) {
				double up = bumped(d, i, null, H_INDEX, 0), down = bumped(d, i, null, -H_INDEX, 0);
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

	/** Per deal with a volatility: vega = (pv(all cells +1) - pv(all -1)) / 2, vega_gamma = pv(+1) - 2 pv + pv(-1). */
	private Table parallelVegas() {
		Table t = market.newTable("Parallel Volatility Vega");
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "vol/cor", "ins_type" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("vega", EnumColType.Double);
		t.addColumn("vega_gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			Volatility v = volatility(d);
			if (v == null) {
				continue;
			}
			double base = pv(d), up = bumped(d, v, null, H_VOL, 0), down = bumped(d, v, null, -H_VOL, 0);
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
		// in the host's names too: disc_idx (the volatility), id1 (the cell) and result (the input)
		t.addColumn("disc_idx", EnumColType.Int);
		t.addColumn("id1", EnumColType.Int);
		t.addColumn("result", EnumColType.Double);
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
			double sigma = sigma(i.getId());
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

	private Table correlationMatrix() {
		if (varDefinition != null) {
			return varDefinition.getCorrelationMatrixTable();
		}
		List<GridPoint> gpts = new ArrayList<GridPoint>();
		for (Index i : allIndexes()) {
			gpts.addAll(i.getActiveGridPoints());
		}
		return VaRDefinition.correlationMatrix(market, gpts);
	}

	/** Daily changes of an index's historical prices, oldest first. */
	private static double[] changes(int indexId) {
		List<Map<String, Object>> rows = MarketDb.rows("SELECT price FROM idx_historical_prices WHERE index_id = ? ORDER BY reset_date", indexId);
		double[] c = new double[Math.max(0, rows.size() - 1)];
		for (int i = 1; i < rows.size(); i++) {
			c[i - 1] = MarketDb.asDouble(rows.get(i).get("price")) - MarketDb.asDouble(rows.get(i - 1).get("price"));
		}
		return c;
	}

	private static double sigma(int indexId) {
		double[] x = changes(indexId);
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

	private static double correlation(int a, int b) {
		double[] x = changes(a), y = changes(b);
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

	/** Per index, the deal's pv change per unit input. */
	private Map<Index, Double> exposures(Map<String, Object> d) {
		Map<Index, Double> e = new LinkedHashMap<Index, Double>();
		double base = pv(d);
		for (Index i : indexes(d)) {
			e.put(i, (bumped(d, i, null, H_INDEX, 0) - base) / H_INDEX);
		}
		return e;
	}

	/** e' C f: the covariance of two exposures (per index) over the indexes' daily price changes. */
	private static double cov(Map<Index, Double> e, Map<Index, Double> f) {
		double s = 0.0;
		for (Map.Entry<Index, Double> a : e.entrySet()) {
			for (Map.Entry<Index, Double> b : f.entrySet()) {
				double rho = a.getKey() == b.getKey() ? 1.0 : correlation(a.getKey().getId(), b.getKey().getId());
				s += a.getValue() * b.getValue() * sigma(a.getKey().getId()) * sigma(b.getKey().getId()) * rho;
			}
		}
		return s;
	}

	private static double var(Map<Index, Double> e) {
		return Z99 * Math.sqrt(Math.max(0.0, cov(e, e)));
	}

	/** A part's share of the VaR of the whole: z e'C t / sqrt(t'C t) (the shares add up to the whole's VaR). */
	private static double component(Map<Index, Double> e, Map<Index, Double> total) {
		double s = cov(total, total);
		return s <= 0.0 ? 0.0 : Z99 * cov(e, total) / Math.sqrt(s);
	}

	/** The summary groups the scenario's VaR attributes name (comma separated names of VarSummaryGroup). */
	Revaluation sumGroups(Scenario s) {
		scenarioCurrency = s.getCurrency().getId();
		for (ScenarioConfiguration c : s.configurations()) {
			recoveryRates = c.getField("Recovery Rates") != null ? c.getField("Recovery Rates").getValueAsString() : recoveryRates;
		}
		sumGroups = s.getConfigurationField(EnumConfiguration.Result, "Monte Carlo VaR Attributes", "Summary Groups").getValueAsString() + ","
				+ s.getConfigurationField(EnumConfiguration.Result, "Parametric VaR Attributes", "Summary Groups").getValueAsString();
		histDataset = HistoricalSimulation.dataset(s);
		return this;
	}

	private String sumGroups = "";
	private String histDataset;
	private Integer scenarioCurrency;

	/** The deal column of each summary group the stand-in groups by (the Deal group is always given). */
	private static final String[][] GROUPS = { { "Internal Portfolio", "internal_portfolio" }, { "Instrument Type", "ins_type" },
			{ "Toolset", "toolset" }, { "Internal Business Unit", "internal_bunit" }, { "External Business Unit", "external_bunit" },
			{ "Internal Legal Entity", "internal_lentity" }, { "External Legal Entity", "external_lentity" }, { "Trader", "internal_contact" } };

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
	 * (the item's VaR), Component VaR (its share of the overall VaR) and Base MTM; per deal (group Deal, deal_num),
	 * per item of the scenario's other summary groups, or per index (index_id); all deals together (group
	 * Overall, labelled with the result's name) come first.
	 */
	private Table var(EnumResultType type) {
		boolean byIndex = type == EnumResultType.VaRByIndex || type == EnumResultType.VaRByIndexGridPoint;
		String name = type == EnumResultType.ValueAtRisk ? "Value at Risk" : type == EnumResultType.MonteCarloVaR ? "Monte Carlo VaR"
				: type == EnumResultType.DeltaVaR ? "Delta VaR" : type == EnumResultType.VegaVar ? "Vega VaR" : "Overall";
		Table t = market.newTable("VaR");
		t.addColumn("deal_num", EnumColType.Int);
		t.addColumn("index_id", EnumColType.Int);
		t.addColumn("var", EnumColType.Double);
		t.addColumn("result", EnumColType.Double);
		t.addColumn("Summary Group", EnumColType.Int);
		t.addColumn("label", EnumColType.String);
		t.addColumn("Component VaR", EnumColType.Double);
		t.addColumn("Base MTM", EnumColType.Double);
		Map<Index, Double> total = new LinkedHashMap<Index, Double>();
		List<Map<Index, Double>> each = new ArrayList<Map<Index, Double>>();
		double mtm = 0.0;
		for (Map<String, Object> d : deals) {
			each.add(exposures(d));
			merge(total, each.get(each.size() - 1));
			mtm += pv(d) * spot(d);
		}
		addVar(t, 0, 0, groupId("Overall"), name, var(total), var(total), mtm);
		for (int k = 0; !byIndex && k < deals.size(); k++) {
			int deal = (int) PricingRule.num(deals.get(k), "deal_tracking_num");
			addVar(t, deal, 0, groupId("Deal"), Integer.toString(deal), var(each.get(k)), component(each.get(k), total), pv(deals.get(k)) * spot(deals.get(k)));
		}
		for (String[] g : GROUPS) {
			if (byIndex || !("," + sumGroups + ",").contains("," + g[0] + ",")) {
				continue;
			}
			Map<String, Map<Index, Double>> items = new LinkedHashMap<String, Map<Index, Double>>();
			Map<String, Double> itemMtm = new LinkedHashMap<String, Double>();
			for (int k = 0; k < deals.size(); k++) {
				String item = itemLabel(g[1], deals.get(k));
				merge(items.computeIfAbsent(item, x -> new LinkedHashMap<Index, Double>()), each.get(k));
				itemMtm.merge(item, pv(deals.get(k)) * spot(deals.get(k)), Double::sum);
			}
			for (Map.Entry<String, Map<Index, Double>> x : items.entrySet()) {
				addVar(t, 0, 0, groupId(g[0]), x.getKey(), var(x.getValue()), component(x.getValue(), total), itemMtm.get(x.getKey()));
			}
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

	/**
	 * VaRByIndexGridPoint by type: a row per summary group item (Overall, each deal, each item of the scenario's
	 * summary groups), index of the deals and grid point of it: disc_idx (the index), id and label (the grid
	 * point), Summary Group, Summary Group Label and result, the VaR of the item's exposure to that grid point
	 * alone (z |e| sigma, e the item's deals' pv change per unit input of the point).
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
				x[k][p] = indexes(deals.get(k)).contains(i) ? (bumped(deals.get(k), i, points.get(p).getId(), H_INDEX, 0) - pv(deals.get(k))) / H_INDEX : 0.0;
			}
		}
		Map<String, List<Integer>> items = new LinkedHashMap<String, List<Integer>>();
		for (int k = 0; k < deals.size(); k++) {
			items.computeIfAbsent(groupId("Overall") + "|Overall", g -> new ArrayList<Integer>()).add(k);
			items.put(groupId("Deal") + "|" + (int) PricingRule.num(deals.get(k), "deal_tracking_num"), java.util.Collections.singletonList(k));
			for (String[] g : GROUPS) {
				if (("," + sumGroups + ",").contains("," + g[0] + ",")) {
					items.computeIfAbsent(groupId(g[0]) + "|" + itemLabel(g[1], deals.get(k)), y -> new ArrayList<Integer>()).add(k);
				}
			}
		}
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
				t.setInt("Summary Group", r, Integer.parseInt(item.getKey().substring(0, item.getKey().indexOf('|'))));
				t.setString("Summary Group Label", r, item.getKey().substring(item.getKey().indexOf('|') + 1));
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
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			double pv = pv(d) * spot(d);
			double cva = Math.max(pv, 0.0) * (1.0 - RECOVERY) * (1.0 - Math.exp(-HAZARD * PricingRule.years(market.getCurrentDate(), PricingRule.date(d, "maturity_date"))));
			t.setInt("int_lentity", r, (int) PricingRule.num(d, "internal_lentity"));
			t.setInt("ext_lentity", r, (int) PricingRule.num(d, "external_lentity"));
			t.setDouble("unadjusted_pv", r, pv);
			t.setDouble("adjusted_pv", r, pv - cva);
			t.setDouble("cva", r, cva);
		}
		return t;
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
			t.setDouble("Market Recovery", r, Math.max(base, 0.0) * (1.0 - RECOVERY));
			for (int k = 0; k < 2 && k < rates.length; k++) {
				t.setDouble("Recovery" + (k + 1), r, Math.max(base, 0.0) * (1.0 - Double.parseDouble(rates[k].trim())));
			}
		}
		return t;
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
			Map<String, Object> curve = MarketDb.row("SELECT index_id FROM idx_def WHERE index_name = ? AND db_status = 1", name.replace(' ', '_') + "-SURVIVAL");
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("lentity_id", r, le);
			t.setString("lentity_name", r, name);
			t.setInt("survival_index", r, curve == null ? 0 : MarketDb.asInt(curve.get("index_id")));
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
		List<String[]> groups = new ArrayList<String[]>();
		groups.add(new String[] { "Deal", "deal_tracking_num" });
		groups.addAll(java.util.Arrays.asList(GROUPS));
		groups.add(new String[] { "Transaction Group", "tran_group" });
		groups.add(new String[] { "Party Agreement", "party_agreement" });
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
	 * RP MTM Detail Trials: the deals grouped by internal portfolio and bucketed by maturity year; base_mtm is
	 * the sum of their pv, cfar the base_mtm less the lowest of the bucket's Monte Carlo trial mtms (trials()),
	 * date the julian day of the bucket's first maturity.
	 */
	private Table mtmDetailTrials() {
		Table trials = trials();
		Table t = market.newTable("MTM Detail Trials");
		for (String c : new String[] { "group1", "group2", "sum_group_type", "sum_group_item", "bucket" }) {
			t.addColumn(c, EnumColType.String);
		}
		t.addColumn("base_mtm", EnumColType.Double);
		t.addColumn("cfar", EnumColType.Double);
		t.addColumn("date", EnumColType.Int);
		Map<String, Integer> rows = new LinkedHashMap<String, Integer>();
		Map<Integer, double[]> sums = new LinkedHashMap<Integer, double[]>();
		for (Map<String, Object> d : deals) {
			Map<String, Object> p = MarketDb.row("SELECT name FROM portfolio WHERE id_number = ?", (int) PricingRule.num(d, "internal_portfolio"));
			String group = p == null ? "" : MarketDb.asString(p.get("name"));
			Date mat = PricingRule.date(d, "maturity_date");
			Calendar c = Calendar.getInstance();
			c.setTime(mat);
			String bucket = Integer.toString(c.get(Calendar.YEAR));
			Integer r = rows.get(group + "|" + bucket);
			if (r == null) {
				r = t.getRowCount();
				t.addRows(1);
				rows.put(group + "|" + bucket, r);
				sums.put(r, new double[trials.getRowCount()]);
				t.setString("group1", r, group);
				t.setString("group2", r, "");
				t.setString("sum_group_type", r, "Internal Portfolio");
				t.setString("sum_group_item", r, group);
				t.setString("bucket", r, bucket);
				t.setInt("date", r, julian(mat));
			}
			t.setInt("date", r, Math.min(t.getInt("date", r), julian(mat)));
			t.setDouble("base_mtm", r, t.getDouble("base_mtm", r) + pv(d));
			String col = "Deal:\n" + (int) PricingRule.num(d, "deal_tracking_num");
			for (int k = 0; k < trials.getRowCount(); k++) {
				sums.get(r)[k] += trials.getDouble(col, k);
			}
		}
		for (Map.Entry<Integer, double[]> e : sums.entrySet()) {
			double low = Double.MAX_VALUE;
			for (double v : e.getValue()) {
				low = Math.min(low, v);
			}
			t.setDouble("cfar", e.getKey(), t.getDouble("base_mtm", e.getKey()) - low);
		}
		return t;
	}

	/**
	 * Statistics of the Monte Carlo trials per summary group item (Overall, each deal, each item of the scenario's
	 * summary groups): Summary Item, Summary Group, the trial mtms' min and max, then of the losses (base mtm less
	 * trial mtm) std dev, mean, mode (middle of the fullest of 10 buckets), median, kurtosis, skew and the 90, 95,
	 * 98 and 99 % quantiles (VaR), and the Histogram (bucket_mtm, frequency) of the trial mtms.
	 */
	private Table statistics() {
		Table trials = trials();
		Map<String, List<Integer>> items = new LinkedHashMap<String, List<Integer>>();
		List<Integer> all = new ArrayList<Integer>();
		for (int k = 0; k < deals.size(); k++) {
			all.add(k);
		}
		items.put(groupId("Overall") + "|Overall", all);
		for (int k = 0; k < deals.size(); k++) {
			items.put(groupId("Deal") + "|" + (int) PricingRule.num(deals.get(k), "deal_tracking_num"), java.util.Collections.singletonList(k));
		}
		for (String[] g : GROUPS) {
			if (("," + sumGroups + ",").contains("," + g[0] + ",")) {
				for (int k = 0; k < deals.size(); k++) {
					items.computeIfAbsent(groupId(g[0]) + "|" + itemLabel(g[1], deals.get(k)), x -> new ArrayList<Integer>()).add(k);
				}
			}
		}
		String[] stats = { "Min MTM", "Max MTM", "Std Dev VaR", "Mean VaR", "Mode VaR", "Median VaR", "VaR Kurtosis", "VaR Skew", "VaR 90%", "VaR 95%", "VaR 98%", "VaR 99%" };
		Table t = market.newTable("Monte Carlo VaR Statistics");
		t.addColumn("Summary Item", EnumColType.String);
		t.addColumn("Summary Group", EnumColType.Int);
		for (String c : stats) {
			t.addColumn(c, EnumColType.Double);
		}
		t.addColumn("Histogram", EnumColType.Table);
		for (Map.Entry<String, List<Integer>> item : items.entrySet()) {
			double base = 0.0;
			double[] mtm = new double[trials.getRowCount()];
			for (int k : item.getValue()) {
				base += pv(deals.get(k));
				String col = "Deal:\n" + (int) PricingRule.num(deals.get(k), "deal_tracking_num");
				for (int n = 0; n < mtm.length; n++) {
					mtm[n] += trials.getDouble(col, n);
				}
			}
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
			double lo = byMtm[0], width = (byMtm[byMtm.length - 1] - lo) / 10.0;
			Table hist = market.newTable("Histogram");
			hist.addColumn("bucket_mtm", EnumColType.Double);
			hist.addColumn("frequency", EnumColType.Int);
			hist.addRows(10);
			int fullest = 0;
			for (int b = 0; b < 10; b++) {
				hist.setDouble("bucket_mtm", b, lo + (b + 0.5) * width);
			}
			for (double x : mtm) {
				int b = width <= 0.0 ? 0 : Math.min(9, (int) ((x - lo) / width));
				hist.setInt("frequency", b, hist.getInt("frequency", b) + 1);
				fullest = hist.getInt("frequency", b) > hist.getInt("frequency", fullest) ? b : fullest;
			}
			double[] values = { byMtm[0], byMtm[byMtm.length - 1], Math.sqrt(m2), mean, base - hist.getDouble("bucket_mtm", fullest),
					quantile(sorted, 0.5), m2 <= 0.0 ? 0.0 : m4 / (m2 * m2), m2 <= 0.0 ? 0.0 : m3 / Math.pow(m2, 1.5),
					quantile(sorted, 0.90), quantile(sorted, 0.95), quantile(sorted, 0.98), quantile(sorted, 0.99) };
			int r = t.getRowCount();
			t.addRows(1);
			t.setString("Summary Item", r, item.getKey().substring(item.getKey().indexOf('|') + 1));
			t.setInt("Summary Group", r, Integer.parseInt(item.getKey().substring(0, item.getKey().indexOf('|'))));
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

	/** One row per trial: trial_num, the total mtm (MTM), then a column "Deal:\n<deal_num>" (summary group Deal, a colon, a newline, the deal) per deal with its mtm. */
	private Table trials() {
		double[][] hist = histDataset == null ? null : HistoricalSimulation.trials(market, deals, histDataset);
		int n = hist == null ? 100 : hist.length;
		Table t = market.newTable("Monte Carlo Trials");
		t.addColumn("trial_num", EnumColType.Int);
		t.addColumn("MTM", EnumColType.Double);
		t.addRows(n);
		for (int k = 0; k < n; k++) {
			t.setInt("trial_num", k, k + 1);
		}
		Random random = new Random(seed);
		List<Index> idx = allIndexes();
		double[][] z = new double[n][idx.size()];
		for (double[] row : z) {
			for (int i = 0; i < row.length; i++) {
				row[i] = random.nextGaussian();
			}
		}
		for (int j = 0; j < deals.size(); j++) {
			Map<String, Object> d = deals.get(j);
			Map<Index, Double> e = exposures(d);
			double base = pv(d);
			String col = "Deal:\n" + (int) PricingRule.num(d, "deal_tracking_num");
			t.addColumn(col, EnumColType.Double);
			for (int k = 0; k < z.length; k++) {
				double mtm = hist != null ? hist[k][j] : base;
				for (int i = 0; hist == null && i < idx.size(); i++) {
					Double x = e.get(idx.get(i));
					mtm += x == null ? 0.0 : x * sigma(idx.get(i).getId()) * z[k][i];
				}
				t.setDouble(col, k, mtm);
				t.setDouble("MTM", k, t.getDouble("MTM", k) + mtm);
			}
		}
		return t;
	}

	List<Map<String, Object>> getDeals() {
		return deals;
	}
}
