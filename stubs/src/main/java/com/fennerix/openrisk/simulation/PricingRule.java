// Stand-in of the host API (stand-in internal, not a host class): the stand-in's stated pricing rule,
// the value of one deal (an ab_tran row keyed by lower-case column name) on a market.
//
// Rule. T = years (act/365) from the market date to maturity_date (0 if past); s = -1 for a sale (ab_tran
// buy_sell = 1; Buy is 0) else +1; N = position; K = price; c = rate / 100.
// DF = exp(-z T) with z = the discount index's output at maturity / 100 (DF = 1 without disc_index).
// F = for Fx and FxOption the FX spot of the deal currency (fx_spot, base units per unit); otherwise the
// projection index's output at maturity (divided by 100 when the index format is Rate).
// v = the projection index's first volatility at T (percent / 100).
// By toolset:
//   Swap, MoneyMarket, Loandep, Cash, RateFut:                    pv = s N (F - c) T DF
//   CreditDerivatives (the spread index in basis points):         pv = s N (S / 10000 - c) T DF,
//                                                                  S = the projection index's output at maturity
//   Bond, CreditNote, OtcPaper, StructuredSecurities:             pv = s N ((1 + c T) DF - K/100)
//   Option, FxOption, ComOpt, ComOptFut, BondOption, Swaption, Digopt, MetalOpt (strike X = rate):
//                                                                  pv = s N DF (F Phi(d1) - X Phi(d2)),
//                                                                  d1,2 = (ln(F/X) +- v^2 T/2) / (v sqrt T)
//                                                                  (intrinsic value when v T = 0)
//   any other (Fx, Equity, Power, ...):                            pv = s N (F - K) DF
// The pv is in the deal's currency. Indexes and volatilities go through the market's scenario mappings.
package com.fennerix.openrisk.simulation;

import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.market.Element;
import com.fennerix.openrisk.market.EnumIdxFormat;
import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.Market;
import com.fennerix.openrisk.market.Volatility;
import com.fennerix.openrisk.trading.EnumToolset;

public final class PricingRule {

	private PricingRule() {
	}

	public static double pv(Map<String, Object> deal, Market market) {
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
			return s * n * df * black(f, num(deal, "rate"), volatility(deal, market, t), t);
		default:
			return s * n * (f - k) * df;
		}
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
		List<Element> vols = proj.getVolatilities();
		if (vols.isEmpty()) {
			return 0.0;
		}
		Volatility v = (Volatility) market.getVarianceData(market.mappedVariance(vols.get(0).getId()));
		return v.getVolatility(t * 365.0) / 100.0;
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
