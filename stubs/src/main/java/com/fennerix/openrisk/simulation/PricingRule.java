// Stand-in of the host API (stand-in internal, not a host class): the stand-in's stated pricing rule,
// the value of one deal (an ab_tran row keyed by lower-case column name) on a market.
//
// Rule. T = years (act/365) from the market date to maturity_date (0 if past); s = -1 for a sale (ab_tran
// buy_sell = 1; Buy is 0) else +1; N = position; K = price; c = rate / 100.
// DF = exp(-z T) with z = the discount index's output at maturity / 100 (DF = 1 without disc_index).
// F = for Fx and FxOption the FX spot of the deal currency (fx_spot, base units per unit); otherwise the
// projection index's output at maturity (divided by 100 when the index format is Rate).
// v = a volatility set on the deal's leg (a fraction) when positive; else the volatility of the deal's
// pricing model and instrument type on its projection index (vol_domain_data), else the projection index's
// first volatility; at T (a fraction).
// By toolset:
//   Swap, MoneyMarket, Loandep, Cash, RateFut:                    pv = s N (F - c) T DF
//   CreditDerivatives (the spread index in basis points):         pv = s N (S / 10000 - c) T DF,
//                                                                  S = the projection index's output at maturity
//   CreditDerivatives tranche (its first leg has a detachment point D > 0, attachment A, in percent of the pool):
//   the expected tranche loss L of a large homogeneous pool under a one-factor Gaussian model with base correlations:
//     R = the recovery index's output at maturity / 100 (0 without one); p = 1 - exp(-S / 10000 / (1 - R) T), the
//     pool's default probability, S = the risky discounting index's output at maturity (basis points);
//     EL(K, rho) = E[min((1 - R) Phi((InvPhi(p) - sqrt(rho) Z) / sqrt(1 - rho)), K)], Z standard normal (Simpson's
//     rule on z in [-8, 8], 400 steps; min((1 - R) p, K) at rho = 0, p min(1 - R, K) at rho = 1), K a fraction;
//     rho(K) = the cell of the deal's volatility (ins_volatility of its instrument type on the risky discounting
//     index) in the row whose value is K in percent, in the column whose value (days) is nearest T;
//     L = (EL(D, rho(D)) - EL(A, rho(A))) / (D - A); c = the running spread, rate_bps of the last leg / 10000:
//                                                                  pv = s N DF (L - c T (1 - L))
//   Bond, CreditNote, OtcPaper, StructuredSecurities:             pv = s N ((1 + c T) DF - K/100)
//   Option, FxOption, ComOpt, ComOptFut, BondOption, Swaption, Digopt, MetalOpt (strike X = the leg's
//   strike when set, else rate; divided by 100 when the index format is Rate, as F):
//                                                                  call: pv = s N DF (F Phi(d1) - X Phi(d2)),
//                                                                  d1,2 = (ln(F/X) +- v^2 T/2) / (v sqrt T)
//                                                                  (intrinsic value when v T = 0);
//                                                                  put (put_call 'Put'): call - s N DF (F - X)
//   Option on a Rate-format projection index (a cap; a floor with put_call 'Put') instead: the sum of its caplets,
//   one per period: from start_date every P months (P = the months of the first period (profile) of its instrument's
//   leg 0; one period without one), the last ending at maturity; periods ended by the market date are dropped. For a
//   period [a, b], ta and tb its years from the market date (ta = 0 if past): F = (z(b) tb - z(a) ta) / (tb - ta), z =
//   the projection index's output / 100; v as above at ta, or at T for every caplet when that volatility has a Maturity
//   dimension (flat cap volatilities, by cap maturity); DF at b; B = F Phi(d1) - X Phi(d2) with T = ta:
//                                                                  cap: pv = s N sum(years(a, b) DF B),
//                                                                  floor: pv = s N sum(years(a, b) DF (B - (F - X)))
//   so cap - floor = s N sum(years(a, b) DF (F - X)): its forward (price) and swap rate are the par rate of those
//   caplets, sum(years(a, b) DF F) / sum(years(a, b) DF) (the forward at maturity when none is left)
//   any other (Fx, Equity, Power, ...):                            pv = s N (F - K) DF
// A scenario's Date configuration (see Scenario): a caplet whose fixing (its period's start) is on or before the
// market's reset date is fixed: F = the projection index's historical price of that day (idx_historical_prices, /100)
// where saved, else as above, and T = 0 (no time value); its other resets project as above (the caplets are the rule's
// only resets: the other rules read one forward over the deal's life). With a PV date before the market date the pv is
// discounted on to it: pv x exp(-z(M) t), z as for DF at the market date M, t = years from the PV date to M.
// The pv is in the deal's currency. Indexes and volatilities go through the market's scenario mappings.
package com.fennerix.openrisk.simulation;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.math3.distribution.NormalDistribution;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumIdxFormat;
import com.fennerix.openrisk.market.EnumVarianceDimension;
import com.fennerix.openrisk.market.EnumVoldim;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.market.MarketDb;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.trading.EnumToolset;

public final class PricingRule {

	private PricingRule() {
	}

	public static double pv(Map<String, Object> deal, Market market) {
		Date p = market.getPvDate(), m = market.getCurrentDate();
		return value(deal, market) * (p == null ? 1.0 : discountFactor(deal, market, m, years(p, m)));
	}

	private static double value(Map<String, Object> deal, Market market) {
		double t = years(market.getCurrentDate(), date(deal, "maturity_date"));
		double s = num(deal, "buy_sell") == 1 ? -1.0 : 1.0;
		double n = num(deal, "position");
		double k = num(deal, "price");
		double c = num(deal, "rate") / 100.0;
		Date maturity = date(deal, "maturity_date");
		if (maturity == null) {
			maturity = market.getCurrentDate();
		}
		double df = discountFactor(deal, market, maturity, t);
		double f = forward(deal, market, maturity);
		switch (toolset(deal)) {
		case Swap:
		case MoneyMarket:
		case Loandep:
		case Cash:
		case RateFut:
			return s * n * (f - c) * t * df;
		case CreditDerivatives:
			if (num(deal, "detach_point") > 0) {
				double l = trancheLoss(deal, market, maturity, t);
				return s * n * df * (l - num(deal, "rate_bps") / 10000.0 * t * (1.0 - l));
			}
			Index spread = index(market, (int) num(deal, "proj_index"));
			return s * n * ((spread == null ? 0.0 : spread.getOutput(maturity)) / 10000.0 - c) * t * df;
		case Bond:
		case CreditNote:
		case OtcPaper:
		case StructuredSecurities:
			return s * n * ((1.0 + c * t) * df - k / 100.0);
		case Option:
		case FxOption:
		case ComOpt:
		case ComOptFut:
		case BondOption:
		case Swaption:
		case Digopt:
		case MetalOpt:
			double x = deal.get("strike") instanceof Number ? num(deal, "strike") : num(deal, "rate");
			Index xi = index(market, (int) num(deal, "proj_index"));
			x = xi != null && xi.getFormat() == EnumIdxFormat.Rate && toolset(deal) != EnumToolset.FxOption ? x / 100.0 : x;
			boolean put = "Put".equalsIgnoreCase(String.valueOf(deal.get("put_call")));
			if (isCap(deal, market)) {
				return s * n * caplets(deal, market, maturity, x, put);
			}
			double call = black(f, x, volatility(deal, market, t), t);
			return s * n * df * (put ? call - (f - x) : call);
		default:
			return s * n * (f - k) * df;
		}
	}

	/** The deal's forward as quoted: the projection index's output at maturity (FX spot for FX), 0 without one; a cap's the par rate of its caplets. */
	public static double price(Map<String, Object> deal, Market market) {
		Date maturity = date(deal, "maturity_date") == null ? market.getCurrentDate() : date(deal, "maturity_date");
		double f = forward(deal, market, maturity);
		if (isCap(deal, market)) { // cap - floor at the strikes 0 and 1: sum(years(a, b) DF F) and that less sum(years(a, b) DF)
			double strip = caplets(deal, market, maturity, 0.0, false) - caplets(deal, market, maturity, 0.0, true);
			double annuity = strip - caplets(deal, market, maturity, 1.0, false) + caplets(deal, market, maturity, 1.0, true);
			f = annuity > 0 ? strip / annuity : f;
		}
		Index proj = index(market, (int) num(deal, "proj_index"));
		return proj != null && proj.getFormat() == EnumIdxFormat.Rate && toolset(deal) != EnumToolset.FxOption ? f * 100.0 : f;
	}

	/** The volatility (a fraction) the rule values the deal with. */
	public static double volatility(Map<String, Object> deal, Market market) {
		return volatility(deal, market, years(market.getCurrentDate(), date(deal, "maturity_date")));
	}

	/** Whether the deal is valued as a cap or floor (an Option on a Rate-format projection index). */
	public static boolean isCap(Map<String, Object> deal, Market market) {
		Index proj = index(market, (int) num(deal, "proj_index"));
		return toolset(deal) == EnumToolset.Option && proj != null && proj.getFormat() == EnumIdxFormat.Rate;
	}

	/** Whether deals of this toolset are valued as options. */
	public static boolean isOption(int toolset) {
		for (EnumToolset e : new EnumToolset[] { EnumToolset.Option, EnumToolset.FxOption, EnumToolset.ComOpt, EnumToolset.ComOptFut,
				EnumToolset.BondOption, EnumToolset.Swaption, EnumToolset.Digopt, EnumToolset.MetalOpt }) {
			if (e.getValue() == toolset) {
				return true;
			}
		}
		return false;
	}

	static EnumToolset toolset(Map<String, Object> deal) {
		int v = (int) num(deal, "toolset");
		for (EnumToolset e : EnumToolset.values()) {
			if (e.getValue() == v) {
				return e;
			}
		}
		return EnumToolset.Equity;
	}

	static double discountFactor(Map<String, Object> deal, Market market, Date maturity, double t) {
		Index disc = index(market, (int) num(deal, "disc_index"));
		return disc == null ? 1.0 : Math.exp(-disc.getOutput(maturity) / 100.0 * t);
	}

	static double forward(Map<String, Object> deal, Market market, Date maturity) {
		EnumToolset toolset = toolset(deal);
		if (toolset == EnumToolset.Fx || toolset == EnumToolset.FxOption) {
			return market.spot((int) num(deal, "currency"));
		}
		Index proj = index(market, (int) num(deal, "proj_index"));
		if (proj == null) {
			return 0.0;
		}
		double out = proj.getOutput(maturity);
		return proj.getFormat() == EnumIdxFormat.Rate ? out / 100.0 : out;
	}

	static double volatility(Map<String, Object> deal, Market market, double t) {
		Index proj = index(market, (int) num(deal, "proj_index"));
		if (proj == null) {
			return 0.0;
		}
		if (num(deal, "volatility") > 0) {
			return num(deal, "volatility");
		}
		Volatility v = surface(deal, market, proj);
		return v == null ? 0.0 : v.getVolatility(t * 365.0);
	}

	/** The deal's volatility surface: of its pricing model and instrument type on proj, else proj's first; null without one. */
	static Volatility surface(Map<String, Object> deal, Market market, Index proj) {
		List<Map<String, Object>> domain = MarketDb.rows("SELECT vd.vol_id FROM vol_def vd, vol_domain_data m, vol_domain_data i"
				+ " WHERE vd.index_id = ? AND m.vol_domain_id = vd.vol_domain_id AND m.seq_num = 0 AND m.vol_domain_dim_data_int = ?"
				+ " AND i.vol_domain_id = vd.vol_domain_id AND i.domain_record_id = m.domain_record_id AND i.seq_num = 1"
				+ " AND i.vol_domain_dim_data_int = ? ORDER BY vd.vol_id", proj.getId(), (int) num(deal, "pricing_model"), (int) num(deal, "ins_type"));
		List<Element> vols = proj.getVolatilities();
		if (vols.isEmpty() && domain.isEmpty()) {
			return null;
		}
		int volId = domain.isEmpty() ? vols.get(0).getId() : MarketDb.asInt(domain.get(0).get("vol_id"));
		return (Volatility) market.getVarianceData(market.mappedVariance(volId));
	}

	/** A cap (floor with put): the sum of its caplets per unit of notional (the cap/floor rule above). */
	static double caplets(Map<String, Object> deal, Market market, Date maturity, double x, boolean put) {
		Date now = market.getCurrentDate(), start = date(deal, "start_date") == null ? now : date(deal, "start_date"), from = start;
		Map<String, Object> first = MarketDb.row("SELECT start_date, end_date FROM profile WHERE ins_num = ? AND param_seq_num = 0"
				+ " ORDER BY profile_seq_num LIMIT 1", (int) num(deal, "ins_num"));
		int months = first == null ? 0 : months((Date) first.get("start_date"), (Date) first.get("end_date"));
		Volatility v = num(deal, "volatility") > 0 ? null : surface(deal, market, index(market, (int) num(deal, "proj_index")));
		boolean flat = v != null && (v.getLayer(0).getDimension(EnumVarianceDimension.Row).getDimensionType() == EnumVoldim.Maturity
				|| v.getLayer(0).getDimension(EnumVarianceDimension.Col).getDimensionType() == EnumVoldim.Maturity);
		double sum = 0.0;
		for (int k = 1; from.before(maturity); k++) {
			Calendar end = Calendar.getInstance();
			end.setTime(start);
			end.add(Calendar.MONTH, k * months);
			Date to = months > 0 && end.getTime().before(maturity) ? end.getTime() : maturity;
			double ts = years(now, from), te = years(now, to);
			if (te > 0) {
				boolean fixed = market.getResetDate() != null && !from.after(market.getResetDate());
				Map<String, Object> fixing = fixed ? MarketDb.row("SELECT price FROM idx_historical_prices WHERE index_id = ? AND reset_date = ?",
						index(market, (int) num(deal, "proj_index")).getId(), from) : null;
				double f = fixing != null ? MarketDb.asDouble(fixing.get("price")) / 100.0
						: (forward(deal, market, to) * te - forward(deal, market, from) * ts) / (te - ts);
				ts = fixed ? 0.0 : ts;
				double caplet = black(f, x, volatility(deal, market, flat ? years(now, maturity) : ts), ts);
				sum += years(from, to) * discountFactor(deal, market, to, te) * (put ? caplet - (f - x) : caplet);
			}
			from = to;
		}
		return sum;
	}

	static int months(Date from, Date to) {
		Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
		a.setTime(from);
		b.setTime(to);
		return (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
	}

	/** The expected loss of a tranche deal, a fraction of its width (the tranche rule above). */
	static double trancheLoss(Map<String, Object> deal, Market market, Date maturity, double t) {
		Index credit = index(market, (int) num(deal, "risky_disc_index"));
		Index recovery = index(market, (int) num(deal, "recovery_index"));
		double r = recovery == null ? 0.0 : recovery.getOutput(maturity) / 100.0;
		double p = 1.0 - Math.exp(-(credit == null ? 0.0 : credit.getOutput(maturity)) / 10000.0 / (1.0 - r) * t);
		double a = num(deal, "attach_point"), d = num(deal, "detach_point");
		double lossA = a > 0 ? baseLoss(p, r, a / 100.0, correlation(deal, market, credit, a, t)) : 0.0;
		return (baseLoss(p, r, d / 100.0, correlation(deal, market, credit, d, t)) - lossA) / ((d - a) / 100.0);
	}

	/** EL(K, rho): the expected pool loss capped at K. */
	static double baseLoss(double p, double r, double k, double rho) {
		if (rho <= 0.0) {
			return Math.min((1.0 - r) * p, k);
		}
		if (rho >= 1.0) {
			return p * Math.min(1.0 - r, k);
		}
		double c = new NormalDistribution().inverseCumulativeProbability(p), h = 16.0 / 400, sum = 0.0;
		for (int i = 0; i <= 400; i++) {
			double z = -8.0 + i * h;
			double loss = Math.min((1.0 - r) * phi((c - Math.sqrt(rho) * z) / Math.sqrt(1.0 - rho)), k);
			sum += (i == 0 || i == 400 ? 1 : i % 2 == 1 ? 4 : 2) * loss * Math.exp(-z * z / 2.0) / Math.sqrt(2.0 * Math.PI);
		}
		return sum * h / 3.0;
	}

	/** rho(K): the deal's base correlation at detachment k (percent), in the column nearest t years. */
	static double correlation(Map<String, Object> deal, Market market, Index credit, double k, double t) {
		Map<String, Object> link = credit == null ? null
				: MarketDb.row("SELECT vol_id FROM ins_volatility WHERE ins_type = ? AND index_id = ?", (int) num(deal, "ins_type"), credit.getId());
		if (link == null) {
			throw new OpenRiskException("No base correlation for the tranche of deal " + deal.get("deal_tracking_num"));
		}
		Volatility v = (Volatility) market.getVarianceData(market.mappedVariance(MarketDb.asInt(link.get("vol_id"))));
		Table rows = v.getLayer(0).getDimension(EnumVarianceDimension.Row).getGridPointTable();
		Table cols = v.getLayer(0).getDimension(EnumVarianceDimension.Col).getGridPointTable();
		int row = -1, col = 0;
		for (int i = 0; i < rows.getRowCount(); i++) {
			row = Math.abs(rows.getDouble("Value", i) - k) < 1e-9 ? i : row;
		}
		for (int i = 1; i < cols.getRowCount(); i++) {
			col = Math.abs(cols.getDouble("Value", i) - t * 365.0) < Math.abs(cols.getDouble("Value", col) - t * 365.0) ? i : col;
		}
		if (row < 0) {
			throw new OpenRiskException("No base correlation at " + k + "% in " + v.getName());
		}
		return v.getInputTable().getDouble(col, row);
	}

	/** The indexes a deal's value depends on (projection and discount, after mappings). */
	static Index index(Market market, int id) {
		return id == 0 ? null : market.getIndex(market.mappedIndex(id));
	}

	static double black(double f, double k, double v, double t) {
		if (v * Math.sqrt(t) <= 0.0 || f <= 0.0 || k <= 0.0) {
			return Math.max(f - k, 0.0);
		}
		double sd = v * Math.sqrt(t);
		double d1 = (Math.log(f / k) + sd * sd / 2.0) / sd;
		return f * phi(d1) - k * phi(d1 - sd);
	}

	/** Standard normal distribution function (Abramowitz-Stegun 26.2.17). */
	static double phi(double x) {
		double z = Math.abs(x);
		double t = 1.0 / (1.0 + 0.2316419 * z);
		double p = Math.exp(-z * z / 2.0) / Math.sqrt(2.0 * Math.PI)
				* t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
		return x >= 0 ? 1.0 - p : p;
	}

	static double years(Date from, Date to) {
		if (from == null || to == null) {
			return 0.0;
		}
		return Math.max(0.0, (to.getTime() - from.getTime()) / 86400000.0 / 365.0);
	}

	static double num(Map<String, Object> deal, String column) {
		Object o = deal.get(column);
		return o instanceof Number ? ((Number) o).doubleValue() : 0.0;
	}

	static Date date(Map<String, Object> deal, String column) {
		Object o = deal.get(column);
		return o instanceof Date ? new Date(((Date) o).getTime()) : null;
	}
}
