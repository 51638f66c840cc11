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

	/** The VaR explained of the portfolios (summary group 6) from the 7 Dec closing to the end date, on 11 Dec. */
	private static TableAdapter run(String name, String end) {
		// The start date is always 7 Dec, and only the end date changes between tests.
		return new ReportRun("VaRExplained", name).inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.START_DATE, "Dec 7, 2026")
				.set(ConfigurationFieldType.END_DATE, end)
				.set(ConfigurationFieldType.VAR_METHOD, "1")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, "3")
				.set(ConfigurationFieldType.SUM_GROUPS, "6").run();
	}

	@Test
	public void explainsTheVaRChangeStepByStep() {
		TableAdapter data = run("VaR explained", "Dec 8, 2026");
		// five states (7 Dec closing, analysis date, market data, VaR data, 8 Dec deals) of the four portfolios (the
		// summary group asked) and Overall; each step's difference is the change from the state before, so the
		// steps explain the whole change of the overall VaR from 7 to 8 Dec
		assertEquals(25, data.getRowCount());
		int var = data.getColumnIndex("var"), diff = data.getColumnIndex("diff"), id = data.getColumnIndex("scenario_id");
		// Scenario 0 is the starting state, and every later row's diff is summed. The diffs
		// telescope, (v1-v0)+...+(v4-v3) = v4-v0, so their sum must equal the last VaR minus the
		// first.
		double first = 0, last = 0, steps = 0;
		for (int r : data.findRowIds("[sum_group_type] == 'Overall'")) {
			if (data.getInt(id, r) == 0) {
				first = data.getDouble(var, r);
			} else {
				steps += data.getDouble(diff, r);
			}
			// Scenario 4 is the last of the five states. It is checked outside the if/else because
			// its row is also a diff row.
			if (data.getInt(id, r) == 4) {
				last = data.getDouble(var, r);
			}
		}
		assertEquals(30103.5, first, 0.5);
		assertEquals(last - first, steps, 1e-6);
		// Nonzero, so that all-zero diffs, which would also pass the check above, fail here.
		assertTrue(steps != 0);
	}

	/** An end date not closed yet (after the market date): stopped at the market data step, nothing explained. */
	@Test
	public void stopsWhereTheEndDateHasNoClosingData() {
		TableAdapter data = run("VaR explained no close", "Dec 14, 2026");
		// There are no rows at all, not a partial set of states.
		assertEquals(0, data.getRowCount());
	}

	/** A second run of the report gives its own five states, not the first run's with more appended. */
	@Test
	public void explainsASecondRunAfresh() {
		run("VaR explained first run", "Dec 8, 2026");
		TableAdapter data = run("VaR explained second run", "Dec 8, 2026");
		assertEquals(25, data.getRowCount());
		// There is one scenario 0 row per item, four portfolios and Overall. Output appended to
		// the first run would make it ten.
		assertEquals(5, data.findRowIds("[scenario_id] == 0").length);
	}
}
