package com.fennerix.risk.service.plugin.report.creditrisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.service.plugin.extension.netting.NettingManager;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.util.RiskConstants;

public class CreditLiquidityVaRTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("CreditRisk", CreditLiquidityVaR.class);
		// the netting types, registered from their registry entry as PluginManager.loadPluggables registers them
		for (String plugin : new String[] { "NettingBasic", "NettingPremium" }) {
			for (PluginItem item : PluginManager.getInstance().getPlugin(plugin).getItemList()) {
				Class<? extends Pluggable> type = Class.forName(item.getClassName()).asSubclass(Pluggable.class);
				if (!NettingManager.getInstance().getPluginNames().contains(type.getSimpleName())) {
					Pluggable pluggable = type.getDeclaredConstructor().newInstance();
					ExtensionManager.getExtensionManager(pluggable).addPlugin(pluggable);
				}
			}
		}
	}

	static ReportRun configuration(String name, String creditTrials, String netting, String confLevels) {
		return configuration(name, creditTrials, netting, confLevels, "1");
	}

	static ReportRun configuration(String name, String creditTrials, String netting, String confLevels, String ratingSource) {
		return new ReportRun("CreditLiquidityVaR", name).in(DirectoryPath.USER)
				.set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-2")
				.set(ConfigurationFieldType.CREDIT_RATING_SOURCE, ratingSource)
				.set(ConfigurationFieldType.USER_DEFINED, "Holding Period", "3")
				.set(ConfigurationFieldType.USER_DEFINED, "Number of Trials (Credit)", creditTrials)
				.set(ConfigurationFieldType.USER_DEFINED, "Counterparty Correlation (%)", "30")
				.set(ConfigurationFieldType.USER_DEFINED, "Expected Recovery Rate (%)", "40")
				.set(ConfigurationFieldType.USER_DEFINED, "Standard Deviation of Recovery (%)", "20")
				.set(ConfigurationFieldType.NETTING_TYPE, netting)
				.set(ConfigurationFieldType.CONF_LEVELS, confLevels)
				.set(ConfigurationFieldType.NUM_BUCKETS, "10")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.NUM_TRIALS, "100")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, "1");
	}

	@Test
	public void lossesFromCounterpartyDefaultAndMigration() {
		TableAdapter data = configuration("Credit VaR", "200", "Gross", "95,99").run();
		// per counterparty (gross netted by external legal entity, as the Gross netting type nets) and overall: the
		// base MTM at the 3 month horizon, its S&P rating's default probability, and the loss quantiles of the credit
		// trials (default: (MTM - NLV) x (1 - recovery); migration: the MTM lost on the rating's curve)
		TableAdapter stats = data.getTable(0, 0);
		assertEquals(4, stats.getRowCount());
		double total = 0;
		for (int r = 0; r < stats.getRowCount(); r++) {
			double v1 = stats.getDouble(stats.getColumnIndex("var_1"), r), v4 = stats.getDouble(stats.getColumnIndex("var_4"), r);
			assertTrue(v1 >= 0 && v4 >= v1 && stats.getDouble(stats.getColumnIndex("max_mtm"), r) >= v4);
			if (!stats.getString(stats.getColumnIndex("lentity"), r).equals("* Overall *")) {
				total += stats.getDouble(stats.getColumnIndex("base_mtm"), r);
			}
		}
		int gamma = stats.findRowIds("[lentity] == 'GAMMA FUND'")[0], overall = stats.findRowIds("[lentity] == '* Overall *'")[0];
		assertEquals("BB", stats.getString(stats.getColumnIndex("rating"), gamma));
		assertTrue(stats.getDouble(stats.getColumnIndex("base_mtm"), gamma) > 80000);
		assertEquals(total, stats.getDouble(stats.getColumnIndex("base_mtm"), overall), 1e-6);
	}

	/** With the market joint distribution a premium netting nets each counterparty's trials (NettingPremiumTest checks the sums). */
	@Test
	public void jointDistributionNetsTheTrialsPerCounterparty() {
		TableAdapter data = configuration("Credit VaR joint", "50", "FullByPartyAgreement", "95,99")
				.set(ConfigurationFieldType.USER_DEFINED_YES_NO, "Use Market Joint Distribution", "0") // Yes
				.run();
		// the three counterparties and the overall row
		assertEquals(4, data.getTable(0, 0).getRowCount());
	}

	/** More levels than the four VaR columns: the four lowest are reported. */
	@Test
	public void reportsTheFourLowestOfMoreConfidenceLevels() {
		TableAdapter data = configuration("Credit VaR five levels", "50", "Gross", "90,95,97,98,99").run();
		assertEquals(4, data.getTable(0, 0).getRowCount());
	}

	/**
	 * A counterparty whose trial migrates to a rating with no curve mapping (so no scenario) can't be valued: the run
	 * ends with no result, not with the counterparty left out and its losses of the trials before in the overall row.
	 */
	@Test
	public void stopsWhenACounterpartyMigratesToARatingWithoutCurves() {
		// Moodys (the counterparties are A2, Baa2 and Ba2): the seed's S&P matrix and curve mapping under Moody's names,
		// the mapping without Aa2, to which A2 migrates in about 7% of the trials
		List<String> sp = Arrays.asList("AA", "A", "BBB", "BB", "D"), moodys = Arrays.asList("Aa2", "A2", "Baa2", "Ba2", "D");
		for (String table : new String[] { "USER_CreditTransitionMatrix", "USER_CreditCurveMapping" }) {
			TableAdapter rows = new TableAdapter(RiskConstants.getIO().runSQL("SELECT * FROM " + table + " WHERE rating_source = 'S&P'"
					+ (table.endsWith("Mapping") ? " AND rating <> 'AA'" : "")));
			for (int r = 0; r < rows.getRowCount(); r++) {
				rows.setString(0, r, "Moodys");
				for (int c = 1; c < 3; c++) {
					if (rows.getColumnType(c) == EnumColType.String) rows.setString(c, r, moodys.get(sp.indexOf(rows.getString(c, r))));
				}
			}
			RiskConstants.getIO().getUserTable(table).insertRows(rows.getTable());
		}
		TableAdapter data = configuration("Credit VaR Moodys", "500", "Gross", "95,99", "2").run();
		assertEquals(0, data.getRowCount());
	}
}
