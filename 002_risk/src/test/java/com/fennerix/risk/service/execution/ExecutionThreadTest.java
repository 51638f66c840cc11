package com.fennerix.risk.service.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ExecutionApi;
import com.fennerix.risk.service.ExecutionJob;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.StatusType;
import com.fennerix.risk.util.RemoteObservableManager;

/**
 * The program's run of a report: ExecutionManager queues the job, an ExecutionThread starts the
 * report worker (RiskReportService in a child JVM from the bin folder's ra-service-executor.jar),
 * hands it the configuration over the loopback socket and reads back what it says. The worker
 * attaches under the RiskPak licence, which the stand-in refuses, so the job ends FAILED with
 * that message among the task panel's messages.
 */
public class ExecutionThreadTest {

	@BeforeClass
	public static void attach() throws Exception {
		RiskPakExecutionTest.register();
	}

	@Test
	public void workerTakesTheJobOverTheSocketAndFailsOnTheLicence() throws Exception {
		SavedConfiguration saved = RiskPakExecutionTest.save("ETL worker", "Rates Trading", OutputType.EXCEL_CSV);
		RemoteObservableManager.getInstance().getMessagesChanged();

		// as RunAction runs it on the local service
		ExecutionApi.getInstance().executeReport(ConfigurationApi.getInstance().createConfigurationCopy(saved), "<Local>");

		List<String> messages = new ArrayList<String>();
		ExecutionJob job = null;
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(200);
			messages.addAll(RemoteObservableManager.getInstance().getMessagesChanged());
			job = null;
			for (ExecutionJob j : ExecutionManager.getExecutionManager().getStatus()) {
				if ("ETL worker".equals(j.getDisplayName()) && !j.isDeleted()) {
					job = j;
				}
			}
			if (job != null && (job.getStatus() == StatusType.FAILED || job.getStatus() == StatusType.FINISHED)) {
				break;
			}
		}
		messages.addAll(RemoteObservableManager.getInstance().getMessagesChanged());
		String all = String.join("\n", messages);

		assertNotNull(all, job);
		assertEquals(all, StatusType.FAILED, job.getStatus());
		assertTrue(all, all.contains("RiskReportService (RRS) connected on Port"));
		assertTrue(all, all.contains("Running Report: ETL 'ETL worker' (Config ID: " + saved.getFileId() + ")"));
		assertTrue(all, all.contains("The licence server refused the licensed feature OPENRISK_RISKPAK"));
	}
}
