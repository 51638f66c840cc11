package com.fennerix.risk.service.plugin.report.liquiditygapanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.DataTreeNode;
import com.fennerix.risk.test.ReportRun;

/**
 * The liquidity gap reports, each made from its template, saved and run by RiskPakExecution on the
 * stand-in's deals (query 1: the seed's deals) and market.
 */
public class LiquidityGapReportsTest {

	/**
	 * Label and value pairs for the date sequence: six one-year steps from Dec 11, 2026 to Dec 11,
	 * 2032. The cash flow tests read bucket1 to bucket6 as these steps and bucket7 as the flows
	 * after the end.
	 */
	private static final String[] YEARLY = { "Start", "Dec 11, 2026", "End", "Dec 11, 2032", "Increment", "1y" };

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("LiquidityGapAnalysis");
	}

	/** One value of the rows matching the condition (exactly one row). */
	private static double value(TableAdapter data, String condition, String column) {
		int[] rows = data.findRowIds(condition);
		assertEquals(condition, 1, rows.length);
		return data.getDouble(data.getColumnIndex(column), rows[0]);
	}

	/**
	 * Balances per side, index and currency at each reporting date, in USD: the USD assets (swap
	 * 10m to 2031, bond 5m to mid-2030, ...) lose the bond by the fifth date and all by the sixth;
	 * the GBP deposit (20m at 1.27) is gone after its 2027 maturity.
	 */
	@Test
	public void balanceSheetBasisSumsTheNotionalsPerDate() {
		TableAdapter data = new ReportRun("BalanceSheetBasis", "BSB all deals")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.DATE_SEQ, "", YEARLY)
				.set(ConfigurationFieldType.CURRENCY, "USD").run();
		// bucket_group counts the reporting dates from 0. The 5m bond drops out between groups 3
		// and 4 (16m to 11m), and nothing is left by group 5.
		String usd = "[asset_liability] == 'Asset' AND [tenor] == 'USD-SOFR' AND [bucket_group] == ";
		assertEquals(17000000, value(data, usd + "0", "balance"), 0.01);
		assertEquals(16000000, value(data, usd + "3", "balance"), 0.01);
		assertEquals(11000000, value(data, usd + "4", "balance"), 0.01);
		assertEquals(0, value(data, usd + "5", "balance"), 0.01);
		String gbp = "[asset_liability] == 'Liability' AND [currency] == 'GBP' AND [bucket_group] == ";
		// 20m GBP at 1.27 gives 25.4m USD.
		assertEquals(25400000, value(data, gbp + "0", "balance"), 0.01);
		assertEquals(0, value(data, gbp + "1", "balance"), 0.01);
	}

	/**
	 * Cash flows per portfolio in yearly buckets, with the deposits as bank balances (a blank cash
	 * flow type is skipped, so all types count): the totals add up per bucket, the gap is inflow plus
	 * outflow, and the cumulative cash flow starts from the balance and carries the gaps forward.
	 */
	@Test
	public void cashFlowSummaryCarriesTheBalanceThroughTheGaps() {
		// "1" leaves the currency breakdown off, unlike the tree test, which ticks "0" for Yes.
		TableAdapter data = cashFlowSummary("CFS all deals")
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "Internal Portfolio")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Include Currency Breakdown", "1").run();
		TableAdapter flows = data.getTable(0, 0);
		// Category -1 is the opening balance, 0 inflows, 1 outflows, 2 the gap and 3 the
		// cumulative flow. sum_group_id -1 marks a total row. 30.4m is the 25.4m GBP deposit plus
		// 5m.
		double balance = value(flows, "[category_id] == -1 AND [sum_group_id] == -1", "bucket1");
		assertEquals(25400000 + 5000000, balance, 0.01);
		double cumulative = balance;
		for (int b = 1; b <= 6; b++) {
			String col = "bucket" + b;
			double in = value(flows, "[category_id] == 0 AND [sum_group_id] == -1", col);
			double out = value(flows, "[category_id] == 1 AND [sum_group_id] == -1", col);
			// Each total must equal the sum of its per-portfolio rows in the same bucket.
			assertEquals(in, sum(flows, "[category_id] == 0 AND [sum_group_id] != -1", col), 0.01);
			assertEquals(out, sum(flows, "[category_id] == 1 AND [sum_group_id] != -1", col), 0.01);
			// Inflows are never negative and outflows never positive, so the gap is their plain
			// sum.
			assertTrue(in >= 0 && out <= 0);
			assertEquals(in + out, value(flows, "[category_id] == 2", col), 0.01);
			// Each bucket's gap is added to the running figure that started at the balance.
			cumulative += in + out;
			assertEquals(cumulative, value(flows, "[category_id] == 3", col), 0.01);
		}
		// the bond book's bond (mid-2030) pays in the fourth bucket, the EUR swap (2033) costs in the seventh
		assertTrue(value(flows, "[category_id] == 0 AND [sum_group_label] == 'Bond Book'", "bucket4") > 0);
		assertTrue(value(flows, "[category_id] == 1 AND [sum_group_label] == 'Rates Trading'", "bucket7") < 0);
	}

	/** The cash flow summary of all deals in yearly buckets, with the deposits as bank balances. */
	private static ReportRun cashFlowSummary(String name) {
		return new ReportRun("CashFlowSummary", name)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.DATE_SEQ, "", YEARLY)
				.set(ConfigurationFieldType.CASH_FLOW_TYPES, "")
				.set(ConfigurationFieldType.BANK_BALANCES, "", new String[] { "Balance", "true", "Interest", "false", "Instrument", "104" })
				.set(ConfigurationFieldType.CURRENCY, "USD");
	}

	/**
	 * With the currency breakdown (0: Yes) and no summary groups, the Dashboard tree shows each
	 * category's currencies as rows under it.
	 */
	@Test
	public void cashFlowSummaryTreeShowsTheCurrenciesOfEachCategory() throws Exception {
		TableAdapter data = cashFlowSummary("CFS by currency").set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Include Currency Breakdown", "0").run();
		// The tree output reads a saved Configuration. A second, saved run supplies it, while the
		// tree is built from the first run's data.
		Configuration cfg = cashFlowSummary("CFS by currency tree").save().getConfiguration();
		DataTreeNode tree = new CashFlowSummaryOutput().getResultsAsDataTree("CFS by currency", data, cfg);
		int currencyRows = 0;
		for (DataTreeNode category : tree.getChildNodes()) {
			currencyRows += category.getChildNodes().size();
		}
		// Every non-total row must turn up as exactly one child under its category.
		assertEquals(data.getTable(0, 0).findRowIds("[sum_group_id] != -1").length, currencyRows);
	}

	/**
	 * Adds the column over all matching rows. It gives 0 when no row matches.
	 */
	private static double sum(TableAdapter data, String condition, String column) {
		double s = 0;
		for (int r : data.findRowIds(condition)) {
			s += data.getDouble(data.getColumnIndex(column), r);
		}
		return s;
	}

	/**
	 * Rates Trading against the bond book and against the FX options (the shared portfolio is read
	 * once, reported per pair): each side's mtm shares add up to one, the bond book holds the bond
	 * (its maturity event lies ahead), the deposit and its settled coupon as cash of one day's
	 * duration, and the shared side reads the same in both pairs.
	 */
	@Test
	public void durationComparisonWeighsDurationsPerPair() {
		TableAdapter data = ratesVsBondsAndFxOptions("DRC rates vs bonds").run();
		for (String bench : new String[] { "Bond Book", "FX Options" }) {
			String pair = "[benchmark_pfolio] == '" + bench + "'";
			// base_mtm holds each deal's share of its side, so each side of each pair sums to 1.
			assertEquals(1.0, sum(data, pair, "base_mtm"), 1e-9);
			assertEquals(1.0, sum(data, pair, "benchmark_base_mtm"), 1e-9);
			assertEquals(2, data.findRowIds(pair + " AND [sub_group] == 'IRS'").length);
		}
		String book = "[benchmark_pfolio] == 'Bond Book' AND [sub_group] == ";
		double bond = value(data, book + "'GBND'", "benchmark_duration"), depo = value(data, book + "'DEPO'", "benchmark_duration");
		// 1/365 is one day in years. The bond must outlast the deposit, and the deposit must
		// outlast a day.
		assertTrue(bond > depo && depo > 1.0 / 365);
		assertEquals(1.0 / 365, value(data, book + "'CashInstrument'", "benchmark_duration"), 1e-12);
		// Duration above 5 picks the long swap. The shared portfolio must value it the same in
		// both pairs.
		assertEquals(value(data, "[benchmark_pfolio] == 'Bond Book' AND [sub_group] == 'IRS' AND [duration] > 5", "base_mtm"),
				value(data, "[benchmark_pfolio] == 'FX Options' AND [sub_group] == 'IRS' AND [duration] > 5", "base_mtm"), 1e-12);
	}

	/** The duration comparison of Rates Trading against the bond book and against the FX options, yearly. */
	private static ReportRun ratesVsBondsAndFxOptions(String name) {
		// Each PORTFOLIO_COMPARISON set adds one pair. As the assertions read them, left 1 is
		// Rates Trading, right 4 the bond book and right 3 the FX options.
		return new ReportRun("DurationComparison", name)
				.set(ConfigurationFieldType.PORTFOLIO_COMPARISON, "", new String[] { "left", "1", "right", "4" })
				.set(ConfigurationFieldType.PORTFOLIO_COMPARISON, "", new String[] { "left", "1", "right", "3" })
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.FREQUENCY, "Yearly");
	}

	/** The Dashboard tree holds a row per pair, sector and instrument type of the data, every sector of a pair. */
	@Test
	public void durationComparisonTreeKeepsEverySectorOfAPair() throws Exception {
		TableAdapter data = ratesVsBondsAndFxOptions("DRC tree").run();
		Configuration cfg = ratesVsBondsAndFxOptions("DRC tree cfg").save().getConfiguration();
		// One expected leaf for each distinct pair, sector and instrument type in the data.
		int rows = data.getDistinctValues("pfolio,benchmark_pfolio,main_group,sub_group").getRowCount();
		assertEquals(rows, leaves(new DurationComparisonOutput().getResultsAsDataTree("DRC tree", data, cfg)));
	}

	/** The leaf rows of a tree. */
	private static int leaves(DataTreeNode node) {
		// A childless node counts as one leaf, so a bare root still counts 1.
		int n = node.getChildNodes().isEmpty() ? 1 : 0;
		for (DataTreeNode child : node.getChildNodes()) {
			n += leaves(child);
		}
		return n;
	}

	/**
	 * The comparisons run a second configuration on the same report object (as a configuration
	 * group does): its portfolios alone are read, the FX options' deals too.
	 */
	@Test
	public void comparisonsReadTheNextConfigurationsPortfolios() {
		for (String report : new String[] { "PortfolioComparison", "DurationComparison" }) {
			boolean byDate = report.equals("PortfolioComparison");
			TableAdapter data = null;
			// Only the second run's data is kept. It must show left 3's deals even though the same
			// report object read portfolio 1 first.
			for (String left : new String[] { "1", "3" }) {
				ReportRun run = new ReportRun(report, report + " " + left + " vs bonds")
						.set(ConfigurationFieldType.PORTFOLIO_COMPARISON, "", new String[] { "left", left, "right", "4" })
						.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2");
				// PortfolioComparison buckets by the date sequence, while DurationComparison takes
				// a frequency.
				data = (byDate ? run.set(ConfigurationFieldType.DATE_SEQ, "", YEARLY) : run.set(ConfigurationFieldType.FREQUENCY, "Yearly")).run();
			}
			// the FX forward and the EUR call, not only the premium's cash
			assertEquals(report, 2, data.findRowIds("[pfolio] == 'FX Options' AND [base_mtm] != 0 AND [sub_group] != 'CashInstrument'").length);
		}
	}

	/**
	 * Margin exposure per deal at three dates from the Monte Carlo trials (the CSA box ticked by
	 * mistake is ignored, as the summary group is not Party Agreement): the overall mtm is the sum
	 * of the deals', each reverse PFE (the worst of the 100 trials) lies at or below its mtm, and
	 * the overall one at or above the sum of the deals' (the worst total is no worse than the sum of
	 * the worst); without a CSA there is no margin exposure.
	 */
	@Test
	public void marginExposureReportTakesTheWorstTrialPerDealAndDate() {
		TableAdapter data = new ReportRun("MarginExposureReport", "MER by deal")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.DATE_SEQ, "", new String[] { "Start", "Dec 11, 2026", "End", "Dec 11, 2027", "Increment", "6m" })
				.set(ConfigurationFieldType.VAR_DEF, "Rates VaR")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.SUM_GROUPS, "Deal")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Apply CSA Adjustment", "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").run();
		// Dates after the start are labelled relative to it, as "+6m".
		String[] dates = { "11-Dec-2026", "11-Dec-2026+6m", "11-Dec-2027" };
		for (String date : dates) {
			String deals = "[group] == 'Deal' AND [str_date] == '" + date + "'", overall = "[label] == '* Overall *' AND [str_date] == '" + date + "'";
			// At least five deals must be valued at each date, so the sums below cover real rows.
			assertTrue(data.findRowIds(deals).length >= 5);
			assertEquals(sum(data, deals, "base_mtm"), value(data, overall, "base_mtm"), 0.01);
			for (int r : data.findRowIds(deals)) {
				assertTrue(data.getDouble(data.getColumnIndex("reverse_pfe"), r) <= data.getDouble(data.getColumnIndex("base_mtm"), r) + 0.01);
			}
			// The overall worst trial of the total is no lower than the sum of each deal's worst.
			assertTrue(value(data, overall, "reverse_pfe") >= sum(data, deals, "reverse_pfe") - 0.01);
			// no business days to the first date: the trials do not move (horizon scaling sqrt(0))
			assertEquals(date.equals(dates[0]), Math.abs(value(data, overall, "reverse_pfe") - value(data, overall, "base_mtm")) < 0.01);
			assertTrue(value(data, overall, "reverse_pfe") <= value(data, overall, "base_mtm") + 0.01);
		}
		// Grouped by deal, no row carries a margin exposure or an agreement id.
		assertEquals(0, data.findRowIds("[margin_exposure] != 0 OR [agreement_id] != -1").length);
	}

	/**
	 * Margin exposure per party agreement with the CSA adjustment: a row per master agreement that has
	 * deals at each of the two dates, labelled "name||id", joined to its CSA's collateral type and thresholds (CSA ALPHA: cash,
	 * 5m / 2m USD; CSA BETA: letter of credit, 10m EUR each at 1.09).
	 */
	@Test
	public void marginExposureReportAdjustsPerPartyAgreement() {
		TableAdapter data = new ReportRun("MarginExposureReport", "MER by agreement")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.DATE_SEQ, "", new String[] { "Start", "Dec 11, 2026", "End", "Dec 11, 2027", "Increment", "1y" })
				.set(ConfigurationFieldType.VAR_DEF, "Rates VaR")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.SUM_GROUPS, "Party Agreement")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Apply CSA Adjustment", "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").run();
		// Agreement rows are labelled "name||id". Only the second date is checked here.
		String alpha = "[label] == 'ISDA ALPHA||1' AND [str_date] == '11-Dec-2027'", beta = "[label] == 'ISDA BETA||3' AND [str_date] == '11-Dec-2027'";
		assertEquals(1, value(data, alpha, "agreement_id"), 0);
		assertEquals(2000000, value(data, alpha, "ext_threshold"), 0.01);
		assertEquals("LC", data.getString(data.getColumnIndex("collateral_type"), data.findRowIds(beta)[0]));
		// 10m EUR at 1.09 gives 10.9m USD.
		assertEquals(10900000, value(data, beta, "int_threshold"), 0.01);
		// Two agreements at two dates give 4 rows.
		assertEquals(4, data.findRowIds("[group] == 'Party Agreement'").length);
	}

	/**
	 * Rates Trading and Credit Trading against the bond book in yearly maturity buckets: each deal
	 * sits in its maturity's bucket, the settled cash (the bond's coupon, the CDS fee) in the first,
	 * and the bond book appears alike in both pairs.
	 */
	@Test
	public void portfolioComparisonBucketsTheDealsByMaturity() {
		TableAdapter data = new ReportRun("PortfolioComparison", "PFC rates vs bonds")
				.set(ConfigurationFieldType.PORTFOLIO_COMPARISON, "", new String[] { "left", "1", "right", "4" })
				.set(ConfigurationFieldType.PORTFOLIO_COMPARISON, "", new String[] { "left", "2", "right", "4" })
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.DATE_SEQ, "", YEARLY).run();
		// Bucket labels run from one date to the next, counted in steps from the start.
		String first = "11-Dec-2026 - 11-Dec-2026+1y";
		for (String pfolio : new String[] { "Rates Trading", "Credit Trading" }) {
			String pair = "[pfolio] == '" + pfolio + "' AND ";
			// The bond book's settled coupon, 106250, sits in the first bucket on the benchmark
			// side of both pairs.
			assertEquals(106250, value(data, pair + "[sub_group] == 'CashInstrument' AND [benchmark_base_mtm] != 0 AND [bucket] == '" + first + "'", "benchmark_base_mtm"), 0.01);
			assertTrue(value(data, pair + "[sub_group] == 'GBND' AND [bucket] == '11-Dec-2026+3y - 11-Dec-2026+4y'", "benchmark_base_mtm") > 0);
			assertEquals(1, data.findRowIds(pair + "[sub_group] == 'DEPO' AND [bucket] == '" + first + "'").length);
		}
		// The CDS fee of 30000 is paid, so it shows negative on Credit Trading's own side.
		assertEquals(-30000, value(data, "[pfolio] == 'Credit Trading' AND [sub_group] == 'CashInstrument' AND [base_mtm] != 0", "base_mtm"), 0.01);
		assertEquals(1, data.findRowIds("[sub_group] == 'CDS' AND [bucket] == '11-Dec-2026+4y - 11-Dec-2026+5y'").length);
		// A maturity past the last date falls into the ">" bucket.
		assertEquals(1, data.findRowIds("[sub_group] == 'IRS' AND [bucket] == '>11-Dec-2032'").length);
	}
}
