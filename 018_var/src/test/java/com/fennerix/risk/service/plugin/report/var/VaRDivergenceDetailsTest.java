package com.fennerix.risk.service.plugin.report.var;

import static com.fennerix.risk.test.ReportRun.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class VaRDivergenceDetailsTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("VaR", VaRDivergenceDetails.class);
	}

	@Test
	public void listsTheGridPointsWhoseMoveOfTheDayWentBeyondTheirVaR() {
		TableAdapter data = new ReportRun("VaRDivergenceDetails", "VDD rates").inProject("VaR Reports").onMarketDate(2026, 12, 2).csvRows()
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.START_DATE, "Dec 1, 2026")
				.set(ConfigurationFieldType.TIME_SERIES_ANALYZERS, "1")
				.set(ConfigurationFieldType.TOP_N, "3")
				.set(ConfigurationFieldType.VAR_DEF, "1")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, "3")
				.set(ConfigurationFieldType.SUM_GROUPS, "", value("", "", "9"), value("", "", "6")).run();

		// the save dates 1 and 2 Dec: only the EUR sell-off of 1 Dec (EUR-ESTR up 25% on 30 Nov) moved points beyond
		// their VaR of the day, the 5Y and 10Y points of the EUR receiver swap 1006 (a deal and its portfolio); its
		// reversal on 2 Dec is a gain
		assertEquals(4, data.getRowCount());
		// The four rows are two grid points for the deal and two for its portfolio.
		assertEquals(2, data.findRowIds("[sum_grp_type_name] == 'Deal' AND [sum_grp_item_name] == '1006'").length);
		assertEquals(2, data.findRowIds("[sum_grp_type_name] == 'Internal Portfolio' AND [sum_grp_item_name] == 'Rates Trading'").length);
		for (int row = 0; row < data.getRowCount(); row++) {
			// Every row carries the same date_jd, so all the divergences come from one day.
			assertEquals(46356, data.getInt(data.getColumnIndex("date_jd"), row));
			assertEquals("EUR-ESTR", data.getString(data.getColumnIndex("index_name"), row));
			// The return is ln(1.25 / 0.998) = ln(1.252505), about 0.22515, held to 1e-9.
			assertEquals(Math.log(1.25 / 0.998), data.getDouble(data.getColumnIndex("return"), row), 1e-9);
			double var = data.getDouble(data.getColumnIndex("gpt_var"), row), impact = data.getDouble(data.getColumnIndex("impact"), row);
			// An impact below -var is a loss larger than the point's VaR. Divergence is impact +
			// var, so it is negative; for example, an impact of -120 with a VaR of 100 gives -20.
			assertTrue(var > 0 && impact < -var);
			assertEquals(impact + var, data.getDouble(data.getColumnIndex("divergence"), row), 1e-6);
		}
	}
}
