// Stand-in of the host's OLAP metadata: writes a schema as a Mondrian schema file.
package com.fennerix.metadata.mondrian.utils;

import com.fennerix.metadata.enums.DataType;
import com.fennerix.metadata.interfaces.olap.ICube;
import com.fennerix.metadata.interfaces.olap.ICubeExportStatus;
import com.fennerix.metadata.interfaces.olap.IDimension;
import com.fennerix.metadata.interfaces.olap.IHierarchy;
import com.fennerix.metadata.interfaces.olap.ILevel;
import com.fennerix.metadata.interfaces.olap.IMeasure;
import com.fennerix.metadata.interfaces.olap.IProperty;
import com.fennerix.metadata.interfaces.olap.ISchema;
import com.fennerix.metadata.interfaces.olap.ISchemaExportStatus;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class MondrianUtils {

	private MondrianUtils() {
	}

	/** Writes the schema to the file (an existing file only when overwrite is set); the status tells per cube. */
	public static ISchemaExportStatus exportSchema(ISchema schema, String fileName, boolean overwrite) {
		String error = null;
		File file = new File(fileName);
		if (file.exists() && !overwrite) {
			error = "File " + fileName + " already exists";
		} else {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			try {
				Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				try {
					w.write(toXml(schema));
				} finally {
					w.close();
				}
			} catch (IOException e) {
				error = "Could not write " + fileName + ": " + e.getMessage();
			}
		}
		final Map<String, ICubeExportStatus> statuses = new LinkedHashMap<String, ICubeExportStatus>();
		final String message = error;
		for (ICube cube : schema.getCubes()) {
			statuses.put(cube.getName(), new ICubeExportStatus() {
				public boolean wasExportSuccessful() {
					return message == null;
				}

				public String getErrorMessage() {
					return message;
				}
			});
		}
		return new ISchemaExportStatus() {
			public Map<String, ICubeExportStatus> getCubeExportStatuses() {
				return statuses;
			}
		};
	}

	public static String toXml(ISchema schema) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<Schema name=\"").append(esc(schema.getName())).append("\">\n");
		for (ICube cube : schema.getCubes()) {
			sb.append("  <Cube name=\"").append(esc(cube.getName())).append("\">\n");
			sb.append("    <Table name=\"").append(esc(cube.getDataSourceName())).append("\"/>\n");
			for (IDimension d : cube.getDimensions()) {
				sb.append("    <Dimension name=\"").append(esc(d.getName())).append("\"");
				if (cube.getForeignKey(d.getName()) != null) {
					sb.append(" foreignKey=\"").append(esc(cube.getForeignKey(d.getName()))).append("\"");
				}
				sb.append(">\n");
				for (IHierarchy h : d.getHierarchies()) {
					sb.append("      <Hierarchy");
					if (!"(default)".equals(h.getName())) {
						sb.append(" name=\"").append(esc(h.getName())).append("\"");
					}
					sb.append(" hasAll=\"true\"");
					if (d.hasSourceInfo()) {
						sb.append(" primaryKey=\"").append(esc(d.getSourceInfo().getKeyColumn())).append("\">\n");
						sb.append("        <Table name=\"").append(esc(d.getSourceInfo().getSourceName())).append("\"/>\n");
					} else {
						sb.append(">\n");
					}
					for (ILevel l : h.getLevels()) {
						sb.append("        <Level name=\"").append(esc(l.getName())).append("\" column=\"")
								.append(esc(l.getDataSourceName())).append("\" type=\"").append(type(l.getDataType())).append("\"");
						for (IProperty p : l.getProperties()) {
							if ("mondrian".equals(p.getNamespace())) {
								sb.append(" ").append(p.getName()).append("=\"").append(esc(p.getValue())).append("\"");
							}
						}
						sb.append("/>\n");
					}
					sb.append("      </Hierarchy>\n");
				}
				sb.append("    </Dimension>\n");
			}
			for (IMeasure m : cube.getMeasures()) {
				sb.append("    <Measure name=\"").append(esc(m.getName())).append("\" column=\"")
						.append(esc(m.getDataSourceName())).append("\" aggregator=\"").append(esc(m.getAggregatorName()))
						.append("\" datatype=\"").append(type(m.getDataType())).append("\"/>\n");
			}
			sb.append("  </Cube>\n");
		}
		sb.append("</Schema>\n");
		return sb.toString();
	}

	private static String type(DataType t) {
		return t == null ? "String" : t.name();
	}

	private static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
