/*
 * Drives the server core end to end through its data adapter. Each test builds a payload naming a
 * target class, method, expected return and arguments with CoreServer's static helpers, sends it,
 * and unwraps the XmlValue with value(). Output that leaves asynchronously (messages, status, data
 * trees, index tables) is collected by a CoreServer.Client named like the process-name argument of
 * the request, and waited on with await. Every report configuration a test saves through
 * ReportCfgManager is removed again in a finally block, so reruns meet the same store. The private
 * helpers build a trade-listing configuration and flatten nodes and rows into string lists for the
 * assertions.
 */
package com.fennerix.risk.core.data;

import static com.fennerix.risk.core.data.CoreServer.bool;
import static com.fennerix.risk.core.data.CoreServer.constant;
import static com.fennerix.risk.core.data.CoreServer.integer;
import static com.fennerix.risk.core.data.CoreServer.number;
import static com.fennerix.risk.core.data.CoreServer.object;
import static com.fennerix.risk.core.data.CoreServer.payload;
import static com.fennerix.risk.core.data.CoreServer.request;
import static com.fennerix.risk.core.data.CoreServer.returns;
import static com.fennerix.risk.core.data.CoreServer.returnsList;
import static com.fennerix.risk.core.data.CoreServer.string;
import static com.fennerix.risk.core.data.CoreServer.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.risk.core.RiskServer;
import com.fennerix.risk.core.exception.SystemConfigurationException;
import com.fennerix.risk.core.execution.ConfigurationTranslator;
import com.fennerix.risk.core.properties.CoreProperties;
import com.fennerix.risk.external.adapter.DataAdapterFactory;
import com.fennerix.risk.external.adapter.DataAdapterType;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.DashboardFilePermissions;
import com.fennerix.risk.service.DashboardLicenseInfo;
import com.fennerix.risk.service.DashboardPermissionType;
import com.fennerix.risk.service.DashboardUserInfo;
import com.fennerix.risk.service.DataTable;
import com.fennerix.risk.service.DataRowConfiguration;
import com.fennerix.risk.service.DateSequenceFieldValue;
import com.fennerix.risk.service.DirectoryType;
import com.fennerix.risk.service.EcomProperties;
import com.fennerix.risk.service.EnumProcessFieldData;
import com.fennerix.risk.service.EnumXmlValue;
import com.fennerix.risk.service.ExceptionXmlValue;
import com.fennerix.risk.service.FilePermissionType;
import com.fennerix.risk.service.FilePermissions;
import com.fennerix.risk.service.FileSystemNode;
import com.fennerix.risk.service.KeyValuePair;
import com.fennerix.risk.service.ListType;
import com.fennerix.risk.service.NewConfigurationField;
import com.fennerix.risk.service.OutputInfo;
import com.fennerix.risk.service.OutputType;
import com.fennerix.risk.service.PrimitiveType;
import com.fennerix.risk.service.ProcessDataFields;
import com.fennerix.risk.service.RPConfigurationField;
import com.fennerix.risk.service.RemoteDashboard;
import com.fennerix.risk.service.ReportFile;
import com.fennerix.risk.service.RiskProcessConfiguration;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.SavedSimQuery;
import com.fennerix.risk.service.SimResultTypes;
import com.fennerix.risk.service.StringList;
import com.fennerix.risk.service.TranMetaDataQuery;
import com.fennerix.risk.service.TransactionField;
import com.fennerix.risk.service.TransactionKeyType;
import com.fennerix.risk.service.UserRequestMetaData;
import com.fennerix.risk.service.VoidXmlValue;
import com.fennerix.risk.service.WSRow;
import com.fennerix.risk.service.WSTable;
import com.fennerix.risk.service.XmlValue;
import com.fennerix.risk.service.execution.RiskPakExecution;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.report.TreeNodeFactory;
import com.fennerix.risk.service.plugin.report.configuration.ReportCfgManager;
import com.fennerix.risk.service.plugin.report.liquiditygapanalysis.MarginExposureReport;
import com.fennerix.risk.service.plugin.report.pnlanalysis.ProfitLossExplained;
import com.fennerix.risk.session.OCSession;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.tools.install.CrystalLoader;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

/**
 * The server core as a client reaches it: payloads requested through the local adapter that the
 * factory makes from the server properties, dispatched to each accessor, the results coming back
 * as XmlValues and the status and data going out over the messaging stand-in.
 */
public class AttachAdapterTest {

	/**
	 * Prefix of the core package: requests name their target by fully qualified class name, so
	 * CORE + "data.SystemData" addresses the SystemData class of the core data package.
	 */
	private static final String CORE = "com.fennerix.risk.core.";

	@BeforeClass
	public static void attach() throws Exception {
		// Stops the whole class at once if CoreServer's adapter is any other kind, since every
		// request below is routed through that adapter.
		assertTrue(CoreServer.adapter() instanceof AttachAdapter);
	}

	/** The "Risk2" path sets the program's version mode; the desktop's tests in this JVM run in the default one. */
	@AfterClass
	public static void defaultVersion() {
		// Runs once after all tests, so the mode set by any isLicensed request in this class lasts
		// until the class ends.
		RiskUtilities.setCurrentVersion(RiskUtilities.DEFAULT_VERSION);
	}

	@Test
	public void systemPropertiesMessagingAndLicence() throws Exception {
		// The name fetched through dispatch must equal the one the session gives directly, which
		// shows the request reached the same session.
		assertEquals(OCSession.getSession().getDatabaseName(), value(request(null, CORE + "data.SystemData", "getDatabaseName", returns(PrimitiveType.STRING))));
		// Reads the adapter property back as "LOCAL", matching the adapter checked in attach.
		assertEquals("LOCAL", value(request(null, CORE + "properties.SystemPropertyAccess", "getPropertyValue", returns(PrimitiveType.STRING), string("data.adapter"))));

		EcomProperties ecom = (EcomProperties) value(request(null, CORE + "data.EcomDataAccessor", "getEcomProperties", returns(EcomProperties.class)));
		assertEquals("local", ecom.getLocalDaemon());
		// Only the topic's prefix is asserted; the rest of the topic is left unchecked.
		assertTrue(ecom.getEcomTopic().startsWith("_LOCAL.jsmith."));

		// A string on a topic the service listens to reaches the listener's callback.
		List<String> heard = new CopyOnWriteArrayList<String>();
		// The listener is registered before the client sends. It is removed in finally so no
		// listener stays on the topic for later tests.
		EcomService.getInstance().listenForMessages("core.test.print", heard::add);
		CoreServer.Client client = new CoreServer.Client("core-system");
		try {
			client.send("core.test.print", "printed line");
			// Delivery is asynchronous. This polls up to 100 times at 50 ms, about five seconds,
			// and stops as soon as anything arrives. The equality below then requires exactly that
			// one string by that moment.
			for (int i = 0; i < 100 && heard.isEmpty(); i++) {
				Thread.sleep(50);
			}
			assertEquals(Arrays.asList("printed line"), heard);
		} finally {
			EcomService.getInstance().removeMessageListener("core.test.print");
			client.close();
		}

		// The stand-in's licence server refuses: no dashboard licence, no licensed netting type.
		DashboardLicenseInfo licence = (DashboardLicenseInfo) value(request(null, CORE + "license.LicenseEnforcer", "getDashboardLicense", returns(DashboardLicenseInfo.class)));
		// The refused licence still carries the database name, so the info object is filled even
		// when nothing is licensed.
		assertFalse(licence.isDashboardLicensed());
		assertEquals("OPENRISK", licence.getDatabaseName());
		// Compared with an empty ArrayList, so the call must return an empty list rather than
		// null.
		assertEquals(new ArrayList<String>(), value(request(null, CORE + "plugin.PluginFactory", "getNettingTypes", returnsList(PrimitiveType.STRING))));
	}

	@Test
	public void fileSystemDashboardAndDealMetaData() throws Exception {
		// constant() passes an enum argument, here choosing the root directory, whose children
		// must include the dashboard folder.
		FileSystemNode root = (FileSystemNode) value(request(null, CORE + "fs.FileSystemAccess", "getFileSystem", returns(FileSystemNode.class), constant(DirectoryType.ROOT)));
		assertEquals("riskapplications", root.getName());
		assertTrue(names(root.getNodes()).contains("dashboard"));

		DashboardUserInfo user = (DashboardUserInfo) value(request(null, CORE + "dashboard.DashboardDataAccessor", "getDashboardUserInfo", returns(DashboardUserInfo.class)));
		// The first dashboard file's children are exactly one per-user folder.
		assertEquals(Arrays.asList("jsmith"), names(user.getDashboardFiles().get(0).getNodes()));

		// Each id field becomes a name column in its place (Toolset's after renaming the id column).
		TranMetaDataQuery query = new TranMetaDataQuery(new ArrayList<Integer>(Arrays.asList(1001, 1002)), new ArrayList<TransactionField>(Arrays.asList(
				TransactionField.CURRENCY, TransactionField.UNIT, TransactionField.TOOLSET, TransactionField.INTERNAL_PORTFOLIO, TransactionField.POSITION)), TransactionKeyType.TRAN_NUM);
		// integer(1), the user string and the query object go to the accessor in that order. The
		// first argument names the requesting process.
		WSTable deals = (WSTable) value(request("core-metadata", CORE + "dashboard.MetaDataAccessor", "getTransactionMetaData", returns(WSTable.class),
				integer(1), string("jsmith"), object(query)));
		List<String> columns = new ArrayList<String>();
		deals.getCols().forEach(column -> columns.add(column.getName()));
		// The key column comes first, followed by one column per requested field in the order the
		// fields were listed.
		assertEquals(Arrays.asList("tran_num", "Currency", "Unit", "Toolset", "Internal Portfolio", "Position"), columns);
		// Rows follow the query's deal order. Numeric cells arrive as Java double strings, so ten
		// million prints as "1.0E7" (Double.toString switches to exponent form from 10^7 upward)
		// while five million prints as "5000000.0".
		assertEquals(Arrays.asList("1001", "USD", "Currency", "Swap", "Rates Trading", "1.0E7"), cells(deals.getRows().get(0)));
		assertEquals(Arrays.asList("1002", "USD", "Currency", "Bond", "Bond Book", "5000000.0"), cells(deals.getRows().get(1)));
	}

	@Test
	public void dashboardSharedReadOnlyAndReadWriteShowsThosePermissions() throws Exception {
		String accessor = CORE + "dashboard.DashboardDataAccessor";
		RemoteDashboard dash = new RemoteDashboard();
		dash.setName("Shared board");
		dash.setPermissions(new DashboardFilePermissions(DashboardPermissionType.NONE, "jsmith", DashboardPermissionType.NONE));
		// Saves a board with no rights for group or others. The void return means only the side
		// effect, a new dashboard file, matters here.
		request("core-dash", accessor, "saveDashboard", new VoidXmlValue(), integer(1), string(""), object(dash), integer(-1));
		FileSystemNode board = null;
		DashboardUserInfo user = (DashboardUserInfo) value(request(null, accessor, "getDashboardUserInfo", returns(DashboardUserInfo.class)));
		// Scans the first folder of the first dashboard file. The last node whose name starts with
		// the board's name wins. If none matches, board stays null and the requests below receive
		// null.
		for (FileSystemNode node : user.getDashboardFiles().get(0).getNodes().get(0).getNodes()) {
			board = node.getName().startsWith("Shared board") ? node : board;
		}
		// the group may read and write it (6), everyone else may read it (4)
		FilePermissions permissions = new FilePermissions(null, new ArrayList<FilePermissionType>(Arrays.asList(FilePermissionType.READ, FilePermissionType.WRITE)),
				new ArrayList<FilePermissionType>(Arrays.asList(FilePermissionType.READ)));
		// The accessor reports success with TRUE before the permissions are read back.
		assertEquals(Boolean.TRUE, value(request("core-dash", accessor, "changeFilePermissions", returns(PrimitiveType.BOOLEAN), integer(1), string(""), object(board), object(permissions))));
		RemoteDashboard shared = (RemoteDashboard) value(request("core-dash", accessor, "getDashboard", returns(RemoteDashboard.class), integer(1), string(""), object(board)));
		// Read plus write for the group is shown as FULL, and read alone for others as READONLY.
		// This is the translation from file permissions to dashboard permissions that the test
		// pins down.
		assertEquals(DashboardPermissionType.FULL, shared.getPermissions().getSecurityGroupPermissions());
		assertEquals(DashboardPermissionType.READONLY, shared.getPermissions().getOtherUserPermissions());
	}

	@Test
	public void simulationsAndMarketData() throws Exception {
		SimResultTypes types = (SimResultTypes) value(request("core-sim", "com.fennerix.risk.simulation.SimExecutor", "getResultTypes", returns(SimResultTypes.class), integer(1), string("jsmith")));
		// These two requests pass integer(1) and a user string as the executor's arguments.
		assertTrue(types.getTranResTypes().contains("Mtm"));
		WSTable saved = (WSTable) value(request("core-sim", "com.fennerix.risk.simulation.SimExecutor", "getSavedSimulations", returns(WSTable.class), integer(1), string("jsmith")));
		// The first cell of the first saved-simulation row is the simulation id "1", the same id
		// the saved-results query below asks for.
		assertEquals("1", saved.getRows().get(0).getCells().get(0).getValue());

		StringList indexes = (StringList) value(request("core-market", "com.fennerix.risk.marketdata.MarketDataExecutor", "getIndexNames", returns(StringList.class), integer(1), string("core-market")));
		assertTrue(indexes.getValues().contains("USD-SOFR"));
		String marketDate = (String) value(request("core-market", "com.fennerix.risk.marketdata.MarketDataExecutor", "getCurrentMarketDate", returns(PrimitiveType.STRING), integer(1), string("core-market")));
		// The session's market date is formatted as "MMM dd, yyyy" (for example "Dec 11, 2026",
		// with month names from the default locale). startsWith lets the reply carry trailing
		// text, and the message argument shows the reply on failure.
		assertTrue(marketDate, marketDate.startsWith(new SimpleDateFormat("MMM dd, yyyy").format(OCSession.getSession().getMarket().getCurrentDate())));

		// Saved simulation results and index output go to the requesting process as data.
		CoreServer.Client client = new CoreServer.Client("core-simdata");
		try {
			// Asks for saved results of simulation 1. The return is void because the results go to
			// the process named "core-simdata" as data messages, not as the reply.
			request("core-simdata", "com.fennerix.risk.simulation.SimExecutor", "getSavedSimResults", new VoidXmlValue(), integer(1), string("core-simdata"),
					object(new SavedSimQuery(new ArrayList<Integer>(Arrays.asList(1)))), integer(1), integer(0), integer(0), integer(0), bool(false), integer(0));
			String tree = (String) client.await("data", "datatreenode", null).get("datatreenode");
			// The node tree must carry the Mtm result column and deal 1001.
			assertTrue(tree, tree.contains("<CN>Mtm</CN>") && tree.contains("V=\"1001\""));
			// Waits for the message counting data messages sent, expecting "1", so the results
			// came in a single message.
			client.await("data", "totalmessagessent", "1");

			StringList curves = new StringList();
			curves.getValues().addAll(Arrays.asList("USD-SOFR", "WTI"));
			// Two index names ask for output of both. The trailing empty string is the last
			// argument the method takes.
			request("core-simdata", "com.fennerix.risk.marketdata.MarketDataExecutor", "getIndexOutput", new VoidXmlValue(), integer(1), string("core-simdata"), object(curves), string(""));
			String output = (String) client.await("data", "datatype", "Index output").get("wstable");
			// The table must hold both indexes and at least one "10Y" grid-point cell.
			assertTrue(output, output.contains("Value=\"USD-SOFR\"") && output.contains("<Cells Value=\"10Y\"") && output.contains("Value=\"WTI\""));
		} finally {
			client.close();
		}
	}

	@Test
	public void processConfigurationRunsThroughPluginFactoryToItsReport() throws Exception {
		ProcessDataFields currencies = (ProcessDataFields) value(request(null, CORE + "data.FieldDataAccessor", "getFieldValue", returns(ProcessDataFields.class),
				constant(ConfigurationFieldType.CURRENCY), string("")));
		List<KeyValuePair> pairs = ((EnumProcessFieldData) currencies.getProcessDataFieldBase().get(0)).getPairs();
		// The first currency offered is USD. The empty string is the second argument of
		// getFieldValue.
		assertEquals("USD", pairs.get(0).getValue());

		// Saves a fresh trade listing in the user's directory and keeps its file id for the
		// requests and the cleanup below.
		int fileId = tradeListing("Core Trade Listing");

		RiskProcessConfiguration process = (RiskProcessConfiguration) value(request(null, CORE + "fs.FileSystemAccess", "getProcessConfiguration",
				returns(RiskProcessConfiguration.class), integer(fileId)));
		// The process type comes from the configuration's parent name set in tradeListing, and the
		// name is the one passed in.
		assertEquals("EnteredTradeListing", process.getProcessType());
		assertEquals("Core Trade Listing", process.getName());

		// The client asks the server's licence question first; it is refused, and asking it puts the
		// server in its "Risk2" mode, in which the report's own package check is not made.
		assertEquals(Boolean.FALSE, value(request(null, CORE + "license.LicenseEnforcer", "isLicensed", returns(PrimitiveType.BOOLEAN),
				string("com.fennerix.risk.service.plugin.report.operations"), string("com.fennerix.risk.service.plugin.report.operations.EnteredTradeListing"))));
		// A one-element enum list asks for CSV output only. That output is the file read after the
		// run.
		EnumXmlValue csv = DispatcherObjectUtilities.createEnumValue(ListType.OBJECT_ARRAY, OutputType.class.getName());
		csv.getValues().add(OutputType.EXCEL_CSV.name());
		CoreServer.Client client = new CoreServer.Client("core-process");
		try {
			// Arguments are the file id, the process name the client listens under, an empty date
			// string (the saved-data tests below pass today's date instead), label, comment,
			// outputs, a flag and a number.
			request("core-process", CORE + "execution.ProcessExecutor", "startProcess", new VoidXmlValue(), integer(fileId), string("core-process"), string(""),
					string("label"), string("comment"), csv, bool(true), number(0.0));
			// The finish message is awaited before the 100 status so both have arrived when the
			// status history is checked.
			client.await("message", "message", "Core Trade Listing (EnteredTradeListing) Finished.");
			client.await("status", "status", "100");
			// Any status of -1 in what the client collected means the run failed somewhere, even
			// though it reached 100.
			assertFalse(client.status().toString(), client.status().toString().contains("status=-1"));
			// Run in a dated directory, the report's data tree goes out under its row configuration.
			String tree = (String) client.await("data", "datatree", null).get("datatree");
			// The tree must hold the report's title, the trade count row and deal 1001.
			assertTrue(tree, tree.contains("<5>Entered Trade Listing</5>") && tree.contains("<5># Entered Trades</5>") && tree.contains("=\"1001\""));
		} finally {
			client.close();
			// The configuration is removed even if an await failed, so reruns do not find leftover
			// listings.
			ReportCfgManager.getInstance().removeConfiguration(fileId);
		}
		// The CSV is written to the report temp directory under the process name. It is read after
		// the finally block, once the run has ended.
		Path output = Path.of(CoreProperties.getInstance().getValue("risk.report.tempdir"), "core-process.csv");
		List<String> lines = Files.readAllLines(output);
		// The header starts with the portfolio, instrument type and deal number columns.
		assertTrue(lines.get(0).startsWith("internal_portfolio,ins_type,deal_tracking_num"));
		// Every data row belongs to the single portfolio the listing was configured with.
		for (String line : lines.subList(1, lines.size())) {
			assertTrue(line, line.startsWith("Rates Trading,"));
		}
		// A size above one requires at least one data row, and the deal 1001 must appear among
		// them.
		assertTrue(lines.toString(), lines.size() > 1 && lines.toString().contains(",1001,"));
	}

	@Test
	public void savedMarginExposureDataBuildsItsTreeByLabel() throws Exception {
		// The report class is registered under its category before ReportRun builds and saves a
		// configuration of that type.
		ReportRun.register("LiquidityGapAnalysis", MarginExposureReport.class);
		SavedConfiguration saved = new ReportRun("MarginExposureReport", "Core Margin Exposure")
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "2")
				.set(ConfigurationFieldType.DATE_SEQ, "", new String[] { "Start", "Dec 11, 2026", "End", "Dec 11, 2027", "Increment", "1y" })
				.set(ConfigurationFieldType.VAR_DEF, "Rates VaR")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.SUM_GROUPS, "Deal")
				.set(ConfigurationFieldType.NUM_TRIALS, "20")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1").save();
		// Running the report directly first stores data for today, which the startProcess request
		// below then asks for by date.
		assertTrue(RiskPakExecution.runReport(saved) != null);
		EnumXmlValue csv = DispatcherObjectUtilities.createEnumValue(ListType.OBJECT_ARRAY, OutputType.class.getName());
		csv.getValues().add(OutputType.EXCEL_CSV.name());
		CoreServer.Client client = new CoreServer.Client("core-saved");
		try {
			// The day's saved data, asked for by date: the tree has a node per label (each deal, the overall row).
			request("core-saved", CORE + "execution.ProcessExecutor", "startProcess", new VoidXmlValue(), integer(saved.getFileId()), string("core-saved"),
					string(RiskConstants.getCurrentDateAsString()), string("label"), string("comment"), csv, bool(true), number(0.0));
			String tree = (String) client.await("data", "datatree", null).get("datatree");
			// Deal 1001 has its own labelled node, whose first column is a string-typed legal
			// entity field. The overall row gets a node of its own.
			assertTrue(tree, tree.contains("<1 2=\"1001\"><6 8=\"1001\"></6><4>STRING</4><5>Ext Legal Entity</5>") && tree.contains("<1 2=\"* Overall *\">"));
		} finally {
			client.close();
			ReportCfgManager.getInstance().removeConfiguration(saved.getFileId());
		}
	}

	@Test
	public void processConfigurationSavedBackKeepsItsRealDates() throws Exception {
		ReportRun.register("LiquidityGapAnalysis", MarginExposureReport.class);
		// Saved in the user's directory with a non-symbolic yearly date sequence, so concrete
		// dates must survive the round trip.
		SavedConfiguration saved = new ReportRun("MarginExposureReport", "Core Margin Exposure Dates").in(DirectoryPath.USER)
				.set(ConfigurationFieldType.DATE_SEQ, "Reporting Dates", new String[] { "Start", "Dec 11, 2026", "End", "Dec 11, 2027", "Increment", "1y",
						"Symbolic", "false" }).save();
		try {
			// the client reads the configuration, saves it back unchanged, and reads it again
			RiskProcessConfiguration process = (RiskProcessConfiguration) value(request(null, CORE + "fs.FileSystemAccess", "getProcessConfiguration",
					returns(RiskProcessConfiguration.class), integer(saved.getFileId())));
			// Converts the process configuration to a saved configuration and back, against the
			// template's requirements, as a save-and-reload by the client would.
			RiskProcessConfiguration reloaded = ConfigurationTranslator.createRiskProcessConfiguration(ConfigurationTranslator.createSavedConfiguration(process),
					RiskUtilities.getConfigurationTemplate("MarginExposureReport").getConfigurationRequirements());
			// dateSequence takes the first DATE_SEQ field's first value and throws AssertionError
			// if there is none.
			DateSequenceFieldValue dates = dateSequence(process), again = dateSequence(reloaded);
			// The stored "Dec 11, 2026" comes back as "12/11/2026". The reloaded copy must give
			// the same start and end dates, not relative ones.
			assertEquals("12/11/2026", dates.getStartDate());
			assertEquals(dates.getStartDate(), again.getStartDate());
			assertEquals(dates.getEndDate(), again.getEndDate());
		} finally {
			ReportCfgManager.getInstance().removeConfiguration(saved.getFileId());
		}
	}

	@Test
	public void savedProfitLossExplainedDataBuildsItsTreeByPortfolioAndIndex() throws Exception {
		ReportRun.register("PnLAnalysis", ProfitLossExplained.class);
		SavedConfiguration saved = new ReportRun("ProfitLossExplained", "Core PLX").set(ConfigurationFieldType.PORTFOLIOS, "FX Options")
				.set(ConfigurationFieldType.START_DATE, "Dec 11, 2026").set(ConfigurationFieldType.SIM_RUN_TYPE, "1")
				.set(ConfigurationFieldType.PLX_REPORT_TYPE, "2").save();
		// The direct run stores the day's data, which the dated startProcess request below reads
		// back.
		assertTrue(RiskPakExecution.runReport(saved) != null);
		EnumXmlValue csv = DispatcherObjectUtilities.createEnumValue(ListType.OBJECT_ARRAY, OutputType.class.getName());
		csv.getValues().add(OutputType.EXCEL_CSV.name());
		CoreServer.Client client = new CoreServer.Client("core-plx");
		try {
			request("core-plx", CORE + "execution.ProcessExecutor", "startProcess", new VoidXmlValue(), integer(saved.getFileId()), string("core-plx"),
					string(RiskConstants.getCurrentDateAsString()), string("label"), string("comment"), csv, bool(true), number(0.0));
			String tree = (String) client.await("data", "datatree", null).get("datatree");
			// a branch by portfolio, toolset, instrument type and deal (the row configuration's columns), one by index and grid point
			assertTrue(tree, tree.contains("<1 2=\"Toolset/Ins Type Details\">") && tree.contains("<1 2=\"1003\"><6 8=\"1003\" 9=\"1003\" 10=\"Deal Num\"")
					&& tree.contains("<5>Impact of Spot FX</5>") && tree.contains("<1 2=\"Index/Gpt Details\">") && tree.contains("<5>Prior Gpt Value</5>"));
		} finally {
			client.close();
			ReportCfgManager.getInstance().removeConfiguration(saved.getFileId());
		}
	}

	@Test
	public void rawReportDataOfProfitLossExplainedWithItsDrilldownTables() throws Exception {
		ReportRun.register("PnLAnalysis", ProfitLossExplained.class);
		// the drilldown tables (0: Yes) leave cells of the program's table of tables empty
		SavedConfiguration saved = new ReportRun("ProfitLossExplained", "Core PLX Raw").set(ConfigurationFieldType.PORTFOLIOS, "FX Options")
				.set(ConfigurationFieldType.START_DATE, "Dec 11, 2026").set(ConfigurationFieldType.SIM_RUN_TYPE, "1")
				.set(ConfigurationFieldType.PLX_REPORT_TYPE, "2").set(ConfigurationFieldType.USER_DEFINED_YES_NO, "Include Drilldown Tables", "0").save();
		try {
			// The false flag is the second argument of getRawReportData. Two rows come back for
			// the single configured portfolio with drilldown tables on.
			DataTable raw = (DataTable) value(request(null, CORE + "execution.ProcessExecutor", "getRawReportData", returns(DataTable.class),
					integer(saved.getFileId()), bool(false)));
			assertEquals(2, raw.getRows().size());
		} finally {
			ReportCfgManager.getInstance().removeConfiguration(saved.getFileId());
		}
	}

	@Test
	public void everyReportTemplateHasItsDashboardRowConfiguration() {
		// Each file in the template directory names a report by the text before its first dot, so
		// "MarginExposureReport.xml" gives "MarginExposureReport". This requires every file name
		// there to contain a dot.
		for (String template : new File(RiskUtilities.getRiskAppsDirectory(), "resource/xml/template").list()) {
			String report = template.substring(0, template.indexOf('.'));
			DataRowConfiguration rows = RiskUtilities.getDataRowConfiguration(report);
			// A configuration must exist with titles, and its visibility and type lists must pair
			// one to one with the titles.
			assertTrue(report, rows != null && !rows.getColumnTitles().isEmpty()
					&& rows.getColumnVisible().size() == rows.getColumnTitles().size() && rows.getColumnTypes().size() == rows.getColumnTitles().size());
		}
	}

	/** A Dashboard tree exported to a path that cannot be written (a folder): the failure reaches the caller. */
	@Test(expected = IOException.class)
	public void treeExportToAnUnwritablePathFails() throws Exception {
		// The target is the applications directory itself, which cannot be opened as a file, so
		// exportToFile must let the IOException out.
		new TreeNodeFactory(RiskUtilities.getDataRowConfiguration("MarginExposureReport")).createTopLevelNode("Export")
				.exportToFile(RiskUtilities.getRiskAppsDirectory().getPath());
	}

	@Test
	public void generatePdfWritesThePdfOfItsReportLayout() throws Exception {
		// The shipped placeholder layouts, installed as the installer's CRYSTAL step installs them.
		new CrystalLoader(new File(RiskUtilities.getRiskAppsDirectory(), "resource/crystal").getAbsolutePath()).run();
		// Layouts must be installed before the configuration is saved and the PDF is asked for.
		int fileId = tradeListing("Core Trade Listing PDF");
		try {
			// The licence question is asked only for its side effect of switching to the Risk2
			// mode, as in the process test. Its answer is ignored.
			request(null, CORE + "license.LicenseEnforcer", "isLicensed", returns(PrimitiveType.BOOLEAN),
					string("com.fennerix.risk.service.plugin.report.operations"), string("com.fennerix.risk.service.plugin.report.operations.EnteredTradeListing"));
			ReportFile pdf = (ReportFile) value(request(null, CORE + "execution.ProcessExecutor", "generatePDF", returns(ReportFile.class), integer(fileId), bool(false)));
			// The file is named after the configuration's id, so id 42 would give "42.pdf".
			assertEquals(fileId + ".pdf", pdf.getFileName());
			// The PDF bytes, decoded with the default charset, must contain the listing's row of
			// portfolio, instrument type and deal.
			assertTrue(new String(pdf.getFileData()).contains("Rates Trading,IRS,1001"));
		} finally {
			ReportCfgManager.getInstance().removeConfiguration(fileId);
		}
	}

	@Test
	public void exceptionComesBackAsExceptionXmlValueAndIsRethrown() throws Exception {
		// Saving a property needs the server properties file: without its path the accessor throws.
		String path = System.clearProperty("risk.server.properties.path");
		try {
			// Called on the dispatcher directly, an accessor's exception is not thrown but comes
			// back wrapped as an ExceptionXmlValue holding the class name and message.
			XmlValue result = new MethodDispatcher().invokeMethod(payload(CORE + "properties.SystemPropertyAccess", "setProperty", returns(PrimitiveType.STRING), false,
					string("ecom.riskpak.session"), string("riskpak_service")));
			assertTrue(result instanceof ExceptionXmlValue);
			assertEquals(SystemConfigurationException.class.getName(), ((ExceptionXmlValue) result).getExceptionClass());
			String message = ((ExceptionXmlValue) result).getMessage();
			assertTrue(message, message.contains("risk.server.properties.path"));

			try {
				// Through request the same failure is rethrown as DataRequestException, whose
				// cause is a SystemConfigurationException with the same message.
				request(null, CORE + "properties.SystemPropertyAccess", "setProperty", returns(PrimitiveType.STRING), string("ecom.riskpak.session"), string("riskpak_service"));
				fail("The exception was not rethrown");
			} catch (DataRequestException e) {
				assertTrue(e.getCause() instanceof SystemConfigurationException);
				assertEquals(message, e.getCause().getMessage());
			}
		} finally {
			System.setProperty("risk.server.properties.path", path);
		}

		// A method the class doesn't have comes back the same way.
		try {
			// getDatabase does not exist on SystemData. The cause is NoSuchMethodException, and
			// the message names the class and the method with its parentheses.
			request(null, CORE + "data.SystemData", "getDatabase", returns(PrimitiveType.STRING));
			fail("The exception was not rethrown");
		} catch (DataRequestException e) {
			assertTrue(e.getCause() instanceof NoSuchMethodException);
			assertTrue(e.getMessage(), e.getMessage().contains("SystemData.getDatabase()"));
		}
	}

	@Test
	public void distributedAdapterAnswersThroughItsHostPlugin() throws Exception {
		// The distributed adapter comes from the same factory as the local one and must answer the
		// same requests.
		DataAdapter distributed = DataAdapterFactory.getInstance().createDataAdapter(DataAdapterType.DISTRIBUTED);
		UserRequestMetaData user = new UserRequestMetaData();
		user.setUser("jsmith");
		// Plain requests pass a false flag and only the user's metadata.
		assertEquals(OCSession.getSession().getDatabaseName(), value(distributed.requestData(payload(CORE + "data.SystemData", "getDatabaseName", returns(PrimitiveType.STRING), false), user)));

		// Requests that log run on the plug-in's side with a listener for their id, as through the local adapter.
		TranMetaDataQuery query = new TranMetaDataQuery(new ArrayList<Integer>(Arrays.asList(1002)),
				new ArrayList<TransactionField>(Arrays.asList(TransactionField.CURRENCY)), TransactionKeyType.TRAN_NUM);
		// This request sets the flag to true and passes a listener for the process id, like the
		// other logging requests below.
		WSTable deal = (WSTable) value(distributed.requestData(payload(CORE + "dashboard.MetaDataAccessor", "getTransactionMetaData", returns(WSTable.class), true,
				integer(1), string("jsmith"), object(query)), user, RiskServer.listener("core-distributed")));
		assertEquals(Arrays.asList("1002", "USD"), cells(deal.getRows().get(0)));
		StringList indexes = (StringList) value(distributed.requestData(payload("com.fennerix.risk.marketdata.MarketDataExecutor", "getIndexNames", returns(StringList.class), true,
				integer(1), string("core-distributed")), user, RiskServer.listener("core-distributed")));
		assertTrue(indexes.getValues().contains("USD-SOFR"));

		int fileId = tradeListing("Core Distributed Trade Listing");
		EnumXmlValue csv = DispatcherObjectUtilities.createEnumValue(ListType.OBJECT_ARRAY, OutputType.class.getName());
		csv.getValues().add(OutputType.EXCEL_CSV.name());
		CoreServer.Client client = new CoreServer.Client("core-distributed");
		try {
			// Asked first for its side effect, the Risk2 mode, before the process starts. The
			// answer is not used.
			distributed.requestData(payload(CORE + "license.LicenseEnforcer", "isLicensed", returns(PrimitiveType.BOOLEAN), false,
					string("com.fennerix.risk.service.plugin.report.operations"), string("com.fennerix.risk.service.plugin.report.operations.EnteredTradeListing")), user);
			// The run's messages, status and tree go to the client named "core-distributed"
			// through the listener given here.
			distributed.requestData(payload(CORE + "execution.ProcessExecutor", "startProcess", new VoidXmlValue(), true, integer(fileId), string("core-distributed"),
					string(""), string("label"), string("comment"), csv, bool(true), number(0.0)), user, RiskServer.listener("core-distributed"));
			client.await("message", "message", "Core Distributed Trade Listing (EnteredTradeListing) Finished.");
			client.await("status", "status", "100");
			String tree = (String) client.await("data", "datatree", null).get("datatree");
			assertTrue(tree, tree.contains("<5>Entered Trade Listing</5>") && tree.contains("=\"1001\""));
		} finally {
			client.close();
			ReportCfgManager.getInstance().removeConfiguration(fileId);
		}
	}

	/** A configuration of the operations part's trade listing, saved where the program saves them. */
	private static int tradeListing(String name) {
		// Start and end are relative values, a year back and today. The portfolio field names one
		// portfolio by its id string, and output info is left at its defaults.
		Configuration configuration = new Configuration();
		configuration.setName(name);
		configuration.setParentName("EnteredTradeListing");
		configuration.getConfigurationFields().add(field(ConfigurationFieldType.START_DATE, "-1y"));
		configuration.getConfigurationFields().add(field(ConfigurationFieldType.END_DATE, "0d"));
		configuration.getConfigurationFields().add(field(ConfigurationFieldType.PORTFOLIOS, "1"));
		configuration.setOutput(new OutputInfo());
		// Saving returns the new file id. The directory is the user's directory, fetched with the
		// true flag.
		return ReportCfgManager.getInstance().saveConfiguration(new SavedConfiguration(configuration, null,
				RiskFileSystem.getInstance().getDirectoryId(DirectoryPath.USER, true), -1, null));
	}

	private static NewConfigurationField field(ConfigurationFieldType type, String value) {
		NewConfigurationField field = new NewConfigurationField();
		field.setFieldType(type);
		ConfigurationFieldValue fieldValue = new ConfigurationFieldValue();
		// The one value item uses the same string for both of its parts.
		fieldValue.getConfigurationValueItems().add(new ConfigurationValueItem(value, value));
		field.getConfigurationValues().add(fieldValue);
		return field;
	}

	private static DateSequenceFieldValue dateSequence(RiskProcessConfiguration process) {
		// Returns the first DATE_SEQ field's first data item. The cast assumes that item is a date
		// sequence value.
		for (RPConfigurationField field : process.getFields()) {
			if (field.getType() == ConfigurationFieldType.DATE_SEQ) {
				return (DateSequenceFieldValue) field.getConfigurationFieldData().get(0);
			}
		}
		throw new AssertionError("no date sequence");
	}

	private static List<String> names(List<FileSystemNode> nodes) {
		List<String> names = new ArrayList<String>();
		for (FileSystemNode node : nodes) {
			names.add(node.getName());
		}
		return names;
	}

	private static List<String> cells(WSRow row) {
		List<String> values = new ArrayList<String>();
		// Cell values are collected in row order, so they can be compared with an expected list
		// directly.
		for (int i = 0; i < row.getCells().size(); i++) {
			values.add(row.getCells().get(i).getValue());
		}
		return values;
	}
}
