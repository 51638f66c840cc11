// Stand-in of the host API: the stand-in's home folder (system property openrisk.home, else
// the environment variable OPENRISK_HOME) with its settings.properties, its host file system
// files/ and its H2 database. Not a host class; the other stand-in classes reach their data here.
package com.fennerix.openrisk.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public final class Home {

	/** The schema files run, in this order, when the database is first opened. */
	private static final String[] SCHEMAS = { "session", "staticdata", "trading", "market", "simulation" };

	private static Properties settings;
	private static Connection connection;

	private Home() {
	}

	public static Path folder() {
		String dir = System.getProperty("openrisk.home", System.getenv("OPENRISK_HOME"));
		if (dir == null || dir.isEmpty()) {
			throw new OpenRiskException("No host home: set -Dopenrisk.home or OPENRISK_HOME");
		}
		return Paths.get(dir).toAbsolutePath();
	}

	/** The host file system's root folder. */
	public static Path files() {
		Path files = folder().resolve("files");
		try {
			Files.createDirectories(files);
		} catch (IOException e) {
			throw new OpenRiskException("Cannot create " + files, e);
		}
		return files;
	}

	public static synchronized Properties settings() {
		if (settings == null) {
			settings = new Properties();
			Path file = folder().resolve("settings.properties");
			if (Files.exists(file)) {
				try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
					settings.load(in);
				} catch (IOException e) {
					throw new OpenRiskException("Cannot read " + file, e);
				}
			}
		}
		return settings;
	}

	public static String setting(String name) {
		return settings().getProperty(name);
	}

	public static synchronized Connection connection() {
		try {
			if (connection == null || connection.isClosed()) {
				String url = "jdbc:h2:" + folder().resolve("db").resolve("openrisk") + ";AUTO_SERVER=TRUE;NON_KEYWORDS=VALUE,LIMIT";
				boolean fresh = !Files.exists(folder().resolve("db").resolve("openrisk.mv.db"));
				connection = DriverManager.getConnection(url, "sa", "");
				if (fresh) {
					for (String name : SCHEMAS) {
						runScript("/openrisk/" + name + ".sql");
					}
				}
			}
			return connection;
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot open the host database: " + e.getMessage(), e);
		}
	}

	private static void runScript(String resource) throws SQLException {
		try (InputStream in = Home.class.getResourceAsStream(resource)) {
			if (in == null) {
				return;
			}
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			try (Statement st = connection.createStatement()) {
				for (String sql : text.split(";\\s*(\\r?\\n|$)")) {
					if (!sql.trim().isEmpty()) {
						st.execute(sql);
					}
				}
			}
		} catch (IOException e) {
			throw new OpenRiskException("Cannot read " + resource, e);
		}
	}
}
