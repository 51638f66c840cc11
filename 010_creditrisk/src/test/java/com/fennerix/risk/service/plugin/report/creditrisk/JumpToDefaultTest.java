/*
 * Runs the JumpToDefault report on query 1 with two recovery rates, then checks one deal's losses
 * at default against its base MTM.
 */
package com.fennerix.risk.service.plugin.report.creditrisk;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.test.ReportRun;

public class JumpToDefaultTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("CreditRisk", JumpToDefault.class);
	}

	@Test
	public void lossesAtDefaultOfEachCounterparty() {
		TableAdapter data = new ReportRun("JumpToDefault", "Jump to default").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.LENTITY_GROUPING, "1")
				.set(ConfigurationFieldType.CONF_LEVELS, "60,25").run();
		// recovery rates given out of order are sorted (25% first); the loss at default is max(base pv, 0) x (1 - R),
		// grouped by the defaulting entity's rating
		assertEquals(10, data.getRowCount());
		int row = data.findRowIds("[deal_num] == 1008")[0];
		double base = data.getDouble(data.getColumnIndex("base_mtm"), row);
		assertEquals("A", data.getString(data.getColumnIndex("group_by"), row));
		assertEquals("BETA BANK", data.getString(data.getColumnIndex("lentity"), row));
		assertEquals(15413.40, base, 0.01);
		// With 25% recovery the loss is 15413.40 x 0.75 ≈ 11560.05. With 60% it is 15413.40 x 0.40
		// ≈ 6165.36.
		assertEquals(base * 0.75, data.getDouble(data.getColumnIndex("recovery1"), row), 1e-6);
		assertEquals(base * 0.40, data.getDouble(data.getColumnIndex("recovery2"), row), 1e-6);
		// The market recovery column uses a loss factor of 0.60, which is neither configured rate.
		assertEquals(base * 0.60, data.getDouble(data.getColumnIndex("market_recovery"), row), 1e-6);
	}
}
