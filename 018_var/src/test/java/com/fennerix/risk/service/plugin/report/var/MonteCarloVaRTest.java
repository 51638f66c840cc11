/*
 * Runs the Monte Carlo VaR report with a fixed seed and checks three things: the statistics and
 * histogram tables, the trial file plus its fat-tail copy, and a replay from a saved trial file.
 * The config helpers build the same configuration each time, and a caller can add settings before
 * calling run().
 */
package com.fennerix.risk.service.plugin.report.var;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fennerix.risk.common.adapter.TableAdapter;
import com.fennerix.risk.service.ConfigurationFieldType;
import com.fennerix.risk.test.ReportRun;

public class MonteCarloVaRTest {

	@BeforeClass
	public static void register() throws Exception {
		ReportRun.register("VaR", MonteCarloVaR.class);
	}

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so the CSV files written by
	 * one test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static TableAdapter run(String name, String seed) {
		return config(name, "1", seed).run();
	}

	/**
	 * Holds the default summary group, source and valuation values, and returns the unrun builder
	 * so a test can add file settings first.
	 */
	private static ReportRun config(String name, String query, String seed) {
		return config(name, query, seed, "6", "0", "1");
	}

	private static ReportRun config(String name, String query, String seed, String groups, String source, String valuation) {
		return new ReportRun("MonteCarloVaR", name).inProject("VaR Reports").onMarketDate(2026, 12, 11)
				.set(ConfigurationFieldType.QUERY, query)
				.set(ConfigurationFieldType.MARKET_DATA_TYPE, "-1")
				.set(ConfigurationFieldType.VAR_DEF, "2")
				.set(ConfigurationFieldType.CONF_LEVEL, "99")
				.set(ConfigurationFieldType.CORRELATION_MATRIX_TYPE, "0")
				.set(ConfigurationFieldType.SUM_GROUPS, groups)
				.set(ConfigurationFieldType.RISK_FACTOR_MOD_SOURCE, source)
				.set(ConfigurationFieldType.NUM_TRIALS, "200")
				.set(ConfigurationFieldType.NUM_BUCKETS, "8")
				.set(ConfigurationFieldType.RANDOM_NUM_SEED, seed)
				.set(ConfigurationFieldType.HOLDING_PERIOD, "1")
				.set(ConfigurationFieldType.DEAL_VALUATION_METHOD, valuation);
	}

	/**
	 * Reads the statistics table at position (0, 0) of the result and returns the given column
	 * from its Overall row.
	 */
	private static double overall(TableAdapter data, String column) {
		TableAdapter stats = data.getTable(0, 0);
		return stats.getDouble(stats.getColumnIndex(column), stats.findRowIds("[summary_item_name] == 'Overall'")[0]);
	}

	@Test
	public void givesTrialStatisticsPerSummaryItem() {
		TableAdapter data = run("MC VaR stats", "7");
		// Overall and the four internal portfolios (the summary group asked); each item's histogram holds the
		// 200 trials in the 8 buckets asked, and its VaR grows with the confidence level
		TableAdapter stats = data.getTable(0, 0), hist = data.getTable(0, 1);
		assertEquals(5, stats.getRowCount());
		// 5 summary items x 8 buckets = 40 histogram rows.
		assertEquals(40, hist.getRowCount());
		int overall = stats.findRowIds("[summary_item_name] == 'Overall'")[0];
		int trials = 0;
		// Histogram rows are tied to their item by crystal_key, so only the Overall item's buckets
		// are summed here; they must hold all 200 trials.
		for (int r : hist.findRowIds("[crystal_key] == " + stats.getInt(stats.getColumnIndex("crystal_key"), overall))) {
			trials += hist.getInt(hist.getColumnIndex("frequency"), r);
		}
		assertEquals(200, trials);
		double v90 = overall(data, "var_90"), v99 = overall(data, "var_99");
		assertTrue(v90 > 0 && v99 >= v90);
		assertTrue(overall(data, "std_dev_var") > 0);
	}

	@Test
	public void writesTheWorstTrialsModificationsToTheFatTailFile() throws Exception {
		// the USD cap template alone (query 3): one risk factor, the USD curve, whose fall loses the bought cap most
		File mods = new File(tmp.getRoot(), "mods.csv");
		config("MC VaR fat tail", "3", "7").set(ConfigurationFieldType.MOD_OUTPUT_FILE, mods.getPath()).run();
		List<String> lines = Files.readAllLines(mods.toPath());
		// The file holds one header line plus one line per trial: 1 + 200 lines.
		assertEquals(1 + 200, lines.size());
		assertEquals(2, lines.get(0).split(",").length);
		// 200 - 99% of 200 = 2 tail trials, worst first, after the header
		List<String> trials = new ArrayList<String>(lines.subList(1, lines.size()));
		// Sorts the trials in ascending numeric order, so the two largest losses come first and
		// can be compared with the fat-tail file.
		trials.sort(Comparator.comparingDouble(Double::parseDouble));
		List<String> fatTail = new ArrayList<String>(lines.subList(0, 1));
		fatTail.addAll(trials.subList(0, 2));
		// The fat-tail file sits next to the output file, with _FatTail added to its base name,
		// and holds the same header followed by those trials.
		assertEquals(fatTail, Files.readAllLines(new File(tmp.getRoot(), "mods_FatTail.csv").toPath()));
	}

	@Test
	public void replaysTheRiskFactorFileOfARun() throws Exception {
		// the input source File replays the moves a Random run saved: the same trials
		File mods = new File(tmp.getRoot(), "normal.csv");
		TableAdapter normal = config("MC VaR normal", "1", "7").set(ConfigurationFieldType.MOD_OUTPUT_FILE, mods.getPath()).run();
		// Uses the second source value with an empty seed, so the trials come only from the saved
		// file written by the first run.
		TableAdapter replay = config("MC VaR replay", "1", "", "6", "1", "1").set(ConfigurationFieldType.MOD_SOURCE_FILE, mods.getPath()).run();
		// These three statistics are equal within 1e-6 only if the replay reproduced every trial.
		for (String c : new String[] { "min_mtm", "max_mtm", "std_dev_var" }) {
			assertEquals(overall(normal, c), overall(replay, c), 1e-6);
		}
	}
}
