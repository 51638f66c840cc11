package com.fennerix.risk.service.plugin.report.var;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class VaRExplainedTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("VaR", VaRExplained.class);
	}

	@Test
	public void explainsTheVaRChangeStepByStep() {
		TableAdapter data = new ReportRun("VaRExplained", "VaR explained").inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.START_DATE, "Dec 7, 2026")
				.set(ConfigurationFieldType.END_DATE, "Dec 8, 2026")
				.set(ConfigurationFieldType.VAR_METHOD, "1")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, "3")
				.set(ConfigurationFieldType.SUM_GROUPS, "6").run();
		// five states (7 Dec closing, analysis date, market data, VaR data, 8 Dec deals) of the four portfolios (the
		// summary group asked) and Overall; each step's difference is the change from the state before, so the
		// steps explain the whole change of the overall VaR from 7 to 8 Dec
		assertEquals(25, data.getRowCount());
		int var = data.getColumnIndex("var"), diff = data.getColumnIndex("diff"), id = data.getColumnIndex("scenario_id");
		double first = 0, last = 0, steps = 0;
		for (int r : data.findRowIds("[sum_group_type] == 'Overall'")) {
			if (data.getInt(id, r) == 0) {
				first = data.getDouble(var, r);
			} else {
				steps += data.getDouble(diff, r);
			}
			if (data.getInt(id, r) == 4) {
				last = data.getDouble(var, r);
			}
		}
		assertEquals(30103.5, first, 0.5);
		assertEquals(last - first, steps, 1e-6);
		assertTrue(steps != 0);
	}

	/** An end date not closed yet (after the market date): stopped at the market data step, nothing explained. */
	@Test
	public void stopsWhereTheEndDateHasNoClosingData() {
		TableAdapter data = new ReportRun("VaRExplained", "VaR explained no close").inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.START_DATE, "Dec 7, 2026")
				.set(ConfigurationFieldType.END_DATE, "Dec 14, 2026")
				.set(ConfigurationFieldType.VAR_METHOD, "1")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, "3")
				.set(ConfigurationFieldType.SUM_GROUPS, "6").run();
		assertEquals(0, data.getRowCount());
	}
}
