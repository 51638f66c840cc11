/*
 * Tests the "Full" and "Gross" netting plug-ins end to end. register loads each NettingBasic item
 * into its extension manager and runs one base scenario over saved query 1, keeping the results in
 * a static field that every helper reads, so it must run before any test. applied builds a
 * Nettable from a configured netting type, gives it the deal-to-counterparty table from
 * summaryGroupInfo, then the run's deal results and trial MTMs. The tests compare its netted
 * tables and exposures with sums that expected recomputes directly from the raw results.
 */
package com.fennerix.risk.service.plugin.extension.netting.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.service.Configuration;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.configuration.CfgUtilities;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.service.plugin.extension.netting.Nettable;
import com.fennerix.risk.service.plugin.extension.netting.NettingManager;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;

/**
 * The basic netting types behind the licence check: registered from the registry entry as
 * PluginManager.loadPluggables does for a licensed plug-in, chosen in a report's Netting Type field
 * (the names the field lists) and applied to the deals' MTM and Monte Carlo trials by external legal
 * entity, as CreditLiquidityVaR applies them.
 */
public class NettingBasicTest {

	/**
	 * Set once by register; the helpers depend on it holding TranListing, BaseMtm and
	 * MonteCarloVaRTrialsMtms results.
	 */
	private static RevalResults results;

	@BeforeClass
	public static void register() throws Exception {
		TestHome.attach();
		// ExtensionBase checks the licence; past it as the Risk2 path does (LicenseEnforcer)
		LicenseManager.getInstance().setRisk2();
		// Each item names a Pluggable class, built through its no-argument constructor and handed
		// to the manager for its kind, so NettingManager can later find the netting types by name.
		for (PluginItem item : PluginManager.getInstance().getPlugin("NettingBasic").getItemList()) {
			Pluggable pluggable = Class.forName(item.getClassName()).asSubclass(Pluggable.class).getDeclaredConstructor().newInstance();
			ExtensionManager.getExtensionManager(pluggable).addPlugin(pluggable);
		}
		Simulation sim = RiskConstants.getSimulation().createSimulation("");
		Scenario base = RiskConstants.getSimulation().createScenario("Base");
		// TranListing feeds the deal list in summaryGroupInfo, BaseMtm the MTM sums in expected,
		// and the trial MTMs both the netting and the trial sums.
		base.getResultTypes().add(EnumResultType.TranListing);
		base.getResultTypes().add(EnumResultType.BaseMtm);
		base.getResultTypes().add(EnumResultType.MonteCarloVaRTrialsMtms);
		sim.addScenario(base);
		// The simulation has a single scenario, so get(0) is its results.
		results = sim.run(RiskConstants.getIO().getQueries().getQuery(1).execute()).get(0);
	}

	/** Deal number, external legal entity and its id of the deals, as the summary group info result gives them. */
	static TableAdapter summaryGroupInfo() {
		String group = EnumSummaryGroup.ExternalLegalEntity.getName();
		// the deals of the run, one row each
		TableAdapter deals = new TableAdapter(results.getResultsForType(EnumResultType.TranListing)).getDistinctValues("deal_num");
		// Starting with 0 keeps the IN clause valid SQL even when no deal is listed; deals 1001
		// and 1003 give "0,1001,1003".
		StringBuilder in = new StringBuilder("0");
		for (int row = 0; row < deals.getRowCount(); row++) {
			in.append(",").append(deals.getInt(0, row));
		}
		// Only rows with current_flag 1 are taken, and each deal's external legal entity id is
		// joined to the party table to get its short name.
		TableAdapter info = new TableAdapter(RiskConstants.getIO().runSQL(
				"SELECT t.deal_tracking_num, p.short_name, t.external_lentity FROM ab_tran t, party p"
						+ " WHERE p.party_id = t.external_lentity AND t.current_flag = 1 AND t.deal_tracking_num IN (" + in + ")"));
		// The renamed headers carry the group's own name, and that name plus " ID" for the id,
		// matching the summary group info layout handed to populateSummaryGroups.
		info.setColumnName(0, "Deal Number");
		info.setColumnName(1, group);
		info.setColumnName(2, group + " ID");
		return info;
	}

	/** The field's value read as CreditLiquidityVaR reads it, then the netting applied to the run's results. */
	static Nettable applied(String nettingType) {
		Configuration cfg = new Configuration();
		// Writing the type and reading it back through CfgUtilities sends the name through the
		// same field path a report uses before getNetting looks it up.
		CfgUtilities.setFieldValue(cfg, ConfigurationFieldType.NETTING_TYPE, "", "", nettingType);
		Nettable netting = NettingManager.getInstance().getNetting(CfgUtilities.getFieldValueAsString(cfg, ConfigurationFieldType.NETTING_TYPE));
		List<SummaryGroupBase> groups = new ArrayList<SummaryGroupBase>();
		groups.add(new SummaryGroupBase(EnumSummaryGroup.ExternalLegalEntity));
		// The counterparty groups are populated before initialize receives the per-deal results
		// and the trial MTMs.
		netting.populateSummaryGroups(groups, summaryGroupInfo());
		netting.initialize(new TableAdapter(results.getResultsForClass(EnumResultClass.Tran)),
				new TableAdapter(results.getResultsGen(EnumResultType.MonteCarloVaRTrialsMtms, 0, 0, 0)), false);
		return netting;
	}

	/** Per counterparty: {sum of MTM, sum of positive MTM} of its deals, and trial 1's sums likewise. */
	static Map<String, double[]> expected() {
		TableAdapter info = summaryGroupInfo();
		TableAdapter mtm = new TableAdapter(results.getResultsForType(EnumResultType.BaseMtm));
		TableAdapter trials = new TableAdapter(results.getResultsGen(EnumResultType.MonteCarloVaRTrialsMtms, 0, 0, 0));
		Map<String, double[]> sums = new HashMap<String, double[]>();
		for (int row = 0; row < info.getRowCount(); row++) {
			int deal = info.getInt(0, row);
			// The key is the group name, a colon and the party short name, the same form the
			// netted tables use as column headings.
			String key = EnumSummaryGroup.ExternalLegalEntity.getName() + ":" + info.getString(1, row);
			double v = 0;
			// All of the deal's BaseMtm rows are added, so a deal with several rows is counted in
			// full.
			for (int r = 0; r < mtm.getRowCount(); r++) {
				if (mtm.getInt(mtm.getColumnIndex("deal_num"), r) == deal) {
					v += mtm.getDouble(mtm.getColumnIndex("" + EnumResultType.BaseMtm.getValue()), r);
				}
			}
			// Trial 1 is row 0 of the deal's own column, headed "Deal:\n" plus the deal number,
			// for example "Deal:\n1001".
			double t = trials.getDouble(trials.getColumnIndex("Deal:\n" + deal), 0);
			// Slots 0 to 3 hold the net MTM, the positive-only MTM, and the same two for the
			// trial. Clipping happens per deal, so deals of +5 and -3 give a net of 2 and a gross
			// of 5.
			double[] s = sums.containsKey(key) ? sums.get(key) : new double[4];
			s[0] += v;
			s[1] += Math.max(v, 0);
			s[2] += t;
			s[3] += Math.max(t, 0);
			sums.put(key, s);
		}
		return sums;
	}

	@Test
	public void fullAndGrossNetTheDealsByCounterparty() {
		assertTrue(NettingManager.getInstance().getPluginNames().containsAll(Arrays.asList("Full", "Gross")));
		Map<String, double[]> expected = expected();
		// Needs at least two counterparties, so a netting that lumps everything into one column
		// fails.
		assertTrue("several counterparties", expected.size() > 1);

		Nettable full = applied("Full");
		TableAdapter fullMtm = full.getNetMTMTable();
		TableAdapter fullTrials = full.getNetTrialsTable();
		// Full netting gives exactly one MTM column per counterparty.
		assertEquals(expected.size(), fullMtm.getColumnCount());
		for (Map.Entry<String, double[]> e : expected.entrySet()) {
			assertEquals(e.getKey(), e.getValue()[0], fullMtm.getDouble(fullMtm.getColumnIndex(e.getKey()), 0), 1e-6);
			assertEquals(e.getKey(), e.getValue()[2], fullTrials.getDouble(fullTrials.getColumnIndex(e.getKey()), 0), 1e-6);
		}
		// At the single 95% level, one PFE row per counterparty.
		TableAdapter pfe = full.computeNettedPFE(Arrays.asList(0.95));
		assertEquals(expected.size(), pfe.getRowCount());

		Nettable gross = applied("Gross");
		TableAdapter grossMtm = gross.getNetMTMTable();
		TableAdapter grossTrials = gross.getNetTrialsTable();
		boolean differs = false;
		for (Map.Entry<String, double[]> e : expected.entrySet()) {
			assertEquals(e.getKey(), e.getValue()[1], grossMtm.getDouble(grossMtm.getColumnIndex(e.getKey()), 0), 1e-6);
			assertEquals(e.getKey(), e.getValue()[3], grossTrials.getDouble(grossTrials.getColumnIndex(e.getKey()), 0), 1e-6);
			// A gap of more than 1 between a counterparty's net and positive-only sums means it
			// has a deal with negative MTM, which is the only case where Gross and Full differ.
			differs |= Math.abs(e.getValue()[0] - e.getValue()[1]) > 1;
		}
		assertTrue("a counterparty has deals of both signs", differs);
		// the expected exposure counts positive trial values only
		TableAdapter ee = gross.computeExpectedExposure();
		for (int row = 0; row < ee.getRowCount(); row++) {
			assertTrue(ee.getDouble(ee.getColumnIndex("exposure"), row) >= 0);
		}
	}

	@Test
	public void reversePfeMirrorsThePfeQuantile() {
		Nettable full = applied("Full");
		TableAdapter trials = full.getNetTrialsTable();
		TableAdapter pfe = full.computeNettedPFE(Arrays.asList(0.95));
		for (int row = 0; row < pfe.getRowCount(); row++) {
			// The key is rebuilt from the row's group type and item, so it matches the heading of
			// that counterparty's netted trial column.
			String key = pfe.getString(pfe.getColumnIndex("sum_grp_type"), row) + ":" + pfe.getString(pfe.getColumnIndex("sum_grp_item"), row);
			double[] sorted = trials.getColumnValuesAsDouble(trials.getColumnIndex(key));
			Arrays.sort(sorted);
			int k = (int) (0.95 * sorted.length);
			// With 100 trials, k is 95. The check compares sorted[5] with sorted[6], so an
			// off-by-one in the reverse rank would land on a different value and fail.
			assertTrue("enough trials for distinct ranks", sorted.length > 2 && sorted[sorted.length - k] != sorted[sorted.length - k + 1]);
			// the k-th smallest trial, and its mirror, the k-th largest
			assertEquals(key, sorted[k - 1], pfe.getDouble(pfe.getColumnIndex("exposure1"), row), 1e-9);
			// With 100 trials, exposure1 is sorted[94], the 95th smallest, and reverse_exposure1
			// is sorted[5], the 95th largest.
			assertEquals(key, sorted[sorted.length - k], pfe.getDouble(pfe.getColumnIndex("reverse_exposure1"), row), 1e-9);
		}
	}
}
