package com.fennerix.risk.test;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;
import java.util.stream.Stream;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.application.Session;
import com.fennerix.risk.common.util.XMLUtilities;
import com.fennerix.risk.service.VersionInformation;
import com.fennerix.risk.service.plugin.VersionManager;
import com.fennerix.risk.tools.install.XmlLoader;
import com.fennerix.risk.util.LogUtilities;
import com.fennerix.risk.util.RiskConstants;
import com.fennerix.risk.util.RiskUtilities;

/**
 * The tests' host home: a fresh copy of home/settings.properties in target/test-home (or the
 * folder openrisk.home names), attached to the stand-in without a licensed feature, then joined
 * by the program as RiskUtilities.attach does for an attached session.
 */
public final class TestHome {

	/**
	 * Shared by all tests in the JVM and set only by the first attach().
	 */
	private static Session session;

	private TestHome() {
	}

	public static synchronized Path folder() throws IOException {
		String dir = System.getProperty("openrisk.home");
		// Without openrisk.home a fresh home is built; the property is then set, so later calls
		// reuse that folder without wiping it.
		if (dir == null) {
			Path home = Paths.get("target", "test-home").toAbsolutePath();
			if (Files.exists(home)) {
				try (Stream<Path> paths = Files.walk(home)) {
					// Reverse order deletes files before the folders that hold them.
					paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
			Files.createDirectories(home);
			Properties settings = new Properties();
			try (Reader in = Files.newBufferedReader(Paths.get("home", "settings.properties"))) {
				settings.load(in);
			}
			// Each folder setting gets its own subfolder named after the key without the AB_
			// prefix, for example AB_OUTDIR becomes outdir.
			for (String key : new String[] { "AB_OUTDIR", "AB_IMPORTDIR", "AB_CRYSTAL_DIR", "AB_ADS_CONFIG_PATH" }) {
				Path path = home.resolve(key.substring(3).toLowerCase());
				Files.createDirectories(path);
				settings.setProperty(key, path.toString());
			}
			try (Writer out = Files.newBufferedWriter(home.resolve("settings.properties"))) {
				settings.store(out, null);
			}
			System.setProperty("openrisk.home", home.toString());
			dir = home.toString();
		}
		return Paths.get(dir);
	}

	/** Attaches to the stand-in only: no program data is loaded. */
	public static synchronized Session session() throws IOException {
		folder();
		return Application.getInstance().attach();
	}

	/**
	 * Attaches, installs as the installer's XML step does, and lets the program initialise on
	 * that session, once for the test run.
	 */
	public static synchronized Session attach() throws IOException {
		// Install and program start-up run only once; the session is set before they run.
		if (session == null) {
			session = session();
			RiskConstants.setSession(session);
			install();
			RiskUtilities.attach(session, false);
		}
		return session;
	}

	/**
	 * What RiskAppInstaller XML does once it has attached: the classes (the host plug-ins) from the
	 * bin folder's import list, the templates from the bin folder into the host file system, the
	 * XML version and a row of the install log for the program's jar.
	 */
	private static void install() {
		// Fully qualified because the name clashes with java.lang.ClassLoader.
		new com.fennerix.risk.tools.install.ClassLoader(new File(RiskUtilities.getRiskAppsDirectory(), "internal/import.out").getAbsolutePath()).run();
		File xml = new File(RiskUtilities.getRiskAppsDirectory(), "resource/xml");
		new XmlLoader(xml.getAbsolutePath()).run();
		RiskUtilities.setSystemVersion(XMLUtilities.getCurrentVersion());
		VersionInformation code = VersionManager.getInstance().getCurrentCodeVersion();
		LogUtilities.addRowToLogTable("XML", VersionManager.getInstance().getVersionString(code), code.getBuildDate(),
				code.getBuildTag(), XMLUtilities.getCurrentVersion(), "Succeeded", RiskConstants.getUser().getName(),
				new Date(), "");
		LogUtilities.getInstallLogTableModel();
	}
}
