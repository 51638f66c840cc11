// Stand-in of the host API: the report engine: layouts (files, or saved in the host table
// report_layout), report data and targets (see ReportTarget).
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ReportEngine {

	private final EnumReportEngineType type;

	ReportEngine(EnumReportEngineType type) {
		this.type = type;
	}

	public EnumReportEngineType getType() {
		return type;
	}

	/** The layout in the file (Windows separators read as /). */
	public ReportLayout getReportLayout(String fileName) {
		Path file = Paths.get(path(fileName));
		try {
			return new ReportLayout(file.getFileName().toString(), Files.readAllBytes(file));
		} catch (IOException e) {
			throw new OpenRiskException("Cannot read the report layout " + file + ": " + e.getMessage(), e);
		}
	}

	/** The layout saved in the database under that name, or null when there is none. */
	public ReportLayout retrieveReport(String name) {
		String key = path(name);
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT layout FROM report_layout WHERE name = ?")) {
			st.setString(1, key);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? new ReportLayout(key.substring(key.lastIndexOf('/') + 1), rs.getBytes(1)) : null;
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read the report layout " + key + ": " + e.getMessage(), e);
		}
	}

	public ReportData createReportData() {
		return new ReportData();
	}

	public ReportTarget getReportTarget(EnumReportTargetType targetType, String fileName) {
		return new ReportTarget(targetType, fileName);
	}

	static String path(String name) {
		return name.replace('\\', '/');
	}
}
