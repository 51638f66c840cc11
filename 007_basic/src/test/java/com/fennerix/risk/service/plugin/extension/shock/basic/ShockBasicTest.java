package com.fennerix.risk.service.plugin.extension.shock.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.simulation.EnumConfiguration;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.common.enums.EnumPricingMethod;
import com.fennerix.risk.common.enums.EnumPvDate;
import com.fennerix.risk.common.enums.EnumYesNo;
import com.fennerix.risk.common.enums.ShockMethod;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockCfgManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockManager;
import com.fennerix.risk.service.plugin.extension.shock.Shockable;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;
import com.fennerix.risk.service.ShockScenario;

/**
 * The basic shocks behind the licence check: registered from the registry entry as
 * PluginManager.loadPluggables does for a licensed plug-in, their templates read by ShockManager,
 * a shock made and saved as the shock creator does on OK, read back from the shock directory and
 * applied to a scenario as StressTestMatrix applies it.
 */
public class ShockBasicTest {

	/**
	 * Runs once for the class. Both tests look up templates and shocks in the managers this fills,
	 * so all registration finishes before either test.
	 */
	@BeforeClass
	public static void register() throws Exception {
		// Attached before the licence and plug-in calls below, which all run against it.
		TestHome.attach();
		// ExtensionBase checks the licence; past it as the Risk2 path does (LicenseEnforcer)
		LicenseManager.getInstance().setRisk2();
		for (String id : new String[] { "ShockBasic" }) {
			for (PluginItem item : PluginManager.getInstance().getPlugin(id).getItemList()) {
				// Each item's class must be a Pluggable with a no-argument constructor reachable
				// here. Otherwise asSubclass or getDeclaredConstructor throws, and the class setup
				// fails.
				Pluggable pluggable = Class.forName(item.getClassName()).asSubclass(Pluggable.class).getDeclaredConstructor().newInstance();
				// Added before initializeManagers, so the templates of these plug-ins are the ones
				// kept.
				ExtensionManager.getExtensionManager(pluggable).addPlugin(pluggable);
			}
		}
		// as PluginManager.reloadPluggables: templates are kept for loaded plug-ins
		ExtensionManager.initializeManagers();
		ExtensionCfgManager.initializeCfgManagers();
	}

	/**
	 * Builds one field value from alternating key/value pairs. For example, value("All", "k1",
	 * "v1", "k2", "v2") gives two items under the name "All". An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key. No pairs gives a value with no items.
	 */
	private static ConfigurationFieldValue value(String name, String... keysAndValues) {
		List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			items.add(new ConfigurationValueItem(keysAndValues[i], keysAndValues[i + 1]));
		}
		return new ConfigurationFieldValue(items, name);
	}

	/** Base MTM of the deals (1001 USD swap paying fixed, on USD-SOFR; 1003 EUR FX forward; 1010 USD-SOFR cap), saved query 1. */
	private static double[] mtm(Scenario scenario, int... deals) {
		// A fresh simulation per call, so the base run and the shocked run never share a scenario.
		Simulation sim = RiskConstants.getSimulation().createSimulation("");
		// Changes the caller's scenario: BaseMtm is added to its result types.
		scenario.getResultTypes().add(EnumResultType.BaseMtm);
		sim.addScenario(scenario);
		// Only the first result is read, since the simulation holds just the one scenario added
		// above. Query 1 supplies the deals.
		Table t = sim.run(RiskConstants.getIO().getQueries().getQuery(1).execute()).get(0).getResultsForType(EnumResultType.BaseMtm);
		double[] mtm = new double[deals.length];
		// Column 0 holds the deal number. A deal with no row keeps 0.0 in its slot, and a deal
		// with several rows keeps the last one.
		for (int row = 0; row < t.getRowCount(); row++) {
			for (int i = 0; i < deals.length; i++) {
				if (t.getInt(0, row) == deals[i]) {
					// The value column is named by the result type's numeric value as a string.
					mtm[i] = t.getDouble("" + EnumResultType.BaseMtm.getValue(), row);
				}
			}
		}
		return mtm;
	}

	/**
	 * Saves the shock, reads it back from the shock directory as at start, and applies it as chosen in a
	 * report's shock field under the name, as StressTestMatrix applies it.
	 */
	private static Scenario savedReadBackAndApplied(SavedConfiguration saved, String parent, ElementType type, String name) {
		// Saved first: the returned file id is what the read-back loop matches and what the report
		// field refers to.
		int fileId = ShockApi.getInstance().saveConfiguration(saved);
		assertTrue("saved with a file id", fileId > 0);
		SavedConfiguration reread = null;
		// Every shock file in the directory is read back. If the id occurs more than once, the
		// last match wins.
		for (SavedConfiguration c : RiskUtilities.getExtensionConfigurations(DirectoryPath.SHOCK)) {
			if (c.getFileId() == fileId) {
				reread = c;
			}
		}
		assertNotNull(reread);
		// The parent name must survive the round trip, because the shock is looked up by it below.
		assertEquals(parent, reread.getConfiguration().getParentName());
		assertEquals(type, ((ShockConfiguration) reread.getConfiguration()).getElementType());
		Configuration report = new Configuration();
		// The curve-shock field holds one value named after the shock, with the file id as its
		// only item. getShockScenarios turns that id back into saved configurations.
		CfgUtilities.setFieldValue(report, ConfigurationFieldType.CURVE_SHOCKS, "", "", Arrays.asList(value(name, "", "" + fileId)));
		List<ShockScenario> shocks = CfgUtilities.getShockScenarios(report);
		assertEquals(1, shocks.size());
		Scenario shocked = RiskConstants.getSimulation().createScenario(name);
		for (SavedConfiguration shockCfg : shocks.get(0).getSavedConfiguration()) {
			// The shock registered under the parent name is used, so its template must have been
			// loaded in register.
			Shockable shock = ShockManager.getInstance().getShock(shockCfg.getConfiguration().getParentName());
			// initialize comes before modifyScenario. Every configuration of the shock scenario
			// modifies the same scenario, in order.
			shock.initialize(name, (ShockConfiguration) shockCfg.getConfiguration());
			shock.modifyScenario(shocked);
		}
		return shocked;
	}

	@Test
	public void basicShockIsMadeSavedReloadedAndShiftsTheCurve() {
		assertTrue(ShockManager.getInstance().getTemplateNames(ElementType.INDEX).contains("BasicShock"));
		assertNotNull(ShockManager.getInstance().getMappingTemplate());

		// the shock creator's OK: created from the template, the creator's and the template's fields set, saved
		SavedConfiguration saved = ShockApi.getInstance().createConfiguration(ElementType.INDEX, "BasicShock", "USD +25bp", true);
		Configuration cfg = saved.getConfiguration();
		ConfigurationApi.getInstance().setFieldValue(cfg, ConfigurationFieldType.MODIFICATION_TYPE, "",
				Arrays.asList(value("", "", EnumModificationIndex.Input.name())));
		ConfigurationApi.getInstance().setFieldValue(cfg, ConfigurationFieldType.INDEXES, "", Arrays.asList(value("", "", "USD-SOFR")));
		// one grid point setting tab as GridPointSettings.getValue gives it: all grid points, +0.25
		ConfigurationApi.getInstance().setFieldValue(cfg, ConfigurationFieldType.GRIDPOINT_SETTINGS, "", Arrays.asList(value("All",
				"USER_DEFINED|Shock Value", "0.25", "SHOCK_METHOD", ShockMethod.ADDITION.getName())));
		Scenario shocked = savedReadBackAndApplied(saved, "BasicShock", ElementType.INDEX, "USD +25bp");
		double[] base = mtm(RiskConstants.getSimulation().createScenario("Base"), 1001, 1003);
		double[] after = mtm(shocked, 1001, 1003);
		// the swap pays fixed 3.50: rates 25bp up raise its value
		assertTrue("the USD swap is revalued up: " + base[0] + " -> " + after[0], after[0] - base[0] > 1000);
	}

	@Test
	public void dateShockAsItsDialogMakesItMovesTheScenarioDate() {
		assertTrue(ShockManager.getInstance().getTemplateNames(ElementType.DATE).contains("DateShock"));

		// DateShockCreator's OK: created from the template, then its parseGUI fields with the dialog's defaults
		// (pricing method "Historical & Reset to Scenario", market data not rolled, PV to scenario date, EOD)
		SavedConfiguration saved = ShockApi.getInstance().createConfiguration(ElementType.DATE, "DateShock", "Date +1y", true);
		Configuration cfg = saved.getConfiguration();
		ConfigurationApi api = ConfigurationApi.getInstance();
		api.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, "Scenario Date", "1y");
		api.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, "Pricing Method", String.valueOf(EnumPricingMethod.HIST_RESET_SCEN.getValue()));
		api.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, "Historical Date", "");
		api.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, "Reset Date", "");
		api.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED_CHECKBOX, "Roll Market Data", String.valueOf(EnumYesNo.NO.getValue()));
		api.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, "PV Date", String.valueOf(EnumPvDate.PV_TO_SCENARIO.getValue()));
		api.setFieldValue(cfg, ConfigurationFieldType.USER_DEFINED, "BOD EOD", String.valueOf(EnumYesNo.NO.getValue()));
		Scenario shocked = savedReadBackAndApplied(saved, "DateShock", ElementType.DATE, "Date +1y");
		// The PV Date choice reaches the scenario as the enum's name, not the numeric value set
		// above.
		assertEquals(EnumPvDate.PV_TO_SCENARIO.getName(), shocked.getConfigurationField(EnumConfiguration.Date, "", "PV Date").getValueAsString());
		double[] base = mtm(RiskConstants.getSimulation().createScenario("Base"), 1001, 1003);
		double[] after = mtm(shocked, 1001, 1003);
		// business date 2026-12-12 + 1y is past the EUR forward's maturity (2027-06-18): no discounting left,
		// BaseMtm = N (spot - K) x spot = 2,000,000 x (1.09 - 1.085) x 1.09
		assertEquals(2000000 * (1.09 - 1.085) * 1.09, after[1], 1e-6);
		// on the business date it is discounted over half a year
		assertTrue("the EUR forward was discounted: " + base[1] + " -> " + after[1], base[1] > 0.9 * after[1] && base[1] < after[1] - 100);
	}
}
