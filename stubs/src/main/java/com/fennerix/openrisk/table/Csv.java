// Stand-in of the host API (internal): a table as comma-separated text and back. A cell that holds a table is
// written as the table's name; after its row each such table follows as a block of its own (header, rows, nested
// tables the same way), then a blank line.
package com.fennerix.openrisk.table;

import java.util.ArrayList;
import java.util.List;

final class Csv {

	private Csv() {
	}

	static String write(ConstTable t, boolean withHeader) {
		StringBuilder sb = new StringBuilder();
		if (withHeader) {
			for (int c = 0; c < t.cc(); c++) {
				sb.append(c == 0 ? "" : ",").append(quote(t.cname(c)));
			}
			sb.append("\r\n");
		}
		for (int r = 0; r < t.rc(); r++) {
			for (int c = 0; c < t.cc(); c++) {
				sb.append(c == 0 ? "" : ",").append(quote(ConstTable.asText(t.raw(c, r))));
			}
			sb.append("\r\n");
			for (int c = 0; c < t.cc(); c++) {
				if (t.raw(c, r) instanceof ConstTable) {
					sb.append(write((ConstTable) t.raw(c, r), withHeader)).append("\r\n");
				}
			}
		}
		return sb.toString();
	}

	private static String quote(String s) {
		if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0) {
			return s;
		}
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}

	static void read(Table t, String text, boolean withHeader) {
		List<List<String>> lines = parse(text);
		if (lines.isEmpty()) {
			return;
		}
		int start = 0;
		if (t.cc() == 0) {
			int width = 0;
			for (List<String> l : lines) {
				width = Math.max(width, l.size());
			}
			for (int c = 0; c < width; c++) {
				String n = withHeader && c < lines.get(0).size() ? lines.get(0).get(c) : "column_" + (c + 1);
				t.addColumn(n, EnumColType.String);
			}
		}
		if (withHeader) {
			start = 1;
		}
		for (int i = start; i < lines.size(); i++) {
			List<String> l = lines.get(i);
			int nr = t.addRowRaw();
			for (int c = 0; c < Math.min(l.size(), t.cc()); c++) {
				t.put(c, nr, l.get(c));
			}
		}
	}

	private static List<List<String>> parse(String text) {
		List<List<String>> out = new ArrayList<List<String>>();
		List<String> line = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		boolean any = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (quoted) {
				if (ch == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (ch == '"') {
					quoted = false;
				} else {
					cell.append(ch);
				}
			} else if (ch == '"') {
				quoted = true;
				any = true;
			} else if (ch == ',') {
				line.add(cell.toString());
				cell.setLength(0);
				any = true;
			} else if (ch == '\n' || ch == '\r') {
				if (ch == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				if (any || cell.length() > 0) {
					line.add(cell.toString());
					out.add(line);
				}
				line = new ArrayList<String>();
				cell.setLength(0);
				any = false;
			} else {
				cell.append(ch);
				any = true;
			}
		}
		if (any || cell.length() > 0) {
			line.add(cell.toString());
			out.add(line);
		}
		return out;
	}
}
