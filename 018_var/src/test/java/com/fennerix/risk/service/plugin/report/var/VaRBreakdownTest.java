package com.fennerix.risk.service.plugin.report.var;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class VaRBreakdownTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("VaR", VaRBreakdown.class);
	}

	/**
	 * Only the confidence level varies between runs. The seed is fixed at 12345 so that the Monte
	 * Carlo figures can be asserted.
	 */
	private static TableAdapter run(String name, String confidence) {
		return new ReportRun("VaRBreakdown", name).inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CONF_LEVEL, confidence)
				.set(ConfigurationFieldType.VAR_TIME_PERIOD, "", "", new String[] { "", "0", "", "1" })
				.set(ConfigurationFieldType.DETAIL_LEVEL, "0")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, "3")
				.set(ConfigurationFieldType.SUM_GROUPS, "6")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Compute Exp Shortfall", "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "500")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "12345")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").run();
	}

	/** The value of the row of the class and group (and label, when given). */
	private static double value(TableAdapter data, String cls, String grp, String label, String column) {
		// A null label leaves grp_label out of the filter. Values sit inside single quotes, so a
		// value containing a quote would break the filter, and rows[0] fails when nothing matches.
		int[] rows = data.findRowIds("[class_name] == '" + cls + "' AND [grp_name] == '" + grp + "'" + (label == null ? "" : " AND [grp_label] == '" + label + "'"));
		return data.getDouble(data.getColumnIndex(column), rows[0]);
	}

	@Test
	public void breaksDownTheVaROfTheCurrentDeals() {
		TableAdapter data = run("VaR breakdown", "99");
		// parametric VaR of the current deals (2.3263 sqrt(e'Ce) of their base-currency index deltas); the
		// portfolios' component VaRs add up to it, and each index's row is found under VaR by Index
		double overall = value(data, "Delta VaR", "== Overall ==", null, "res_val"), components = 0;
		for (int r : data.findRowIds("[class_name] == 'Delta VaR' AND [grp_name] == 'Internal Portfolio'")) {
			components += data.getDouble(data.getColumnIndex("comp_val"), r);
		}
		assertEquals(29874.3, overall, 0.5);
		// The component VaRs are held to 0.01 of the computed overall, tighter than the 0.5
		// allowed against the fixed figure.
		assertEquals(overall, components, 0.01);
		assertEquals(4, data.findRowIds("[class_name] == 'VaR by Index' AND [grp_name] == '== Overall =='").length);
		// Monte Carlo VaR of the 500 trials: the fifth-worst loss, near the parametric one; the expected shortfall
		// (the mean of the five worst) beyond it
		double mc = value(data, "Overall VaR", "== Overall ==", "Monte Carlo VaR", "mc_val");
		// The Monte Carlo VaR may differ from the parametric one by up to 10%, about 2987 either
		// side of 29874.3.
		assertEquals(overall, mc, 0.1 * overall);
		assertTrue(value(data, "Overall VaR", "== Overall ==", "Monte Carlo VaR", "exp_sf") > mc);
	}
}
