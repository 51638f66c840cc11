/*
 * Drives OutputReportBase through anonymous subclasses whose instance initialiser creates the
 * parameter table with one row before the output call is made. Each test attaches the test home,
 * collects messages through a listener on the debug console source, and checks the printed text.
 * The CSV test makes the target file a directory, so the fallback's error reaches the console. The
 * table view test applies an accounting double format with two places and compares the whole
 * printed table.
 */
package com.fennerix.risk.service.plugin.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.fennerix.openrisk.application.ConsoleEvent;
import com.fennerix.openrisk.application.EnumModule;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.EnumFormatDouble;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.OutputMapType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;

/** The report outputs behind the licence check (attached as TestHome does). */
public class OutputReportBaseTest {

	@Test
	public void csvTheReportEngineCannotWriteFallsBackToTheScriptDump() throws Exception {
		TestHome.attach();
		Path dir = Files.createTempDirectory(TestHome.folder(), "csv");
		// A one-byte .rpt file is written so that the report file named in the call exists.
		Files.write(dir.resolve("Report.rpt"), new byte[] { 1 });
		// the engine can't write the target: it is a folder
		Files.createDirectories(dir.resolve("Report.csv"));
		TableAdapter rslt = new TableAdapter();
		rslt.addColumn("deal_num", EnumColType.Int);
		List<String> console = new ArrayList<String>();
		// The listener is added to the shared console source and never removed, so it gathers
		// every message printed while the test runs.
		RiskConstants.getDebug().getConsoleEventSource(EnumModule.AllModules).addListener((source, event) -> console.add(((ConsoleEvent) event).getMessage()));

		new OutputReportBase("Report") {
			{
				// The initialiser runs before the output call, so the parameter table already
				// exists and has a row when the report reads it.
				createParamTable();
				tbl_params.addRows(1);
			}
		}.sendToCrystal(rslt, Arrays.asList(OutputMapType.SaveCSV), dir + "/", "Report", dir.toString(), "Report.rpt", ",", ".");
		// the fallback's script text ran: its dump to the same file reports why it can't write either
		assertTrue(console.toString(), console.contains("Cannot write " + dir.resolve("Report.csv") + ": " + dir.resolve("Report.csv") + ": Is a directory"));
	}

	@Test
	public void tableViewShowsTheDoublesInTheOutputsFormat() throws Exception {
		TestHome.attach();
		TableAdapter rslt = new TableAdapter();
		rslt.addColumn("deal_num", EnumColType.Int);
		rslt.addColumn("pv", EnumColType.Double);
		rslt.addRows(1);
		rslt.setInt(0, 0, 1001);
		rslt.setDouble(1, 0, -1234.5);
		OutputInfo output = new OutputInfo();
		output.getOutputTypes().add(OutputType.TABLE_VIEW);
		output.setApplyDoubleFormat(true);
		// With NotnlAcct, precision 2 and width 0, the value -1234.5 is shown as (1,234.50): a
		// thousands separator, two places, and the negative value in parentheses.
		output.setDoubleFormat(EnumFormatDouble.NotnlAcct.getValue());
		output.setDoublePrecision(2);
		output.setDoubleWidth(0);
		Configuration cfg = new Configuration();
		cfg.setName("Viewed");
		cfg.setOutput(output);
		List<String> console = new ArrayList<String>();
		RiskConstants.getDebug().getConsoleEventSource(EnumModule.AllModules).addListener((source, event) -> console.add(((ConsoleEvent) event).getMessage()));

		new OutputReportBase("Report") {
			{
				createParamTable();
				tbl_params.addRows(1);
			}
		}.generateOutput(rslt, cfg);
		// The whole view arrives as one console message: the configuration name with its row
		// count, a tab-separated header, and then one line per row.
		assertEquals(Arrays.asList("Viewed (1 rows)\ndeal_num\tpv\n1001\t(1,234.50)\n"), console);
	}
}
