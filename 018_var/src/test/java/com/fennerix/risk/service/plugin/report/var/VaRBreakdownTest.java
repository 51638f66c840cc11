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

	private static TableAdapter run(String name, String confidence) {
		return run(name, confidence, "3");
	}

	private static TableAdapter run(String name, String confidence, String method) {
		return run(name, confidence, method, "0");
	}

	private static TableAdapter run(String name, String confidence, String method, String correlationType) {
		return new ReportRun("VaRBreakdown", name).inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CONF_LEVEL, confidence)
				.set(ConfigurationFieldType.VAR_TIME_PERIOD, "", "", new String[] { "", "0", "", "1" })
				.set(ConfigurationFieldType.DETAIL_LEVEL, "0")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, correlationType)
				.set(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, method)
				.set(ConfigurationFieldType.SUM_GROUPS, "6")
				.set(ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Compute Exp Shortfall", "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "500")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, "12345")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").run();
	}

	/** The value of the row of the class and group (and label, when given). */
	private static double value(TableAdapter data, String cls, String grp, String label, String column) {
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
		assertEquals(overall, components, 0.01);
		assertEquals(4, data.findRowIds("[class_name] == 'VaR by Index' AND [grp_name] == '== Overall =='").length);
		// Monte Carlo VaR of the 500 trials: the fifth-worst loss, near the parametric one; the expected shortfall
		// (the mean of the five worst) beyond it
		double mc = value(data, "Overall VaR", "== Overall ==", "Monte Carlo VaR", "mc_val");
		assertEquals(overall, mc, 0.1 * overall);
		assertTrue(value(data, "Overall VaR", "== Overall ==", "Monte Carlo VaR", "exp_sf") > mc);
	}

	/** At 95% the parametric VaR is the 99% one scaled by the normal quantiles, 1.6449 / 2.3263. */
	@Test
	public void scalesTheVaRToTheConfidenceLevel() {
		TableAdapter data = run("VaR breakdown 95", "95");
		assertEquals(29874.3 * 1.644854 / 2.326348, value(data, "Delta VaR", "== Overall ==", null, "res_val"), 0.5);
	}

	/**
	 * By the parametric VaR Method Historical a VaR is the worst loss of the 8 daily changes of 30 Nov - 10 Dec
	 * (USD-SOFR: +0.02, -0.03, +0.06, -0.02, -0.02, +0.05, -0.02, -0.04; sigma = sqrt(0.0102 / 7)) where the
	 * parametric one is 2.3263 sigma: the pay-fixed swap 1001 loses most at the fall of 0.04, the bond 1002 at the
	 * rise of 0.06; the portfolios' components (their losses on the day of the overall VaR) add up to it.
	 */
	@Test
	public void takesTheHistoricalVaRFromTheDailyChanges() {
		TableAdapter param = run("VaR breakdown parametric", "99"), data = run("VaR breakdown historical", "99", "1");
		double z = 2.326348 * Math.sqrt(0.0102 / 7);
		assertEquals(value(param, "VaR by Index", "Deal", "1001", "res_val") * 0.04 / z, value(data, "VaR by Index", "Deal", "1001", "res_val"), 0.01);
		assertEquals(value(param, "VaR by Index", "Deal", "1002", "res_val") * 0.06 / z, value(data, "VaR by Index", "Deal", "1002", "res_val"), 0.01);
		double components = 0;
		for (int r : data.findRowIds("[class_name] == 'Delta VaR' AND [grp_name] == 'Internal Portfolio'")) {
			components += data.getDouble(data.getColumnIndex("comp_val"), r);
		}
		assertEquals(value(data, "Delta VaR", "== Overall ==", null, "res_val"), components, 0.01);
	}

	/**
	 * The correlation matrix type asked: uncorrelated indexes (2) add up their VaRs in squares; perfectly correlated
	 * ones (1) as amounts signed by their deltas' direction, so each index row's component VaR is its VaR, signed.
	 */
	@Test
	public void combinesTheIndexesVaRsByTheCorrelationMatrixType() {
		for (String type : new String[] { "2", "1" }) {
			TableAdapter data = run("VaR breakdown correlation " + type, "99", "3", type);
			double overall = value(data, "Delta VaR", "== Overall ==", null, "res_val"), squares = 0, signed = 0;
			for (int r : data.findRowIds("[class_name] == 'VaR by Index' AND [grp_name] == '== Overall =='")) {
				double v = data.getDouble(data.getColumnIndex("res_val"), r), c = data.getDouble(data.getColumnIndex("comp_val"), r);
				squares += v * v;
				signed += c;
				if (type.equals("1")) {
					assertEquals(v, Math.abs(c), 1e-6);
				}
			}
			assertEquals(type.equals("2") ? Math.sqrt(squares) : Math.abs(signed), overall, 1e-6);
		}
	}
}
