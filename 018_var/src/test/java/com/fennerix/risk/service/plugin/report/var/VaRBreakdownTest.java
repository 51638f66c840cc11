package com.fennerix.risk.service.plugin.report.var;

import static org.junit.Assert.assertEquals;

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

	@Test
	public void breaksDownTheVaROfTheCurrentDeals() {
		TableAdapter data = new ReportRun("VaRBreakdown", "VaR breakdown").inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.VAR_TIME_PERIOD, "", "", new String[] { "", "0", "", "1" })
				.set(ConfigurationFieldType.DETAIL_LEVEL, "0")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.PARAMETRIC_VAR_METHOD, "3")
				.set(ConfigurationFieldType.SUM_GROUPS, "6")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").run();
		// parametric VaR of the nine current deals (2.326 sqrt(e'Ce) of their index deltas); the deals' component
		// VaRs add up to it, and each index's row is found under VaR by Index
		double overall = 0, components = 0;
		int indexes = 0;
		for (int r = 0; r < data.getRowCount(); r++) {
			String cls = data.getString(data.getColumnIndex("class_name"), r), grp = data.getString(data.getColumnIndex("grp_name"), r);
			double comp = data.getDouble(data.getColumnIndex("comp_val"), r);
			if (cls.equals("Delta VaR") && grp.equals("== Overall ==")) {
				overall = data.getDouble(data.getColumnIndex("res_val"), r);
			} else if (cls.equals("Delta VaR") && grp.equals("Deal")) {
				components += comp;
			} else if (cls.equals("VaR by Index") && grp.equals("== Overall ==")) {
				indexes++;
			}
		}
		assertEquals(28717.1, overall, 0.5);
		assertEquals(overall, components, 0.01);
		assertEquals(4, indexes);
	}
}
