// Stand-in of the host API: where a report goes. The stand-in's engine renders no layout: a file
// target gets the report data's tables written as text (tab-separated for TSV, else comma-separated),
// each table after a line with its name; the stand-in has no viewer or printer.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Disposable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportTarget implements Disposable {

	private final EnumReportTargetType type;
	private final String fileName;

	ReportTarget(EnumReportTargetType type, String fileName) {
		this.type = type;
		this.fileName = fileName;
	}

	public void send(ReportLayout layout, ReportData data) {
		if (type == EnumReportTargetType.Viewer || type == EnumReportTargetType.Printer) {
			throw new OpenRiskException("The stand-in's report engine has no " + type.getName());
		}
		String separator = type == EnumReportTargetType.TSVFile ? "\t" : ",";
		List<Table> tables = new ArrayList<Table>(data.tables());
		tables.addAll(data.subReportTables());
		StringBuilder text = new StringBuilder();
		for (Table table : tables) {
			if (tables.size() > 1) {
				text.append(table.getName()).append("\r\n");
			}
			for (int c = 0; c < table.getColumnCount(); c++) {
				text.append(c == 0 ? "" : separator).append(cell(table.getColumnName(c), separator));
			}
			text.append("\r\n");
			for (int r = 0; r < table.getRowCount(); r++) {
				Object[] values = table.getRowValues(r);
				for (int c = 0; c < values.length; c++) {
					text.append(c == 0 ? "" : separator).append(cell(values[c], separator));
				}
				text.append("\r\n");
			}
		}
		Path file = Paths.get(ReportEngine.path(fileName));
		try {
			if (file.getParent() != null) {
				Files.createDirectories(file.getParent());
			}
			Files.write(file, text.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new OpenRiskException("Cannot write the report " + file + ": " + e.getMessage(), e);
		}
	}

	private static String cell(Object value, String separator) {
		String s = value == null ? "" : value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format((Date) value) : String.valueOf(value);
		if (s.contains(separator) || s.contains("\"") || s.contains("\n")) {
			return "\"" + s.replace("\"", "\"\"") + "\"";
		}
		return s;
	}

	public void dispose() {
	}
}
