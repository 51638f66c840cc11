// Stand-in of the host API (stand-in internal, not a host class): the revaluation engine. It values the
// deals with PricingRule on a (scenario) market and builds the result tables, one rule per result type:
//  Tran results (column "<result id>" per deal, keyed by deal_num):
//   Mtm, UnrealizedPnl(Ltd/Mtd/Ytd): pv;  BaseMtm, BaseUnrealizedPnl(Mtd/Ytd): pv x FX spot of the deal
//   currency;  realized P&L and current cash: 0 (the stand-in keeps no settled cash);  CurrentNotional:
//   position;  (Base)AccruedInterest: position x rate/100 x years since start_date;  BreakEvenRate: the
//   forward F (x100 for rate indexes);  Duration: years to maturity T;  ModDuration: T / (1 + z);
//   ParallelIndexDelta, ParallelIndexOutputDelta, OutputDelta, DeltaContractPv: pv change for +0.01 on
//   every grid point of the deal's indexes (DeltaContractFv: that / DF);  ParallelVolatilityVega: pv change
//   for +1 on every cell of its volatility;  CostOfCarry: pv change for one day later;  TranListing:
//   tran_num;  TransactionStatus: tran_status.
//  TranLeg results (leg 0): dates as julian days (start_date, maturity_date).
//  Gen results: grid point deltas/gammas (central differences, h = 0.01) and vegas (h = 1); FX spots;
//   index outputs; volatility inputs; VaR = 2.326 sqrt(e' C e) with e the deal's parallel delta per unit of
//   each index and C the covariance of the indexes' daily price changes (idx_historical_prices);
//   Monte Carlo trials: 100 normal draws (seeded by scenario id) of the indexes' changes, each trial's
//   mtm = pv + sum e_i sigma_i z_i;  cash flows: one per deal at maturity, pv / DF;  P&L: unrealized = pv,
//   explained = pv change over the last day;  every other Gen type: one detail row per deal with its pv.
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
	private static final double H_VOL = 1.0;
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
		Table leg = dealTable("Tran Leg Results");
		leg.addColumn("deal_leg", EnumColType.Int);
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
				results.putGen(type.getId(), e == null ? detail(null) : genTable(e));
			}
		}
		results.putClass(EnumResultClass.Tran, tran);
		results.putClass(EnumResultClass.TranCum, tran);
		results.putClass(EnumResultClass.TranLeg, leg);
		return results;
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
			return bumped(deal, null, null, 0.0, 1) - pv(deal);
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
		case MonteCarloVaRStatistics:
		case VaRByTrans:
		case VaRByIndex:
		case VaRByIndexGridPoint:
		case VaRByVolatility:
		case VaRByVolatilityGridPoint:
			return var(e == EnumResultType.VaRByIndex || e == EnumResultType.VaRByIndexGridPoint);
		case MonteCarloVaRTrialsMtms:
			return trials();
		case CostOfCarryDetail:
		case ImpactCostOfCarry:
			return detail(EnumResultType.CostOfCarry);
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

	/** One row per deal: pv and base pv; result is the pv, or the given Tran result. */
	private Table detail(EnumResultType resultAs) {
		Table t = dealTable("Detail");
		for (String c : new String[] { "deal_leg", "deal_pdc", "event_source", "ins_seq_num", "currency_id", "ins_type", "toolset" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("date", EnumColType.Date);
		t.addColumn("pv", EnumColType.Double);
		t.addColumn("base_pv", EnumColType.Double);
		t.addColumn("result", EnumColType.Double);
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			t.setInt("currency_id", r, (int) PricingRule.num(d, "currency"));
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

	/** One cash flow per deal at maturity: its value there (pv / DF), in the deal currency. */
	private Table cashflows() {
		Table t = dealTable("Cashflow By Day");
		for (String c : new String[] { "deal_leg", "currency", "currency_id", "cflow_type", "ins_type" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("cflow_date", EnumColType.Date);
		t.addColumn("cflow", EnumColType.Double);
		t.addColumn("base_cflow", EnumColType.Double);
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
		}
		return t;
	}

	/**
	 * One row per deal: unrealized_pnl = pv (base currency if asked), explained_pnl = the pv change over the
	 * last day (the deal valued at the market date minus one day), variance = the difference.
	 */
	private Table pnl(boolean base) {
		Table t = dealTable("PnL");
		for (String c : new String[] { "deal_leg", "param_seq_num", "profile_seq_num", "ins_type", "toolset", "currency_id" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("unrealized_pnl", EnumColType.Double);
		t.addColumn("explained_pnl", EnumColType.Double);
		t.addColumn("variance", EnumColType.Double);
		for (int r = 0; r < deals.size(); r++) {
			Map<String, Object> d = deals.get(r);
			double fx = base ? spot(d) : 1.0;
			double pv = pv(d) * fx, explained = (pv(d) - bumped(d, null, null, 0.0, -1)) * fx;
			t.setInt("ins_type", r, (int) PricingRule.num(d, "ins_type"));
			t.setInt("toolset", r, (int) PricingRule.num(d, "toolset"));
			t.setInt("currency_id", r, (int) PricingRule.num(d, "currency"));
			t.setDouble("unrealized_pnl", r, pv);
			t.setDouble("explained_pnl", r, explained);
			t.setDouble("variance", r, pv - explained);
		}
		return t;
	}

	private Table gptDelta(int days) {
		Table t = market.newTable("Tran Gpt Delta");
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "index", "gpt_id" }) {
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
		for (String c : new String[] { "deal_num", "tran_num", "deal_leg", "vol/cor", "gpt_id1" }) {
			t.addColumn(c, EnumColType.Int);
		}
		t.addColumn("gpt_name1", EnumColType.String);
		t.addColumn("gpt_label", EnumColType.String);
		t.addColumn("gpt_date", EnumColType.Date);
		t.addColumn("vega", EnumColType.Double);
		t.addColumn("vega_gamma", EnumColType.Double);
		for (Map<String, Object> d : deals) {
			Volatility v = volatility(d);
			if (v == null) {
				continue;
			}
			double base = bumped(d, null, null, 0.0, days);
			Table input = v.getInputTable();
			for (int c = 0; c < input.getRowCount(); c++) {
				int gpt = input.getInt("gpt_id", c);
				double up = bumped(d, v, gpt, H_VOL, days), down = bumped(d, v, gpt, -H_VOL, days);
				int r = t.getRowCount();
				t.addRows(1);
				t.setInt("deal_num", r, (int) PricingRule.num(d, "deal_tracking_num"));
				t.setInt("tran_num", r, (int) PricingRule.num(d, "tran_num"));
				t.setInt("vol/cor", r, v.getId());
				t.setInt("gpt_id1", r, gpt);
				t.setString("gpt_name1", r, input.getString("row", c));
				t.setString("gpt_label", r, input.getString("row", c) + "/" + input.getString("col", c));
				t.setDate("gpt_date", r, market.getCurrentDate());
				t.setDouble("vega", r, (up - down) / 2.0);
				t.setDouble("vega_gamma", r, up - 2.0 * base + down);
			}
		}
		return t;
	}

	private Table fx() {
		Table t = market.newTable("Fx");
		t.addColumn("id", EnumColType.Int);
		t.addColumn("result", EnumColType.Double);
		for (Map<String, Object> f : MarketDb.rows("SELECT currency, spot FROM fx_spot ORDER BY currency")) {
			int r = t.getRowCount();
			t.addRows(1);
			t.setInt("id", r, MarketDb.asInt(f.get("currency")));
			t.setDouble("result", r, MarketDb.asDouble(f.get("spot")));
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

	private Table indexOutputs() {
		Table t = market.newTable("Index Rates");
		t.addColumn("index_id", EnumColType.Int);
		t.addColumn("gpt_id", EnumColType.Int);
		t.addColumn("date", EnumColType.Date);
		t.addColumn("rate", EnumColType.Double);
		for (Index i : allIndexes()) {
			for (GridPoint g : i.getActiveGridPoints()) {
				int r = t.getRowCount();
				t.addRows(1);
				t.setInt("index_id", r, i.getId());
				t.setInt("gpt_id", r, g.getId());
				t.setDate("date", r, g.getEndDate());
				t.setDouble("rate", r, i.getOutput(g.getEndDate()));
			}
		}
		return t;
	}

	private Table volInputs() {
		Table t = market.newTable("Volatility Inputs");
		t.addColumn("vol_id", EnumColType.Int);
		t.addColumn("gpt_id", EnumColType.Int);
		t.addColumn("input", EnumColType.Double);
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
			Table input = v.getInputTable();
			Table keys = v.createOutputKeyTable();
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

	private static double var(Map<Index, Double> e) {
		double s = 0.0;
		for (Map.Entry<Index, Double> a : e.entrySet()) {
			for (Map.Entry<Index, Double> b : e.entrySet()) {
				double rho = a.getKey() == b.getKey() ? 1.0 : correlation(a.getKey().getId(), b.getKey().getId());
				s += a.getValue() * b.getValue() * sigma(a.getKey().getId()) * sigma(b.getKey().getId()) * rho;
			}
		}
		return Z99 * Math.sqrt(Math.max(0.0, s));
	}

	/** Per deal (and deal_num 0: all deals together), or per index, the VaR. */
	private Table var(boolean byIndex) {
		Table t = market.newTable("VaR");
		t.addColumn("deal_num", EnumColType.Int);
		t.addColumn("index_id", EnumColType.Int);
		t.addColumn("var", EnumColType.Double);
		t.addColumn("result", EnumColType.Double);
		Map<Index, Double> total = new LinkedHashMap<Index, Double>();
		for (Map<String, Object> d : deals) {
			Map<Index, Double> e = exposures(d);
			for (Map.Entry<Index, Double> x : e.entrySet()) {
				total.merge(x.getKey(), x.getValue(), Double::sum);
			}
			if (!byIndex) {
				addVar(t, (int) PricingRule.num(d, "deal_tracking_num"), 0, var(e));
			}
		}
		if (byIndex) {
			for (Map.Entry<Index, Double> x : total.entrySet()) {
				Map<Index, Double> one = new LinkedHashMap<Index, Double>();
				one.put(x.getKey(), x.getValue());
				addVar(t, 0, x.getKey().getId(), var(one));
			}
		}
		addVar(t, 0, 0, var(total));
		return t;
	}

	private static void addVar(Table t, int deal, int index, double v) {
		int r = t.getRowCount();
		t.addRows(1);
		t.setInt("deal_num", r, deal);
		t.setInt("index_id", r, index);
		t.setDouble("var", r, v);
		t.setDouble("result", r, v);
	}

	/** One row per trial: trial_num, the total mtm, then a column "Deal\n<deal_num>" per deal with its mtm. */
	private Table trials() {
		Table t = market.newTable("Monte Carlo Trials");
		t.addColumn("trial_num", EnumColType.Int);
		t.addColumn("total", EnumColType.Double);
		t.addRows(100);
		for (int k = 0; k < 100; k++) {
			t.setInt("trial_num", k, k + 1);
		}
		Random random = new Random(seed);
		List<Index> idx = allIndexes();
		double[][] z = new double[100][idx.size()];
		for (double[] row : z) {
			for (int i = 0; i < row.length; i++) {
				row[i] = random.nextGaussian();
			}
		}
		for (Map<String, Object> d : deals) {
			Map<Index, Double> e = exposures(d);
			double base = pv(d);
			String col = "Deal\n" + (int) PricingRule.num(d, "deal_tracking_num");
			t.addColumn(col, EnumColType.Double);
			for (int k = 0; k < z.length; k++) {
				double mtm = base;
				for (int i = 0; i < idx.size(); i++) {
					Double x = e.get(idx.get(i));
					mtm += x == null ? 0.0 : x * sigma(idx.get(i).getId()) * z[k][i];
				}
				t.setDouble(col, k, mtm);
				t.setDouble("total", k, t.getDouble("total", k) + mtm);
			}
		}
		return t;
	}

	List<Map<String, Object>> getDeals() {
		return deals;
	}
}
