package com.fennerix.risk.service.plugin.report.sensitivityanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class GreeksReportTest {

	@BeforeClass
	public static void register() throws Exception {
		// Once per class, before any test; every ReportRun below depends on it.
		ReportRun.register("SensitivityAnalysis");
	}

	/**
	 * Grid point deltas and vegas of the current deals per index and instrument type, each with a
	 * cross effect row: grid points and cross effect add up to the parallel delta (vega) of the
	 * same deals; theta is the deals' cost of carry per projection index.
	 */
	@Test
	public void addsACrossEffectToTheGridPointGreeks() {
		TableAdapter saved = new ReportRun("GreeksReport", "GRK all deals")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2").run();
		// The rows checked here sit in a table nested inside the saved one, not in the saved table
		// itself.
		TableAdapter data = new TableAdapter(saved.getTable().getTable(0, 1));
		// A lower bound so that an empty or cut-short result cannot pass with sums that happen to
		// match.
		assertTrue(data.getRowCount() > 20);
		// USD SOFR (index 1), swaps (ins_type 100): the parallel deltas of deals 1001 and 1007
		assertEquals(3461.6 + 336.5, sum(data, "delta", 1, 100, null), 0.5);
		// EUR-ESTR.VOL, currency options (ins_type 6): the parallel vega of deal 1005 (in EUR)
		assertEquals(2180.7, sum(data, "vega", 2, 6, "Vega"), 0.5);
		// Parallel vega less the subtracted grid point vegas: 2180.7 - 2133.38 - 47.76 = -0.44.
		assertEquals(2180.7 - 2 * 1066.69 - 2 * 23.88, sum(data, "vega", 2, 6, "Cross Effect"), 0.5);
		// theta: the GBP deposit's cost of carry to the next business day (two days from the business date), on its
		// projection index
		assertEquals(-166.83, sum(data, "theta", 3, 104, null), 0.05);
	}

	/** The column's sum over the rows of an index and instrument type (and a label: "Vega" all vega rows). */
	private static double sum(TableAdapter data, String column, int index, int insType, String label) {
		// A null label matches every row. Otherwise a row counts when either gpt_label or
		// delta/vega equals the label, so "Vega" picks the vega rows and "Cross Effect" the cross
		// effect row.
		double sum = 0;
		for (int row = 0; row < data.getRowCount(); row++) {
			if (data.getInt(data.getColumnIndex("index_id"), row) == index && data.getInt(data.getColumnIndex("ins_type"), row) == insType
					&& (label == null || label.equals(data.getString(data.getColumnIndex("gpt_label"), row))
							|| label.equals(data.getString(data.getColumnIndex("delta/vega"), row)))) {
				sum += data.getDouble(data.getColumnIndex(column), row);
			}
		}
		return sum;
	}
}
