package com.fennerix.risk.service.plugin.report.operations;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class RateTrendReportTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("Operations");
	}

	/**
	 * The closing mid inputs of chosen grid points of two curves over the days of a range; the
	 * grid point id mistyped in the first list is skipped with a warning.
	 */
	@Test
	public void tracesTheChosenGridPointsOverTheDays() {
		TableAdapter data = new ReportRun("RateTrendReport", "RTR rates")
				.set(ConfigurationFieldType.DATE_SEQ, "", new String[] { "Start", "Dec 10, 2026", "End", "Dec 11, 2026", "Increment", "1d" })
				.set(ConfigurationFieldType.GRIDPOINT_SEQ, "Index GridPoint(s)", new String[] { "Curve", "1", "GridPoints", "1,x,4",
						"GridPointFieldType", "0", "GridPointType", "1", "ClosingDataType", "1" })
				.set(ConfigurationFieldType.GRIDPOINT_SEQ, "Index GridPoint(s)", new String[] { "Curve", "2", "GridPoints", "2",
						"GridPointFieldType", "0", "GridPointType", "1", "ClosingDataType", "1" })
				.set(ConfigurationFieldType.USER_DEFINED, "Decimal Places", "4").run();
		assertEquals(6, data.getRowCount());
		assertEquals(20.81, ReportRun.sum(data, "price"), 1e-9);
	}

	/** Two sequences of one curve, field, type and closing data are sorted and both traced. */
	@Test
	public void sortsSequencesOfTheSameCurve() {
		TableAdapter data = new ReportRun("RateTrendReport", "RTR one curve")
				.set(ConfigurationFieldType.DATE_SEQ, "", new String[] { "Start", "Dec 10, 2026", "End", "Dec 11, 2026", "Increment", "1d" })
				.set(ConfigurationFieldType.GRIDPOINT_SEQ, "Index GridPoint(s)", new String[] { "Curve", "1", "GridPoints", "1",
						"GridPointFieldType", "0", "GridPointType", "1", "ClosingDataType", "1" })
				.set(ConfigurationFieldType.GRIDPOINT_SEQ, "Index GridPoint(s)", new String[] { "Curve", "1", "GridPoints", "1,4",
						"GridPointFieldType", "0", "GridPointType", "1", "ClosingDataType", "1" })
				.set(ConfigurationFieldType.USER_DEFINED, "Decimal Places", "4").run();
		assertEquals(6, data.getRowCount());
		assertEquals(24.81, ReportRun.sum(data, "price"), 1e-9);
	}
}
