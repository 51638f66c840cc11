package com.fennerix.risk.service.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.api.RemoteObservableApi;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationGroup;
import com.fennerix.risk.service.ExecutionStatus;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.RemoteObject;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedDataInfo;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.report.ReportManager;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.service.plugin.report.creditrisk.JumpToDefault;
import com.fennerix.risk.service.plugin.report.operations.EnteredTradeListing;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RemoteObservableManager;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.SavedDataManager;

/**
 * A report run behind the licence check: the Entered Trade Listing on the stand-in's deals, run
 * in-process by RiskPakExecution as the report worker runs it.
 */
public class RiskPakExecutionTest {

	private static final String REPORT = "EnteredTradeListing";

	@BeforeClass
	public static void attach() throws Exception {
		register();
	}

	/** Attaches and registers the report as PluginManager.loadPluggables does for a licensed one. */
	static void register() throws Exception {
		TestHome.attach();
		// The report's constructor checks the licence; past it as the Risk2 path does (LicenseEnforcer)
		LicenseManager.getInstance().setRisk2();
		if (ReportManager.getInstance().getReport(REPORT) == null) {
			ReportManager.getInstance().addReport("Operations", new EnteredTradeListing());
		}
	}

	/** A configuration made and saved as the wizard does: fields, output, saved in the user's folder. */
	static SavedConfiguration save(String name, String portfolios, OutputType... types) {
		Configuration cfg = new Configuration();
		cfg.setName(name);
		cfg.setParentName(REPORT);
		String start = RiskConstants.medDateFormat.format(new GregorianCalendar(2026, 0, 1).getTime());
		String end = RiskConstants.medDateFormat.format(new GregorianCalendar(2026, 11, 31).getTime());
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.START_DATE, "", "", start);
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.END_DATE, "", "", end);
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.PORTFOLIOS, "", "", portfolios);
		OutputInfo output = new OutputInfo();
		output.getOutputTypes().addAll(Arrays.asList(types));
		output.setFileName(name);
		cfg.setOutput(output);

		int dirId = RiskFileSystem.getInstance().getDirectory(DirectoryPath.USER, true).getId();
		SavedConfiguration saved = new SavedConfiguration(cfg, null, dirId, ReportCfgManager.getInstance().getNextUniqueId(), null);
		ReportCfgManager.getInstance().addConfiguration(saved.getFileId(), saved);
		int fileId = ReportCfgManager.getInstance().saveConfiguration(saved);
		assertTrue("saved with a file id", fileId > 0);
		ReportCfgManager.getInstance().addConfiguration(fileId, saved);
		return saved;
	}

	private static List<String> lines(String fileBase) throws Exception {
		File csv = new File(fileBase + ".csv");
		assertTrue(csv + " written", csv.isFile());
		return Files.readAllLines(csv.toPath());
	}

	private static List<ExecutionStatus> statuses() {
		List<ExecutionStatus> statuses = new ArrayList<ExecutionStatus>();
		for (RemoteObject o : RemoteObservableManager.getInstance().getChanged()) {
			if (o instanceof ExecutionStatus) {
				statuses.add((ExecutionStatus) o);
			}
		}
		return statuses;
	}

	@Test
	public void runReportWritesCsvAndSavedDataFromTheDeals() throws Exception {
		SavedConfiguration saved = save("ETL Rates", "Rates Trading", OutputType.SAVE_DATA, OutputType.EXCEL_CSV, OutputType.PDF);
		// the report file's layout, as the installer puts it in the Crystal folder
		Files.write(new File(RiskConstants.getCrystalDirectory(), "EnteredTradeListing.rpt").toPath(), new byte[] { 1 });
		// the status objects go out as the report worker sends them over its socket
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(sent);
		RemoteObservableApi.getInstance().setOutputStream(out);
		String fileBase;
		try {
			fileBase = RiskPakExecution.runReport(saved);
		} finally {
			RemoteObservableApi.getInstance().setOutputStream(null);
		}

		assertTrue(fileBase, fileBase.startsWith(RiskConstants.getSystemSetting("AB_OUTDIR")));
		List<String> csv = lines(fileBase);
		assertEquals(csv.toString(), 3, csv.size());
		assertTrue(csv.get(1), csv.get(1).startsWith("Rates Trading,IRS,1001,"));
		assertTrue(csv.get(1), csv.get(1).contains(",USD,10000000,"));
		assertTrue(csv.get(2), csv.get(2).startsWith("Rates Trading,IRS,1006,"));

		List<String> report = Files.readAllLines(new File(fileBase + ".pdf").toPath());
		assertEquals(report.toString(), 3, report.size());
		assertTrue(report.get(1), report.get(1).startsWith("Rates Trading,IRS,1001,"));

		List<ExecutionStatus> statuses = new ArrayList<ExecutionStatus>();
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(sent.toByteArray()));
		try {
			while (true) {
				statuses.add((ExecutionStatus) in.readObject());
			}
		} catch (EOFException end) {
			in.close();
		}
		assertEquals("Process calculation begun: ETL Rates", statuses.get(0).getMessage());
		assertEquals(100, statuses.get(statuses.size() - 1).getPercentComplete());

		TableAdapter data = SavedDataManager.getInstance().getSavedDataTable(RiskConstants.getCurrentDateAsString(), saved.getFileId());
		assertEquals(2, data.getRowCount());
		assertEquals(1001, data.getInt("deal_tracking_num", 0));
	}

	@Test
	public void savedDataRegeneratesTheOutput() throws Exception {
		SavedConfiguration saved = save("ETL FX", "FX Options", OutputType.SAVE_DATA);
		RiskPakExecution.runReport(saved);
		String date = RiskConstants.getCurrentDateAsString();

		OutputInfo output = new OutputInfo();
		output.getOutputTypes().add(OutputType.EXCEL_CSV);
		output.setFileName("ETL FX regenerated");
		SavedDataInfo info = new SavedDataInfo(output, "ETL FX", REPORT, date, saved.getFileId());
		String fileBase = RiskPakExecution.generateReportOutput(info);

		assertTrue(fileBase, fileBase.endsWith("ETL FX regenerated"));
		List<String> csv = lines(fileBase);
		assertEquals(csv.toString(), 3, csv.size());
		assertTrue(csv.get(1), csv.get(1).startsWith("FX Options,FX,1003,"));
		assertTrue(csv.get(2), csv.get(2).startsWith("FX Options,FxOptionEuropeanCall,1005,"));
	}

	@Test
	public void savedDataOfARunAfterTheCacheIsFilledIsListed() throws Exception {
		SavedDataManager.getInstance().initialize();
		SavedConfiguration saved = save("ETL Listed", "Rates Trading", OutputType.SAVE_DATA);
		RiskPakExecution.runReport(saved);

		String date = RiskConstants.getCurrentDateAsString();
		assertEquals(Arrays.asList(date), SavedDataManager.getInstance().getSavedDataDates(saved.getFileId()));
		assertEquals(date, SavedDataManager.getInstance().getLastSavedDataDate(saved.getFileId()));
	}

	@Test
	public void groupRunsItsMembersInOrderSkippingAMissingOne() throws Exception {
		SavedConfiguration first = save("ETL Group 1", "Rates Trading", OutputType.EXCEL_CSV);
		SavedConfiguration second = save("ETL Group 2", "FX Options", OutputType.EXCEL_CSV);
		ConfigurationGroup group = ReportCfgManager.getInstance().createConfigurationGroup("ETL group", first.getDirectoryId());
		group.getFileIds().add(first.getFileId());
		// a member that is gone is skipped, the others still run
		group.getFileIds().add(999999);
		group.getFileIds().add(second.getFileId());
		RemoteObservableManager.getInstance().getChanged();

		RiskPakExecution.runGroup(group);

		List<String> names = new ArrayList<String>();
		for (ExecutionStatus status : statuses()) {
			if (status.getPercentComplete() == 0) {
				names.add(status.getConfigurationName());
			}
		}
		assertEquals(Arrays.asList("ETL Group 1", "ETL Group 2"), names);
	}

	/** The configurations whose run began since the last look. */
	private static List<String> started() {
		List<String> names = new ArrayList<String>();
		for (ExecutionStatus status : statuses()) {
			if (status.getPercentComplete() == 0) {
				names.add(status.getConfigurationName());
			}
		}
		return names;
	}

	@Test
	public void savedGroupRunsAsItsHostTask() throws Exception {
		SavedConfiguration member = save("ETL Batch", "Rates Trading", OutputType.EXCEL_CSV);
		ConfigurationGroup group = ReportCfgManager.getInstance().createConfigurationGroup("ETL batch", member.getDirectoryId());
		group.getFileIds().add(member.getFileId());
		int batchId = ReportCfgManager.getInstance().saveGroup(group);
		assertTrue(RiskConstants.getControl().isValidTaskDefinition("RiskPak-ETL batch"));
		RemoteObservableManager.getInstance().getChanged();

		// the task as the host's task runner runs it: the group's parameter script sets batch_id and
		// service_name, then the task's plug-in runs
		Table argt = RiskConstants.getTable().createTable();
		argt.addColumn("batch_id", EnumColType.Int);
		argt.addColumn("service_name", EnumColType.String);
		argt.addRow();
		argt.setInt(0, 0, batchId);
		argt.setString(1, 0, "<Local>");
		RiskConstants.getControl().runScript("riskapps.internal.RunBatchTasks", argt);

		assertEquals(Arrays.asList("ETL Batch"), started());

		// moved to a named service as the group's window does, and saved again: its task is made again on the dispatcher
		group.setServiceName("RiskService");
		group.setServiceChanged(true);
		assertEquals(batchId, ReportCfgManager.getInstance().saveGroup(group));
		assertEquals("riskapps.internal.RiskPakDispatcher",
				RiskConstants.getIO().runSQL("SELECT plugin FROM task_definition WHERE name = 'RiskPak-ETL batch'").getString(0, 0));
	}

	@Test
	public void runOnANamedServiceGoesThroughTheDispatcher() throws Exception {
		SavedConfiguration saved = save("ETL Service", "FX Options", OutputType.EXCEL_CSV);
		RemoteObservableManager.getInstance().getChanged();

		RiskPakExecution.runOnRiskPakService("RiskService", saved);

		assertEquals(Arrays.asList("ETL Service"), started());
	}

	/** A run from a data extract, as a task does it for a user: the simulation task gets the extract and no query. */
	@Test
	public void extractRunByAUserGivesItsTaskNoQuery() throws Exception {
		ReportRun.register("CreditRisk", JumpToDefault.class);
		SavedConfiguration saved = new ReportRun("JumpToDefault", "JTD from extract").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "1").set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.LENTITY_GROUPING, "1").set(ConfigurationFieldType.CONF_LEVELS, "60,25").save();
		RiskPakExecutionApi.executeRiskPakReportFromExtract(RiskConstants.getSession(), saved.getFileId(), 77, 20001, "JTD from extract");
		// the task's parameters, which the host's trade source reads
		Table params = RiskConstants.getIO().runSQL("SELECT query_id FROM USER_sim_task_params WHERE extract_file = 77");
		assertEquals(1, params.getRowCount());
		assertEquals(-1, params.getInt(0, 0));
	}
}

