package com.fennerix.risk.service.plugin.report.var;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static TableAdapter run(String name, String seed) {
		return config(name, "1", seed).run();
	}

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
		assertEquals(40, hist.getRowCount());
		int overall = stats.findRowIds("[summary_item_name] == 'Overall'")[0];
		int trials = 0;
		for (int r : hist.findRowIds("[crystal_key] == " + stats.getInt(stats.getColumnIndex("crystal_key"), overall))) {
			trials += hist.getInt(hist.getColumnIndex("frequency"), r);
		}
		assertEquals(200, trials);
		double v90 = overall(data, "var_90"), v99 = overall(data, "var_99");
		assertTrue(v90 > 0 && v99 >= v90);
		assertTrue(overall(data, "std_dev_var") > 0);
		// another seed draws other trials
		assertNotEquals(v99, overall(run("MC VaR stats seed 8", "8"), "var_99"), 1e-6);
	}

	@Test
	public void writesTheWorstTrialsModificationsToTheFatTailFile() throws Exception {
		// the USD cap template alone (query 3): one risk factor, the USD curve, whose fall loses the bought cap most
		File mods = new File(tmp.getRoot(), "mods.csv");
		config("MC VaR fat tail", "3", "7").set(ConfigurationFieldType.MOD_OUTPUT_FILE, mods.getPath()).run();
		List<String> lines = Files.readAllLines(mods.toPath());
		assertEquals(1 + 200, lines.size());
		assertEquals(2, lines.get(0).split(",").length);
		// 200 - 99% of 200 = 2 tail trials, worst first, after the header
		List<String> trials = new ArrayList<String>(lines.subList(1, lines.size()));
		trials.sort(Comparator.comparingDouble(Double::parseDouble));
		List<String> fatTail = new ArrayList<String>(lines.subList(0, 1));
		fatTail.addAll(trials.subList(0, 2));
		assertEquals(fatTail, Files.readAllLines(new File(tmp.getRoot(), "mods_FatTail.csv").toPath()));
	}

	/** The bond's (deal 1002) statistic in a run by the summary group Deal. */
	private static double bond(TableAdapter data, String column) {
		TableAdapter stats = data.getTable(0, 0);
		return stats.getDouble(stats.getColumnIndex(column), stats.findRowIds("[summary_item_name] == '1002'")[0]);
	}

	/** The least and largest move of the USD curve in a risk factor file. */
	private static double[] usdMoves(File mods) throws Exception {
		List<String> lines = Files.readAllLines(mods.toPath());
		int col = java.util.Arrays.asList(lines.get(0).split(",")).indexOf("USD-SOFR") - 1; // a line has no HDR column
		double[] m = { Double.MAX_VALUE, -Double.MAX_VALUE };
		for (String line : lines.subList(1, lines.size())) {
			m[0] = Math.min(m[0], Double.parseDouble(line.split(",")[col]));
			m[1] = Math.max(m[1], Double.parseDouble(line.split(",")[col]));
		}
		return m;
	}

	@Test
	public void movesTheRiskFactorsNormallyOrLognormallyAndReplaysTheirFile() throws Exception {
		// the UST bond (5,000,000 at 98.75, 4.25%, to 15 Jun 2030: T = 1282 / 365) on the USD curve alone, repriced:
		// pv = N ((1 + c T) exp(-z T / 100) - K / 100), z its USD rate at maturity, moved to z + m (lognormal z exp(m))
		double t = 1282 / 365.0, p = 5e6 * (1 + 0.0425 * t), k = 5e6 * 0.9875;
		File normalMods = new File(tmp.getRoot(), "normal.csv"), logMods = new File(tmp.getRoot(), "log.csv");
		TableAdapter normal = config("MC VaR normal", "1", "7", "9", "0", "1")
				.set(ConfigurationFieldType.MOD_OUTPUT_FILE, normalMods.getPath()).run();
		double[] m = usdMoves(normalMods);
		// the largest move gives the worst trial, which gives z; the least move then gives the best trial
		double z = -100 / t * Math.log((bond(normal, "min_mtm") + k) / p) - m[1];
		assertEquals(p * Math.exp(-(z + m[0]) * t / 100) - k, bond(normal, "max_mtm"), 0.01);
		TableAdapter log = config("MC VaR lognormal", "1", "7", "9", "0", "1")
				.set(ConfigurationFieldType.INC_SIGMA_DRIFT, "0").set(ConfigurationFieldType.MOD_OUTPUT_FILE, logMods.getPath()).run();
		m = usdMoves(logMods);
		assertEquals(p * Math.exp(-z * Math.exp(m[1]) * t / 100) - k, bond(log, "min_mtm"), 0.01);
		// the input source File replays the normal run's moves: the same trials
		TableAdapter replay = config("MC VaR replay", "1", "", "9", "1", "1").set(ConfigurationFieldType.MOD_SOURCE_FILE, normalMods.getPath()).run();
		for (String c : new String[] { "min_mtm", "max_mtm", "std_dev_var" }) {
			assertEquals(overall(normal, c), overall(replay, c), 1e-6);
		}
	}

	@Test
	public void valuesTheTrialsFullyOrToSecondOrder() throws Exception {
		// the USD curve up and down 5 points: the bond's A exp(-+x) (x = 5 T / 100, A its pv before K) repriced,
		// A (1 -+ x + x^2 / 2) by delta and gamma; so its best less worst trial is 2 A sinh x and 2 A x
		File mods = tmp.newFile("moves.csv");
		Files.write(mods.toPath(), "HDR,USD-SOFR\n5\n-5\n".getBytes());
		double[] range = new double[2];
		for (int v = 1; v <= 2; v++) {
			TableAdapter data = config("MC VaR valuation " + v, "1", "", "9", "1", Integer.toString(v))
					.set(ConfigurationFieldType.MOD_SOURCE_FILE, mods.getPath()).run();
			range[v - 1] = bond(data, "max_mtm") - bond(data, "min_mtm");
		}
		double x = 5 * 1282 / 365.0 / 100;
		assertEquals(Math.sinh(x) / x, range[0] / range[1], 1e-7);
	}
}
