/*
 * Creates each kind of custom extension through its API as its dialog would, and then calls the
 * manager's initialize to reload it from its host directory. Each extension is then applied
 * through a CfgUtilities read on a fresh Configuration. Rule sets filter the index list, summary
 * groups append group columns to a table of deal rows, exposure metrics are picked by file id, and
 * hedge instruments attach to an index by hedge id. Saved extensions stay in the shared test home
 * for the rest of the run, so each test uses its own label. The helpers build keyed field values,
 * count the files in a host directory, and group deal rows.
 */
package com.fennerix.risk.service.plugin.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.staticdata.EnumReferenceTable;
import com.fennerix.openrisk.trading.EnumTransactionFieldId;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.api.ExposureMetricApi;
import com.fennerix.risk.api.HedgeApi;
import com.fennerix.risk.api.RuleSetApi;
import com.fennerix.risk.api.SummaryGroupApi;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.util.IndexHedge;
import com.fennerix.risk.common.enums.FileExtension;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationRequirement;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.CustomHedgeInstrument;
import com.fennerix.risk.service.CustomRule;
import com.fennerix.risk.service.CustomRuleSet;
import com.fennerix.risk.service.ExtensionTemplate;
import com.fennerix.risk.service.RuleSetType;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.filesystem.RiskFileSystem;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricBase;
import com.fennerix.risk.service.plugin.extension.expmetric.ExposureMetricManager;
import com.fennerix.risk.service.plugin.extension.hedge.HedgeManager;
import com.fennerix.risk.service.plugin.extension.ruleset.RuleSetManager;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupManager;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

/**
 * The extensions kept by the 002 managers (rule sets with criteria, summary groups, exposure metrics,
 * hedge instruments): made with the calls their dialogs make on OK, saved to their host directory,
 * read back by the manager as at start, and applied through the configuration reads the reports use.
 */
public class ExtensionManagersTest {

	@BeforeClass
	public static void attach() throws Exception {
		TestHome.attach();
	}

	/**
	 * Pairs alternating keys and values into items. An odd-length list throws
	 * ArrayIndexOutOfBoundsException when it reaches the last key. For example, value("1",
	 * "HedgeId", "7") gives one item keyed HedgeId with value 7, under the value name "1".
	 */
	private static ConfigurationFieldValue value(String name, String... keysAndValues) {
		List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			items.add(new ConfigurationValueItem(keysAndValues[i], keysAndValues[i + 1]));
		}
		return new ConfigurationFieldValue(items, name);
	}

	private static int filesIn(DirectoryPath path) {
		// Counts the files the file system holds in the host directory of one kind of extension.
		return RiskFileSystem.getInstance().getDirectory(path, false).getFiles().length;
	}

	@Test
	public void ruleSetWithCriteriaIsSavedReloadedAndFiltersTheIndexes() {
		RuleSetApi api = RuleSetApi.getInstance();
		// RuleCreator's OK: the criteria by name, its choices by name
		List<String> choices = Arrays.asList("EUR", "GBP");
		// Choice names are converted to their stored values and also kept as strings, and the
		// criteria is looked up by its name. The last argument, false, makes the rule include the
		// chosen values. The exclude rule further down passes true instead.
		CustomRule rule = new CustomRule(api.convertChoiceNamesToValues(RuleSetType.INDEX, "Currency", choices),
				new ArrayList<String>(choices), api.getCriteriaValue(RuleSetType.INDEX, "Currency"), "Currency", false);
		// The stored values follow the order of the choices, so EUR gives 2 and GBP gives 1.
		assertEquals(Arrays.asList(2, 1), rule.getValues());
		// -1 fills the file id position before saving, and addRuleSet returns the set with the id
		// it was saved under.
		CustomRuleSet added = api.addRuleSet(new CustomRuleSet(new ArrayList<CustomRule>(Arrays.asList(rule)), -1,
				"EUR and GBP curves", RuleSetType.INDEX, null));
		assertTrue("saved with a file id", added.getFileId() > 0);
		assertTrue(filesIn(DirectoryPath.RULE_SETS) > 0);

		// read back from the host directory, as at start
		RuleSetManager.getInstance().initialize();
		// After the reload from disk, the name must resolve to the same file id, which shows the
		// set was read back from its saved file.
		assertEquals(added.getFileId(), api.getCustomRuleSet("EUR and GBP curves").getFileId());

		Configuration cfg = new Configuration();
		// Naming the rule set in INDEX_RULE_SET makes getIndexList filter. Only the indexes of the
		// test home whose currency is EUR or GBP are expected, in the order getIndexList returns
		// them.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.INDEX_RULE_SET, "", "", "EUR and GBP curves");
		List<String> names = new ArrayList<String>();
		for (Index index : CfgUtilities.getIndexList(cfg, "")) {
			names.add(index.getName());
		}
		assertEquals(Arrays.asList("EUR-ESTR", "GBP-SONIA"), names);

		// exclude the same currencies: the other indexes remain
		CustomRule exclude = new CustomRule(rule.getValues(), rule.getValuesAsString(), rule.getCriteria(), "Currency", true);
		// The update passes the existing file id and name, and it answers true on success.
		assertTrue(api.updateRuleSet("EUR and GBP curves", new CustomRuleSet(new ArrayList<CustomRule>(Arrays.asList(exclude)),
				added.getFileId(), "EUR and GBP curves", RuleSetType.INDEX, null)));
		// The rule set is reloaded before the second read, so the index list reflects the saved
		// update.
		RuleSetManager.getInstance().initialize();
		names.clear();
		for (Index index : CfgUtilities.getIndexList(cfg, "")) {
			names.add(index.getName());
		}
		assertFalse(names.contains("EUR-ESTR"));
		assertTrue(names.contains("USD-SOFR"));
	}

	@Test
	public void summaryGroupIsSavedReloadedAndGroupsTheDeals() {
		// SummaryGroupWizard's Add: a transaction field with its reference table
		assertTrue(SummaryGroupApi.getInstance().addCustomSummaryGroup("Deal Currency", EnumTransactionFieldId.Currency,
				EnumReferenceTable.Currency, null));
		// A second add with the same label is refused, so labels act as keys across the whole run.
		assertFalse("a label is unique", SummaryGroupApi.getInstance().addCustomSummaryGroup("Deal Currency",
				EnumTransactionFieldId.Currency, EnumReferenceTable.Currency, null));
		SummaryGroupManager.getInstance().initialize();
		SummaryGroupBase group = SummaryGroupManager.getInstance().getSummaryGroup("Deal Currency");
		assertNotNull(group);
		assertTrue(group.isEditable());
		assertEquals(EnumTransactionFieldId.Currency, group.getTranFieldId());

		// applied as ResultReconciliation groups its rows
		TableAdapter rows = grouped("Deal Currency", 1001, 1003);
		assertEquals("USD", rows.getString(rows.getColumnIndex("group0"), 0));
		assertEquals("EUR", rows.getString(rows.getColumnIndex("group0"), 1));
	}

	/** The deals' rows grouped by the summary group, as ResultReconciliation groups its rows. */
	private static TableAdapter grouped(String summaryGroup, int... deals) {
		// The grouping hierarchy names only the given summary group, so addGroupByColumns appends
		// a single level, read back as column group0.
		Configuration cfg = new Configuration();
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.GROUPING_HIERARCHY, "", "", summaryGroup);
		TableAdapter rows = new TableAdapter("rows");
		int deal = rows.addColumn("deal_num", EnumColType.Int);
		rows.addRows(deals.length);
		for (int row = 0; row < deals.length; row++) {
			rows.setInt(deal, row, deals[row]);
		}
		// The transactions come from executing the query with id 1, and the deal column index ties
		// each row to its transaction.
		CfgUtilities.addGroupByColumns(cfg, RiskConstants.getTrading().retrieveTransactions(
				RiskConstants.getIO().getQueries().getQuery(1).execute()), rows, deal);
		return rows;
	}

	@Test
	public void tranInfoSummaryGroupGroupsTheDealsByTheirInfoValue() {
		// SummaryGroupWizard's Add on a transaction info field
		assertTrue(SummaryGroupApi.getInstance().addCustomSummaryGroup("Deal Hedge Designation",
				EnumTransactionFieldId.TransactionInfoTable, null, "Hedge Designation"));
		TableAdapter rows = grouped("Deal Hedge Designation", 1001, 1006);
		assertEquals("Fair Value", rows.getString(rows.getColumnIndex("group0"), 0));
		assertEquals("Cash Flow", rows.getString(rows.getColumnIndex("group0"), 1));
	}

	@Test
	public void exposureMetricIsSavedReloadedAndChosenByTheField() {
		// ExposureMetricWizard's Add: label, deal column, result column, result type by name
		assertTrue(ExposureMetricApi.getInstance().addCustomExposureMetric("Deal PV", "deal_num", "pv", "BaseMtm"));
		ExposureMetricManager.getInstance().initialize();
		ExposureMetricBase metric = ExposureMetricManager.getInstance().getExposureMetric("Deal PV");
		assertNotNull(metric);
		assertTrue(metric.getFileId() > 0);

		Configuration cfg = new Configuration();
		// The value has an empty name and a single item with an empty key, whose value is the
		// metric's file id. extractExposureMetrics resolves the metric from that id.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.EXPOSURE_METRIC,
				Arrays.asList(value("", "", String.valueOf(metric.getFileId()))));
		List<ExposureMetricBase> chosen = CfgUtilities.extractExposureMetrics(cfg);
		assertEquals(1, chosen.size());
		assertEquals("BaseMtm", chosen.get(0).getResultType().getName());
		assertEquals("pv", chosen.get(0).getResultCol());
	}

	@Test
	public void hedgeInstrumentIsSavedReloadedAndHedgesTheIndex() {
		// HedgeWizard's New Instrument
		CustomHedgeInstrument hedge = HedgeApi.getInstance().addHedgeInstrument(
				new CustomHedgeInstrument(1001, "5y", -1, 5001, "USD 5Y Swap", "0d", 1));
		assertTrue(hedge.getFileId() > 0);
		// Adding an identical instrument does not fail. It is saved with a numeric suffix on its
		// name, here 1.
		CustomHedgeInstrument again = HedgeApi.getInstance().addHedgeInstrument(
				new CustomHedgeInstrument(1001, "5y", -1, 5001, "USD 5Y Swap", "0d", 1));
		assertEquals("a second one gets a unique name", "USD 5Y Swap1", again.getName());
		HedgeManager.getInstance().initialize();
		assertNotNull(HedgeManager.getInstance().getHedgeInstrument(hedge.getFileId()));
		// After the reload, the manager must hold exactly as many instruments as the hedge
		// directory has files, so no saved hedge is read twice.
		assertEquals("each saved hedge once", filesIn(DirectoryPath.HEDGE), HedgeManager.getInstance().getHedgeInstruments().size());

		Configuration cfg = new Configuration();
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.INDEX_HEDGE,
				Arrays.asList(value("1", "HedgeId", String.valueOf(hedge.getFileId()), "GptId", "3", "GptId", "4")));
		Collection<IndexHedge> hedges = CfgUtilities.getIndexHedges(cfg);
		assertEquals(1, hedges.size());
		IndexHedge indexHedge = hedges.iterator().next();
		assertEquals(1, indexHedge.getIndexId());
		assertEquals(1, indexHedge.getHedgeInstruments().size());
	}

	/** The shock and reconciliation templates as installed and read by their managers: the wizards label each field by its name. */
	@Test
	public void installedShockAndReconciliationTemplatesNameEveryField() {
		// Both kinds are read from their own host directories by file extension, and the list is
		// counted as a whole, so the expected twelve covers shock and reconciliation templates
		// together.
		List<ExtensionTemplate> templates = new ArrayList<ExtensionTemplate>(RiskUtilities.getExtensionTemplates(DirectoryPath.SHOCK, FileExtension.SHOCK_TEMPLATE));
		templates.addAll(RiskUtilities.getExtensionTemplates(DirectoryPath.RECONCILIATION, FileExtension.RECONCILATION_TEMPLATE));
		assertEquals(12, templates.size());
		for (ExtensionTemplate template : templates) {
			for (ConfigurationRequirement field : template.getConfigurationRequirements()) {
				// The failure message names the template and the field type, so a failure shows
				// which field has an empty name.
				assertFalse(template.getName() + " " + field.getFieldType(), field.getFieldName().isEmpty());
			}
		}
	}
}
