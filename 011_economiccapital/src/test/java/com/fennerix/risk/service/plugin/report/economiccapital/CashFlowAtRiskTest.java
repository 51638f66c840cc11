package com.fennerix.risk.service.plugin.report.economiccapital;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.CustomRule;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSet;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSetManager;
import com.fennerix.risk.test.ReportRun;

public class CashFlowAtRiskTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("EconomicCapital");
	}

	/**
	 * The Monte Carlo cash flow at risk of the current deals by portfolio and maturity year: the
	 * bond book's 2030 bucket holds the one bond, its mtm and its loss down to the worst trial (the bond repriced on
	 * it: its delta alone would lose 16688.07, its convexity gives back 24.79).
	 */
	@Test
	public void bucketsTheTrialMtmsByPortfolioAndYear() {
		// With the seed fixed at 7, the 100 trials and so the expected cfar depend only on these
		// inputs. Changing the trial count or the seed changes the expected figure.
		TableAdapter data = new ReportRun("CashFlowAtRisk", "CFR all deals")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.VAR_DEF, "Rates VaR")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
				.set(ConfigurationFieldType.END_DATE_TYPE, "0")
				.set(ConfigurationFieldType.TRADE_GROUPING, "Internal Portfolio")
				.set(ConfigurationFieldType.CURRENCY, "USD").run();
		int[] rows = data.findRowIds("[sum_group_item] == 'Bond Book' AND [bucket] == '2030'");
		assertEquals(1, rows.length);
		int row = rows[0];
		assertEquals(82128.07, data.getDouble(data.getColumnIndex("base_mtm"), row), 0.01);
		// 16663.28 is the delta loss less the convexity give-back: 16688.07 - 24.79.
		assertEquals(16663.28, data.getDouble(data.getColumnIndex("cfar"), row), 0.01);
	}

	/**
	 * A trade filter that excludes bonds (instrument type 101), a rule set made as its dialog makes it, leaves the bond
	 * book only its deposit's 2027 bucket.
	 */
	@Test
	public void keepsTheDealsOfTheTradeFilter() {
		// The rule set is looked up by name first, so an existing "CFR No Bonds" is reused rather
		// than added again. After adding, it is fetched again so TRADE_RULE_SET gets the file id
		// the manager holds.
		RuleSet noBonds = RuleSetManager.getInstance().getRuleSet("CFR No Bonds");
		if (noBonds == null) {
			List<CustomRule> rules = new ArrayList<CustomRule>();
			rules.add(new CustomRule(new ArrayList<Integer>(Arrays.asList(101)), null, 63, "Instrument Type", true));
			RuleSetManager.getInstance().addRuleSet(new CustomRuleSet(rules, -1, "CFR No Bonds", RuleSetType.TRADE, ""));
			noBonds = RuleSetManager.getInstance().getRuleSet("CFR No Bonds");
		}
		TableAdapter data = new ReportRun("CashFlowAtRisk", "CFR without bonds")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.VAR_DEF, "Rates VaR")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.NUM_TRIALS, "10")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
				.set(ConfigurationFieldType.END_DATE_TYPE, "0")
				.set(ConfigurationFieldType.TRADE_RULE_SET, Integer.toString(noBonds.getFileId()))
				.set(ConfigurationFieldType.TRADE_GROUPING, "Internal Portfolio")
				.set(ConfigurationFieldType.CURRENCY, "USD").run();
		assertEquals(0, data.findRowIds("[sum_group_item] == 'Bond Book' AND [bucket] == '2030'").length);
		assertEquals(1, data.findRowIds("[sum_group_item] == 'Bond Book' AND [bucket] == '2027'").length);
	}

	/**
	 * By calendar day from 14 Jun 2030: the bond matures on Saturday 15 Jun 2030, its period end, and pays on Monday
	 * 17 Jun, so the end date type picks its bucket.
	 */
	@Test
	public void bucketsByPaymentDateOrPeriodEnd() {
		// Each pair is an END_DATE_TYPE value and the bucket the bond must land in: 0 gives the
		// Monday payment date and 1 the Saturday period end. Both dates lie inside the daily 14 to
		// 21 Jun sequence, so only the end date type decides the bucket.
		for (String[] type : new String[][] { { "0", "17-Jun-2030" }, { "1", "15-Jun-2030" } }) {
			TableAdapter data = new ReportRun("CashFlowAtRisk", "CFR by " + type[0])
					.set(ConfigurationFieldType.QUERY, "1")
					.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
					.set(ConfigurationFieldType.VAR_DEF, "Rates VaR")
					.set(ConfigurationFieldType.CONF_LEVEL, "99")
					.set(ConfigurationFieldType.NUM_TRIALS, "10")
					.set(ConfigurationFieldType.RANDOM_NUM_SEED, "7")
					.set(ConfigurationFieldType.END_DATE_TYPE, type[0])
					.set(ConfigurationFieldType.DATE_SEQ, "", new String[] { "Start", "Jun 14, 2030", "End", "Jun 21, 2030", "Increment", "1cd" })
					.set(ConfigurationFieldType.TRADE_GROUPING, "Internal Portfolio")
					.set(ConfigurationFieldType.CURRENCY, "USD").run();
			assertEquals(1, data.findRowIds("[sum_group_item] == 'Bond Book' AND [bucket] == '" + type[1] + "'").length);
		}
	}
}
