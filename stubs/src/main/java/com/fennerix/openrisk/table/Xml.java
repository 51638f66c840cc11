// Stand-in of the host API (internal): a table as XML text and back. Each row is an element named
// after the table holding one element per column (names made XML-safe), rows separated by "\n";
// a nested table's rows are written inside its cell. The first row's cells carry the column type
// (attribute type, an EnumColType name); a column read without one is a String column.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.internal.OpenRiskException;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

final class Xml {

	private Xml() {
	}

	static String tag(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			sb.append(Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == '.' ? ch : '_');
		}
		if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')) {
			sb.insert(0, '_');
		}
		return sb.toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String write(ConstTable t) {
		StringBuilder sb = new StringBuilder();
		String rowTag = tag(t.getName());
		for (int r = 0; r < t.rc(); r++) {
			sb.append('<').append(rowTag).append(">\n");
			for (int c = 0; c < t.cc(); c++) {
				String colTag = tag(t.cname(c));
				Object v = t.raw(c, r);
				sb.append('<').append(colTag);
				if (r == 0) {
					sb.append(" type=\"").append(t.ctype(c).getName()).append('"');
				}
				sb.append('>');
				if (v instanceof ConstTable) {
					sb.append('\n').append(write((ConstTable) v));
				} else {
					sb.append(escape(ConstTable.asText(v)));
				}
				sb.append("</").append(colTag).append(">\n");
			}
			sb.append("</").append(rowTag).append(">\n");
		}
		return sb.toString();
	}

	/** Adds the rows of the XML to the table; a column name repeated inside one element starts a new row. */
	static void read(Table t, String xml) {
		String body = xml.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			root = f.newDocumentBuilder().parse(new InputSource(new StringReader("<root>" + body + "</root>")))
					.getDocumentElement();
		} catch (Exception e) {
			throw new OpenRiskException("Invalid table XML: " + e.getMessage(), e);
		}
		NodeList rows = root.getChildNodes();
		for (int i = 0; i < rows.getLength(); i++) {
			if (rows.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element row = (Element) rows.item(i);
			if (t.getName().isEmpty()) {
				t.setName(row.getTagName());
			}
			readRow(t, row);
		}
	}

	private static void readRow(Table t, Element row) {
		NodeList cells = row.getChildNodes();
		int nr = -1;
		boolean[] set = new boolean[0];
		for (int j = 0; j < cells.getLength(); j++) {
			if (cells.item(j).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element cell = (Element) cells.item(j);
			int col = -1;
			for (int c = 0; c < t.cc(); c++) {
				if (tag(t.cname(c)).equals(cell.getTagName())) {
					col = c;
					break;
				}
			}
			boolean nested = hasElements(cell);
			if (col < 0) {
				String type = cell.getAttribute("type");
				t.addColumn(cell.getTagName(), nested ? EnumColType.Table
						: type.isEmpty() ? EnumColType.String : EnumColType.valueOf(type));
				col = t.cc() - 1;
			}
			if (set.length < t.cc()) {
				set = java.util.Arrays.copyOf(set, t.cc());
			}
			if (nr < 0 || set[col]) {
				nr = t.addRowRaw();
				java.util.Arrays.fill(set, false);
			}
			set[col] = true;
			if (t.ctype(col) == EnumColType.Table) {
				Table inner = new Table("");
				NodeList rows = cell.getChildNodes();
				for (int k = 0; k < rows.getLength(); k++) {
					if (rows.item(k).getNodeType() == Node.ELEMENT_NODE) {
						if (inner.getName().isEmpty()) {
							inner.setName(((Element) rows.item(k)).getTagName());
						}
						readRow(inner, (Element) rows.item(k));
					}
				}
				t.put(col, nr, inner);
			} else {
				String text = cell.getTextContent();
				t.put(col, nr, text.isEmpty() ? null : text);
			}
		}
	}

	private static boolean hasElements(Element e) {
		NodeList l = e.getChildNodes();
		for (int i = 0; i < l.getLength(); i++) {
			if (l.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}
}
