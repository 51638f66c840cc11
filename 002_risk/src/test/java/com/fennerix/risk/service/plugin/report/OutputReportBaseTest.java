package com.fennerix.risk.service.plugin.report;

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
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.OutputMapType;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;

/** The report outputs behind the licence check (attached as TestHome does). */
public class OutputReportBaseTest {

	@Test
	public void csvTheReportEngineCannotWriteFallsBackToTheScriptDump() throws Exception {
		TestHome.attach();
		Path dir = Files.createTempDirectory(TestHome.folder(), "csv");
		Files.write(dir.resolve("Report.rpt"), new byte[] { 1 });
		// the engine can't write the target: it is a folder
		Files.createDirectories(dir.resolve("Report.csv"));
		TableAdapter rslt = new TableAdapter();
		rslt.addColumn("deal_num", EnumColType.Int);
		List<String> console = new ArrayList<String>();
		RiskConstants.getDebug().getConsoleEventSource(EnumModule.AllModules).addListener((source, event) -> console.add(((ConsoleEvent) event).getMessage()));

		new OutputReportBase("Report") {
			{
				createParamTable();
				tbl_params.addRows(1);
			}
		}.sendToCrystal(rslt, Arrays.asList(OutputMapType.SaveCSV), dir + "/", "Report", dir.toString(), "Report.rpt", ",", ".");
		// the fallback's script text ran: its dump to the same file reports why it can't write either
		assertTrue(console.toString(), console.contains("Cannot write " + dir.resolve("Report.csv") + ": " + dir.resolve("Report.csv") + ": Is a directory"));
	}
}
