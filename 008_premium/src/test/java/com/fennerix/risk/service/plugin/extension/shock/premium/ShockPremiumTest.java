/*
 * Registers the ShockPremium plug-in's classes with their extension managers once, then checks two
 * premium shocks against scenarios built by hand from the same market data. One test saves a
 * Standard Deviation risk factor and a VaR definition shock over it, then compares the shocked
 * swap value with one from an explicit per-grid-point shift. The other two tests save
 * PredictiveShock risk factors, with one known input and others predicted. One runs the shock
 * through the ShapeStressTest report, and one applies it directly when a risk factor lies outside
 * the correlation matrix. Each compares deal values with a scenario that scales the predicted grid
 * points by correlation.
 */
package com.fennerix.risk.service.plugin.extension.shock.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.market.Index;
import com.fennerix.openrisk.market.VaRDefinition;
import com.fennerix.openrisk.simulation.EnumModificationIndex;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.Table;
import com.fennerix.risk.api.ConfigurationApi;
import com.fennerix.risk.api.RiskFactorApi;
import com.fennerix.risk.api.ShockApi;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.ConfigurationFieldValue;
import com.fennerix.risk.service.ConfigurationValueItem;
import com.fennerix.risk.service.ElementType;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.SavedConfiguration;
import com.fennerix.risk.service.ShockConfiguration;
import com.fennerix.risk.service.ShockTemplate;
import com.fennerix.risk.service.filesystem.DirectoryPath;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.extension.ExtensionCfgManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.service.plugin.extension.riskfactor.RiskFactorCfgManager;
import com.fennerix.risk.service.plugin.extension.shock.ShockManager;
import com.fennerix.risk.service.plugin.extension.shock.Shockable;
import com.fennerix.risk.service.plugin.report.stresstest.ShapeStressTest;
import com.fennerix.risk.test.ReportRun;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

/**
 * The premium shocks behind the licence check, registered as PluginManager.loadPluggables does for
 * a licensed plug-in: a risk factor made as the Risk Factor Shock Wizard makes it and saved to the
 * risk factor directory, a Standard Deviation shock on a VaR definition made as the VaR definition
 * shock creator makes it, and the shock applied to a scenario.
 */
public class ShockPremiumTest {

	/**
	 * Runs once before any test, so every test relies on the licence flag, the plug-in instances
	 * and the initialized managers set here.
	 */
	@BeforeClass
	public static void register() throws Exception {
		TestHome.attach();
		// ExtensionBase checks the licence; past it as the Risk2 path does (LicenseEnforcer)
		LicenseManager.getInstance().setRisk2();
		// Each item of the ShockPremium plug-in names a class that is loaded, built through its
		// no-argument constructor and given to the extension manager for its kind; a missing class
		// or constructor fails the whole class setup.
		for (PluginItem item : PluginManager.getInstance().getPlugin("ShockPremium").getItemList()) {
			// asSubclass throws a ClassCastException for a class that is not Pluggable, so a wrong
			// item fails here rather than at registration.
			Pluggable pluggable = Class.forName(item.getClassName()).asSubclass(Pluggable.class).getDeclaredConstructor().newInstance();
			ExtensionManager.getExtensionManager(pluggable).addPlugin(pluggable);
		}
		// as PluginManager.reloadPluggables: templates are kept for loaded plug-ins
		ExtensionManager.initializeManagers();
		ExtensionCfgManager.initializeCfgManagers();
	}

	/**
	 * Wraps the strings as one unnamed ConfigurationFieldValue with an item per string, in
	 * argument order and with empty keys; value("1.5") yields a one-element list whose single
	 * field holds the item "1.5".
	 */
	private static List<ConfigurationFieldValue> value(String... values) {
		List<ConfigurationValueItem> items = new ArrayList<ConfigurationValueItem>();
		for (String v : values) {
			items.add(new ConfigurationValueItem("", v));
		}
		return new ArrayList<ConfigurationFieldValue>(Arrays.asList(new ConfigurationFieldValue(items, "")));
	}

	/**
	 * Deal 1001 is the swap whose value the Standard Deviation test expects to rise on a rates
	 * shift up.
	 */
	private static double swapMtm(Scenario scenario) {
		return dealMtm(scenario, 1001);
	}

	/**
	 * Adds BaseMtm to the scenario's result types, runs a fresh simulation of that one scenario
	 * over the deals of query 1, and scans the result rows for the deal number. A missing deal
	 * raises an AssertionError instead of yielding a value that could pass by chance.
	 */
	private static double dealMtm(Scenario scenario, int deal) {
		Simulation sim = RiskConstants.getSimulation().createSimulation("");
		scenario.getResultTypes().add(EnumResultType.BaseMtm);
		sim.addScenario(scenario);
		// get(0) takes the results of the only scenario added.
		Table t = sim.run(RiskConstants.getIO().getQueries().getQuery(1).execute()).get(0).getResultsForType(EnumResultType.BaseMtm);
		for (int row = 0; row < t.getRowCount(); row++) {
			if (t.getInt(0, row) == deal) {
				// The BaseMtm column is addressed by the result type's numeric value written as a
				// string.
				return t.getDouble("" + EnumResultType.BaseMtm.getValue(), row);
			}
		}
		throw new AssertionError("no deal " + deal);
	}

	@Test
	public void standardDeviationShockOnASavedRiskFactorShiftsTheCurveBySigmas() {
		ShockTemplate template = (ShockTemplate) ShockApi.getInstance().getTemplate("StandardDeviation");
		assertNotNull(template);

		// the Risk Factor Shock Wizard's OK: created for the template, its fields set, saved
		SavedConfiguration rf = RiskFactorApi.getInstance().createConfiguration(template.getName(), "USD 3 sigma");
		// Together with the next line this sets the multiplier the by-hand check uses: each sigma
		// times 1.5 times 2.
		ConfigurationApi.getInstance().setFieldValue(rf.getConfiguration(), ConfigurationFieldType.USER_DEFINED, "Volatility Scaling Factor", value("1.5"));
		ConfigurationApi.getInstance().setFieldValue(rf.getConfiguration(), ConfigurationFieldType.USER_DEFINED, "Standard Deviations", value("2"));
		ConfigurationApi.getInstance().setFieldValue(rf.getConfiguration(), ConfigurationFieldType.INDEXES, "", value("USD-SOFR"));
		// The returned file id is how the shock below refers to this risk factor.
		int rfId = RiskFactorApi.getInstance().saveConfiguration(rf.getFileId());
		assertTrue("saved with a file id", rfId > 0);
		// Holds only while this is the one risk factor saved for the StandardDeviation template.
		assertEquals(Arrays.asList("USD 3 sigma"), RiskFactorApi.getInstance().getRiskFactorNames(template));
		boolean reread = false;
		for (SavedConfiguration c : RiskUtilities.getExtensionConfigurations(DirectoryPath.RISK_FACTORS)) {
			// Any configuration read back with the saved id and the StandardDeviation parent sets
			// the flag; later ones cannot clear it.
			reread |= c.getFileId() == rfId && c.getConfiguration().getParentName().equals("StandardDeviation");
		}
		assertTrue("read back from the risk factor directory", reread);

		// the VaR definition shock creator: the VaR definition and the chosen risk factors
		SavedConfiguration shockCfg = ShockApi.getInstance().createConfiguration(ElementType.VAR_DEFINITION, "StandardDeviation", "Rates 3 sigma", true);
		List<ConfigurationFieldValue> riskFactors = new ArrayList<ConfigurationFieldValue>();
		// The risk factor shock field carries two named values: VaRDef selects VaR definition 1
		// and RiskFactors lists the saved risk factor ids as strings.
		riskFactors.add(new ConfigurationFieldValue(new ArrayList<ConfigurationValueItem>(Arrays.asList(new ConfigurationValueItem("", "1"))), "VaRDef"));
		riskFactors.add(new ConfigurationFieldValue(new ArrayList<ConfigurationValueItem>(Arrays.asList(new ConfigurationValueItem("", "" + rfId))), "RiskFactors"));
		ConfigurationApi.getInstance().setFieldValue(shockCfg.getConfiguration(), ConfigurationFieldType.RISK_FACTOR_SHOCKS, "", riskFactors);
		assertTrue(ShockApi.getInstance().saveConfiguration(shockCfg) > 0);

		Scenario shocked = RiskConstants.getSimulation().createScenario("Rates 3 sigma");
		Shockable shock = ShockManager.getInstance().getShock("StandardDeviation");
		// initialize has to come before modifyScenario, which applies the configured shift to the
		// scenario.
		shock.initialize("Rates 3 sigma", (ShockConfiguration) shockCfg.getConfiguration());
		shock.modifyScenario(shocked);

		// the same shift by hand: each USD-SOFR grid point of the VaR definition up by sigma x 1.5 x 2
		VaRDefinition varDef = RiskConstants.getMarket().retrieveVaRDefinition(1);
		TableAdapter gpts = new TableAdapter(varDef.getGridPointDataTable());
		Index sofr = RiskConstants.getMarketObject().getIndex("USD-SOFR");
		Scenario byHand = RiskConstants.getSimulation().createScenario("by hand");
		int shifted = 0;
		for (int row = 0; row < gpts.getRowCount(); row++) {
			if (gpts.getInt(gpts.getColumnIndex("index_id"), row) == sofr.getId()) {
				// For a grid point whose gpt_sigma is 0.10 the shift is 0.10 × 1.5 × 2 = 0.3,
				// written below as "+0.3".
				double shift = gpts.getDouble(gpts.getColumnIndex("gpt_sigma"), row) * 1.5 * 2;
				assertTrue(shift > 0);
				byHand.setValue(EnumModificationIndex.Input, sofr, gpts.getString(gpts.getColumnIndex("gpt_label"), row),
						"+" + RiskConstants.formatDouble(shift));
				shifted++;
			}
		}
		// More than one shifted point ensures the shock is compared over a curve, not a single
		// grid point.
		assertTrue(shifted > 1);
		double base = swapMtm(RiskConstants.getSimulation().createScenario("Base"));
		double after = swapMtm(shocked);
		assertTrue("the USD swap paying fixed gains: " + base + " -> " + after, after > base);
		// The shocked scenario must price the swap as the explicit per-point shifts do, to 1e-6.
		assertEquals(swapMtm(byHand), after, 1e-6);
	}

	/**
	 * Saves a PredictiveShock risk factor on one index with the given input shock and returns its
	 * file id. The start and end dates are set only when start is non-null, so a null start leaves
	 * both unset whatever end is.
	 */
	private static int riskFactor(String name, String index, String inputShock, String start, String end) {
		SavedConfiguration rf = RiskFactorApi.getInstance().createConfiguration("PredictiveShock", name);
		ConfigurationApi.getInstance().setFieldValue(rf.getConfiguration(), ConfigurationFieldType.USER_DEFINED, "Input Shock", value(inputShock));
		ConfigurationApi.getInstance().setFieldValue(rf.getConfiguration(), ConfigurationFieldType.INDEXES, "", value(index));
		if (start != null) {
			ConfigurationApi.getInstance().setFieldValue(rf.getConfiguration(), ConfigurationFieldType.START_DATE, "", value(start));
			ConfigurationApi.getInstance().setFieldValue(rf.getConfiguration(), ConfigurationFieldType.END_DATE, "", value(end));
		}
		return RiskFactorApi.getInstance().saveConfiguration(rf.getFileId());
	}

	/** A PredictiveShock on VaR definition 1 over the saved risk factors, as its shock creator makes it (not yet saved). */
	private static SavedConfiguration predictiveShock(String name, int... riskFactorIds) {
		SavedConfiguration shockCfg = ShockApi.getInstance().createConfiguration(ElementType.VAR_DEFINITION, "PredictiveShock", name, true);
		// Decomposition method is fixed at "0" for every shock this helper builds.
		ConfigurationApi.getInstance().setFieldValue(shockCfg.getConfiguration(), ConfigurationFieldType.DECOMPOSITION_METHOD, "", value("0"));
		List<ConfigurationValueItem> ids = new ArrayList<ConfigurationValueItem>();
		// Risk factor ids go into the RiskFactors value in argument order.
		for (int id : riskFactorIds) {
			ids.add(new ConfigurationValueItem("", "" + id));
		}
		List<ConfigurationFieldValue> riskFactors = new ArrayList<ConfigurationFieldValue>();
		riskFactors.add(new ConfigurationFieldValue(new ArrayList<ConfigurationValueItem>(Arrays.asList(new ConfigurationValueItem("", "1"))), "VaRDef"));
		riskFactors.add(new ConfigurationFieldValue(ids, "RiskFactors"));
		ConfigurationApi.getInstance().setFieldValue(shockCfg.getConfiguration(), ConfigurationFieldType.RISK_FACTOR_SHOCKS, "", riskFactors);
		// Returned unsaved; each caller saves it before use.
		return shockCfg;
	}

	@Test
	public void shapeStressTestWithAPredictiveShockMovesTheUnknownGridPointsByTheirCorrelation() throws Exception {
		// Makes ShapeStressTest available under the StressTest group before the report is run.
		ReportRun.register("StressTest", ShapeStressTest.class);
		// USD-SOFR 1Y (the only grid point ending in Dec 2027) up 10%; every EUR-ESTR grid point predicted
		int known = riskFactor("USD 1Y +10%", "USD-SOFR", "10", "Dec 1, 2027", "Dec 31, 2027");
		// An empty input shock and no dates mark this risk factor as one to predict rather than
		// one given.
		int predicted = riskFactor("EUR predicted", "EUR-ESTR", "", null, null);
		int shockId = ShockApi.getInstance().saveConfiguration(predictiveShock("USD 1Y predicts EUR", known, predicted));

		// Runs the stress report on query 1 with actual values, the saved shock referenced by name
		// and file id, and a flat grouping by internal portfolio, reading the output as CSV rows.
		TableAdapter data = new ReportRun("ShapeStressTest", "SST predicted").csvRows().set(ConfigurationFieldType.QUERY, "1")
				.set(ConfigurationFieldType.VALUE_REPRESENTATION, "Actual")
				.set(ConfigurationFieldType.CURVE_SHOCKS, "", ReportRun.value("USD 1Y predicts EUR", "", "" + shockId))
				.set(ConfigurationFieldType.GROUPING_HIERARCHY, "", ReportRun.value("Flat", "", "Internal Portfolio")).run();

		// by hand: a known shock of 10% predicts rho x 10% on a grid point whose returns correlate by rho with it
		Table corr = RiskConstants.getMarket().retrieveVaRDefinition(1).getCorrelationMatrixTable();
		Index sofr = RiskConstants.getMarketObject().getIndex("USD-SOFR"), estr = RiskConstants.getMarketObject().getIndex("EUR-ESTR");
		Scenario byHand = RiskConstants.getSimulation().createScenario("by hand");
		// A factor of 1.1 on the effective 1Y point is the known 10% move.
		byHand.setValue(EnumModificationIndex.Effective, sofr, "1Y", "*" + RiskConstants.formatDouble(1.1));
		// The column is the known grid point and the row the predicted one, so rho is their
		// correlation.
		double rho = corr.getDouble("USD-SOFR|1Y", corr.getRowId("EUR-ESTR|1Y"));
		// A partial correlation keeps the predicted move apart from both no move and the full 10%.
		assertTrue("a partial correlation: " + rho, Math.abs(rho) > 0.01 && Math.abs(rho) < 0.99);
		for (com.fennerix.openrisk.market.GridPoint g : estr.getActiveGridPoints()) {
			// Every EUR-ESTR grid point must share the 1Y correlation, which is why one rho serves
			// all of them; with rho 0.6 each factor would be 1 + 0.6 × 10 / 100 = 1.06.
			assertEquals(rho, corr.getDouble("USD-SOFR|1Y", corr.getRowId("EUR-ESTR|" + g.getName())), 1e-12);
			byHand.setValue(EnumModificationIndex.Effective, estr, g.getName(), "*" + RiskConstants.formatDouble(1 + rho * 10 / 100));
		}
		double eurSwap = dealMtm(byHand, 1006);
		// The EUR swap must move by more than 1 so that matching the report is not trivially true.
		assertTrue(Math.abs(eurSwap - dealMtm(RiskConstants.getSimulation().createScenario("Base"), 1006)) > 1.0);
		for (int deal : new int[] { 1001, 1006 }) {
			int row = -1;
			// Advances to the first row holding the deal number.
			while (data.getInt(data.getColumnIndex("deal_num"), ++row) != deal) {
			}
			// scen_1 is the report's deal value under the shock, compared with the by-hand
			// scenario.
			assertEquals(dealMtm(byHand, deal), data.getDouble(data.getColumnIndex("scen_1"), row), 1e-6);
		}
	}

	@Test
	public void predictiveShockSkipsAGridPointTheCorrelationMatrixLacks() {
		// WTI is not in the VaR definition, so its grid points are not in the correlation matrix
		int known = riskFactor("USD 1Y +10% (with WTI)", "USD-SOFR", "10", "Dec 1, 2027", "Dec 31, 2027");
		int predicted = riskFactor("EUR predicted (with WTI)", "EUR-ESTR", "", null, null);
		// A third risk factor on WTI, whose grid points the correlation matrix lacks.
		int wti = riskFactor("WTI predicted", "WTI", "", null, null);
		SavedConfiguration shockCfg = predictiveShock("USD 1Y predicts EUR and WTI", known, predicted, wti);
		// The shock must save even with a risk factor outside the matrix.
		assertTrue(ShockApi.getInstance().saveConfiguration(shockCfg) > 0);

		Scenario shocked = RiskConstants.getSimulation().createScenario("USD 1Y predicts EUR and WTI");
		Shockable shock = ShockManager.getInstance().getShock("PredictiveShock");
		shock.initialize("USD 1Y predicts EUR and WTI", (ShockConfiguration) shockCfg.getConfiguration());
		shock.modifyScenario(shocked);

		// the EUR grid points are predicted as without WTI, by rho x 10%; WTI is left as it is
		Table corr = RiskConstants.getMarket().retrieveVaRDefinition(1).getCorrelationMatrixTable();
		Index estr = RiskConstants.getMarketObject().getIndex("EUR-ESTR");
		Scenario byHand = RiskConstants.getSimulation().createScenario("by hand, EUR");
		for (com.fennerix.openrisk.market.GridPoint g : estr.getActiveGridPoints()) {
			// Here each grid point's own correlation with USD-SOFR 1Y is read rather than assumed
			// equal.
			double rho = corr.getDouble("USD-SOFR|1Y", corr.getRowId("EUR-ESTR|" + g.getName()));
			byHand.setValue(EnumModificationIndex.Effective, estr, g.getName(), "*" + RiskConstants.formatDouble(1 + rho * 10 / 100));
		}
		// Matching the by-hand value shows the WTI risk factor neither stopped the shock nor
		// changed the EUR prediction.
		assertEquals(dealMtm(byHand, 1006), dealMtm(shocked, 1006), 1e-6);
	}
}
