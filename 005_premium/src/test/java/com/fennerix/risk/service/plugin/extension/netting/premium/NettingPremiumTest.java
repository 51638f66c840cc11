/*
 * Tests the FullByBranch and FullByPartyAgreement netting plug-ins. register loads the
 * NettingPremium items into their extension managers and runs one base scenario over saved query
 * 1. The test builds the deal-to-counterparty table itself, then for each type nets the run's
 * results and checks that the counterparty columns add up to the deals' total, both in MTM and in
 * every tenth trial. Finally it calls FullByPartyAgreement's addExtraInfo on a two-row table keyed
 * by deal and checks the counterparty and agreement columns it fills.
 */
package com.fennerix.risk.service.plugin.extension.netting.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fennerix.openrisk.simulation.EnumResultClass;
import com.fennerix.openrisk.simulation.EnumResultType;
import com.fennerix.openrisk.simulation.RevalResults;
import com.fennerix.openrisk.simulation.Scenario;
import com.fennerix.openrisk.simulation.Simulation;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.common.enums.EnumSummaryGroup;
import com.fennerix.risk.service.PluginItem;
import com.fennerix.risk.service.license.LicenseManager;
import com.fennerix.risk.service.plugin.Pluggable;
import com.fennerix.risk.service.plugin.PluginManager;
import com.fennerix.risk.service.plugin.extension.ExtensionManager;
import com.fennerix.risk.service.plugin.extension.netting.Nettable;
import com.fennerix.risk.service.plugin.extension.netting.NettingManager;
import com.fennerix.risk.service.plugin.extension.sumgroup.SummaryGroupBase;
import com.fennerix.risk.test.TestHome;
import com.fennerix.risk.util.RiskConstants;

/**
 * The premium netting types behind the licence check, registered as PluginManager.loadPluggables
 * does for a licensed plug-in: full netting of the deals' MTM and trials by counterparty, and the agreement
 * columns they add to an exposure table.
 */
public class NettingPremiumTest {

	/**
	 * Set once by register and read by the test for its deal list, MTMs and trials.
	 */
	private static RevalResults results;

	@BeforeClass
	public static void register() throws Exception {
		TestHome.attach();
		// ExtensionBase checks the licence; past it as the Risk2 path does (LicenseEnforcer)
		LicenseManager.getInstance().setRisk2();
		// Each item names a Pluggable class, built through its no-argument constructor and
		// registered with the manager for its kind, which makes both types reachable through
		// NettingManager.
		for (PluginItem item : PluginManager.getInstance().getPlugin("NettingPremium").getItemList()) {
			Pluggable pluggable = Class.forName(item.getClassName()).asSubclass(Pluggable.class).getDeclaredConstructor().newInstance();
			ExtensionManager.getExtensionManager(pluggable).addPlugin(pluggable);
		}
		Simulation sim = RiskConstants.getSimulation().createSimulation("");
		Scenario base = RiskConstants.getSimulation().createScenario("Base");
		base.getResultTypes().add(EnumResultType.TranListing);
		base.getResultTypes().add(EnumResultType.BaseMtm);
		base.getResultTypes().add(EnumResultType.MonteCarloVaRTrialsMtms);
		sim.addScenario(base);
		results = sim.run(RiskConstants.getIO().getQueries().getQuery(1).execute()).get(0);
	}

	@Test
	public void premiumNettingNetsByCounterpartyAndAddsAgreements() {
		assertTrue(NettingManager.getInstance().getPluginNames().containsAll(Arrays.asList("FullByBranch", "FullByPartyAgreement")));
		String group = EnumSummaryGroup.ExternalLegalEntity.getName();
		TableAdapter deals = new TableAdapter(results.getResultsForType(EnumResultType.TranListing)).getDistinctValues("deal_num");
		// The leading 0 keeps the IN clause valid SQL when the run lists no deal.
		StringBuilder in = new StringBuilder("0");
		for (int row = 0; row < deals.getRowCount(); row++) {
			in.append(",").append(deals.getInt(0, row));
		}
		TableAdapter info = new TableAdapter(RiskConstants.getIO().runSQL(
				"SELECT t.deal_tracking_num, p.short_name, t.external_lentity FROM ab_tran t, party p"
						+ " WHERE p.party_id = t.external_lentity AND t.current_flag = 1 AND t.deal_tracking_num IN (" + in + ")"));
		// The headers take the group's name and that name plus " ID", the layout
		// populateSummaryGroups is given.
		info.setColumnName(0, "Deal Number");
		info.setColumnName(1, group);
		info.setColumnName(2, group + " ID");

		TableAdapter mtm = new TableAdapter(results.getResultsForType(EnumResultType.BaseMtm));
		double total = 0;
		for (int row = 0; row < mtm.getRowCount(); row++) {
			// The sum of every BaseMtm row over all deals, which full netting must reproduce once
			// its counterparty columns are added.
			total += mtm.getDouble(mtm.getColumnIndex("" + EnumResultType.BaseMtm.getValue()), row);
		}
		TableAdapter trials = new TableAdapter(results.getResultsGen(EnumResultType.MonteCarloVaRTrialsMtms, 0, 0, 0));
		// Both types get the same groups, deal table and trial table, so any difference between
		// them lies in the netting itself.
		for (String type : new String[] { "FullByBranch", "FullByPartyAgreement" }) {
			Nettable netting = NettingManager.getInstance().getNetting(type);
			List<SummaryGroupBase> groups = new ArrayList<SummaryGroupBase>();
			groups.add(new SummaryGroupBase(EnumSummaryGroup.ExternalLegalEntity));
			netting.populateSummaryGroups(groups, info);
			netting.initialize(new TableAdapter(results.getResultsForClass(EnumResultClass.Tran)), trials, false);
			TableAdapter net = netting.getNetMTMTable();
			// More than one column shows the MTM was split across counterparties rather than
			// lumped together.
			assertTrue(type, net.getColumnCount() > 1);
			double sum = 0;
			for (int col = 0; col < net.getColumnCount(); col++) {
				sum += net.getDouble(col, 0);
			}
			assertEquals(type + ": full netting keeps the total", total, sum, 1e-6);
			// and so in each trial: the counterparties' netted trials add up to the deals' trials
			TableAdapter netTrials = netting.getNetTrialsTable();
			assertEquals(net.getColumnCount(), netTrials.getColumnCount());
			// Stepping by 10 checks rows 0, 10, 20 and so on, not every trial.
			for (int trial = 0; trial < trials.getRowCount(); trial += 10) {
				double dealTrials = 0, netted = 0;
				for (int col = 0; col < trials.getColumnCount(); col++) {
					// Only columns headed "Deal:\n" hold deal trials; any other column in the
					// trial table adds 0.
					dealTrials += trials.getColumnName(col).startsWith("Deal:\n") ? trials.getDouble(col, trial) : 0;
				}
				for (int col = 0; col < netTrials.getColumnCount(); col++) {
					netted += netTrials.getDouble(col, trial);
				}
				assertEquals(type, dealTrials, netted, 1e-6);
			}
		}

		// the agreement columns, on an exposure table keyed by deal
		TableAdapter exposure = new TableAdapter("exposure");
		int col = exposure.addColumn("deal_num", EnumColType.Int);
		exposure.addRows(2);
		exposure.setInt(col, 0, 1001);
		exposure.setInt(col, 1, 1002);
		((FullByPartyAgreement) NettingManager.getInstance().getNetting("FullByPartyAgreement")).addExtraInfo(Arrays.asList(exposure));
		// Row 0 is deal 1001 and row 1 is deal 1002. The expected ids are the values the test data
		// holds for them, and a deal without an agreement gets 0 in party_agreement_id.
		assertEquals(20020, exposure.getInt(exposure.getColumnIndex("ctpy_id"), 0));
		assertEquals("deal 1001 is under ISDA BETA", 3, exposure.getInt(exposure.getColumnIndex("party_agreement_id"), 0));
		assertEquals(1, exposure.getInt(exposure.getColumnIndex("netting_flag"), 0));
		assertEquals("deal 1002 has no agreement", 0, exposure.getInt(exposure.getColumnIndex("party_agreement_id"), 1));
	}
}
