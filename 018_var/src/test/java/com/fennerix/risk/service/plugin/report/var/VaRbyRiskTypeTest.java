package com.fennerix.risk.service.plugin.report.var;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fennerix.risk.test.ReportRun.value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.CustomRule;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSet;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSetManager;
import com.fennerix.risk.test.ReportRun;

public class VaRbyRiskTypeTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("VaR", VaRbyRiskType.class);
	}

	/** A risk type of the rates curves: an index rule set (market Fixed Income) made as its dialog makes it. */
	static String ratesRuleSet() {
		// The rule set is created only when absent. Each report configuration calls this, and the
		// check lets them reuse one rule set instead of adding another of the same name.
		RuleSet rates = RuleSetManager.getInstance().getRuleSet("VRT Rates Curves");
		if (rates == null) {
			List<CustomRule> rules = new ArrayList<CustomRule>();
			rules.add(new CustomRule(new ArrayList<Integer>(Arrays.asList(0)), null, 3, "Market", false));
			RuleSetManager.getInstance().addRuleSet(new CustomRuleSet(rules, -1, "VRT Rates Curves", RuleSetType.INDEX, ""));
			// Read back after adding, so the file ID comes from the registered rule set rather
			// than the -1 passed in.
			rates = RuleSetManager.getInstance().getRuleSet("VRT Rates Curves");
		}
		// Returned as text because configuration values are set as strings.
		return Integer.toString(rates.getFileId());
	}

	/** The VaR by risk type (all, rates) of the current deals by the summary groups given, on 11 Dec. */
	private static ReportRun riskTypes(String name, ConfigurationFieldValue... groups) {
		return new ReportRun("VaRbyRiskType", name).inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.CURRENCY, "0")
				.set(ConfigurationFieldType.RISK_ATTRIBUTES, "", "VaR Definition", new String[] { "VaRDef", "2" })
				.set(ConfigurationFieldType.RISK_ATTRIBUTES, "", "Rates", new String[] { "Rule Set", ratesRuleSet() })
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", groups)
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.HOLDING_PERIOD, "1")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1");
	}

	@Test
	public void splitsTheVaRByRiskTypeAndPortfolio() {
		TableAdapter data = riskTypes("VaR by risk type", value("Flat", "", "6")).run();
		// a row per deal and per portfolio, and Overall; the parametric VaR of the VaR definition's indexes (All) of
		// a portfolio is at most the sum of its deals' (diversification)
		TableAdapter view = data.getTable(1, 0);
		assertEquals(15, view.getRowCount());
		int all = view.getColumnIndex("All"), group = view.getColumnIndex("SummaryGroup");
		// 2.326 sqrt(s'Rs), s = the indexes' summed grid point deltas in USD (EUR x 1.09, GBP x 1.27); the cap's, by hand
		// the sum of its caplets' deltas, 76.64 (its own VaR 2.326 x 76.64 = 178.3)
		assertEquals(16926.7, view.getDouble(all, view.findRowIds("[SummaryGroup] == '* Overall *'")[0]), 0.5);
		// DealNum 0 marks group rows, and Overall is left out. Each portfolio's All VaR must be
		// positive and at most its deals' sum, with 1e-6 slack; the group name is the failure
		// message.
		for (int r : view.findRowIds("[DealNum] == 0 AND [SummaryGroup] != '* Overall *'")) {
			double deals = 0;
			for (int d : view.findRowIds("[DealNum] != 0 AND [SummaryGroup] == '" + view.getString(group, r) + "'")) {
				deals += view.getDouble(all, d);
			}
			assertTrue(view.getString(group, r), view.getDouble(all, r) > 0 && view.getDouble(all, r) <= deals + 1e-6);
		}
		assertTrue(view.getDouble(all, view.findRowIds("[DealNum] == 1006")[0]) > 0);
		// Deal 1009 must show exactly zero, since the tolerance is 0.
		assertEquals(0, view.getDouble(all, view.findRowIds("[DealNum] == 1009")[0]), 0);
		// the rates risk type (the rule set's Fixed Income curves) holds all of the EUR swap's VaR and only the
		// discounting part of the CDS's
		int rates = view.getColumnIndex("Rates"), swap = view.findRowIds("[DealNum] == 1006")[0], cds = view.findRowIds("[DealNum] == 1004")[0];
		assertEquals(view.getDouble(all, swap), view.getDouble(rates, swap), 1e-9);
		// The CDS's rates VaR must be positive yet under half its total VaR.
		assertTrue(view.getDouble(rates, cds) > 0 && view.getDouble(rates, cds) < view.getDouble(all, cds) / 2);
	}

	/** Each deal sits in a leaf of each of two flat summary groups: its incremental VaR, computed once, stays. */
	@Test
	public void keepsTheIncrementalVaROfADealInTwoGroups() {
		// The deals are grouped by two hierarchies, 6 and 3, so each deal appears once under each.
		TableAdapter view = riskTypes("VaR by risk type and instrument", value("Flat", "", "6"), value("Flat", "", "3"))
				.set(ConfigurationFieldType.COMPUTE_VAR_DETAILS, "0").run().getTable(1, 0);
		// the overall VaR 16926.9 less that of the other deals, on the EUR swap's row (its portfolio's)
		int swap = view.findRowIds("[DealNum] == 1006 AND [SummaryGroup] == 'Internal Portfolio: Rates Trading'")[0];
		// 16926.9 - 12539.7 = 4387.2, the VaR of the deals other than the swap.
		assertEquals(12539.7, view.getDouble(view.getColumnIndex("Incremental VaR"), swap), 0.5);
	}
}
