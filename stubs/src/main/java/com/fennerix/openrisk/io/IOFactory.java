// Stand-in of the host API: the session's way to the host file system (Home.files()), the host
// database (user tables, SQL, saved queries, query results) and the report engine.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.staticdata.EnumReferenceObject;
import com.fennerix.openrisk.staticdata.ReferenceObject;
import com.fennerix.openrisk.table.EnumColType;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.table.TableSql;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IOFactory {

	private final Session session;

	public IOFactory(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	/** The root directory of the host file system. */
	public Directory getRootDirectory() {
		NodeStore.Row root = NodeStore.byPath("", session.getUserName());
		return new Directory(session, root.id);
	}

	/** Runs the SQL on the host database and returns its rows. */
	public Table runSQL(String sql) {
		return TableSql.query(Home.connection(), sql);
	}

	/** The user table of that name (matched without regard to case). */
	public UserTable getUserTable(String name) {
		Connection c = Home.connection();
		try (ResultSet rs = c.getMetaData().getTables(null, null, null, new String[] { "TABLE" })) {
			while (rs.next()) {
				String table = rs.getString("TABLE_NAME");
				if (table.equalsIgnoreCase(name) && !"INFORMATION_SCHEMA".equalsIgnoreCase(rs.getString("TABLE_SCHEM"))) {
					return new UserTable(table);
				}
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot look up the user table " + name + ": " + e.getMessage(), e);
		}
		throw new OpenRiskException("No user table " + name);
	}

	public QueryResult createQueryResult() {
		return QueryResult.create();
	}

	/** The query result with that unique id. */
	public QueryResult retrieveQueryResult(int id, EnumQueryType type) {
		return new QueryResult(id);
	}

	/** All the saved queries. */
	public Queries getQueries() {
		return queries(null);
	}

	public Queries getQueries(EnumQueryType type) {
		return queries(type);
	}

	private Queries queries(EnumQueryType type) {
		List<Query> list = new ArrayList<Query>();
		String sql = "SELECT query_id, name, query_type, sql_text FROM saved_query" + (type == null ? "" : " WHERE query_type = ?") + " ORDER BY query_id";
		try (PreparedStatement st = Home.connection().prepareStatement(sql)) {
			if (type != null) {
				st.setInt(1, type.getValue());
			}
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					list.add(new Query(rs.getInt(1), rs.getString(2), queryType(rs.getInt(3)), rs.getString(4)));
				}
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read the saved queries: " + e.getMessage(), e);
		}
		return new Queries(list);
	}

	private static EnumQueryType queryType(int value) {
		for (EnumQueryType e : EnumQueryType.values()) {
			if (e.getValue() == value) {
				return e;
			}
		}
		return null;
	}

	public ReportEngine getReportEngine(EnumReportEngineType type) {
		return new ReportEngine(type);
	}

	public ReportParameter createReportParameter(String name, String value) {
		return new ReportParameter(name, value);
	}

	public ReportParameter createReportParameter(String name, int value) {
		return new ReportParameter(name, value);
	}

	public ReportParameter createReportParameter(String name, double value) {
		return new ReportParameter(name, value);
	}

	public ReportParameter createReportParameter(String name, Date value) {
		return new ReportParameter(name, value);
	}

	/**
	 * Reads the file's data (comma-separated, first line the column names) and returns a table of one
	 * row whose Table column DataTable holds it; the format names the table.
	 */
	public Table importFileData(String fileName, String format) {
		Table data = session.getTableFactory().createTable("DataTable");
		data.importCsv(fileName.replace('\\', '/'), true);
		Table out = session.getTableFactory().createTable(format);
		out.addColumn("DataTable", EnumColType.Table);
		out.addRow();
		out.setTable(0, 0, data);
		return out;
	}

	/**
	 * Imports the exported host object of the file: the stand-in keeps its bytes in the host table
	 * imported_object under the type and file name (an existing one only when overwrite is set).
	 */
	public void importObject(String fileName, EnumExportableObject type, boolean overwrite) {
		Path file = Paths.get(fileName.replace('\\', '/'));
		byte[] data;
		try {
			data = Files.readAllBytes(file);
		} catch (IOException e) {
			throw new OpenRiskException("Cannot read " + fileName + ": " + e.getMessage(), e);
		}
		String name = file.getFileName().toString();
		Connection c = Home.connection();
		synchronized (c) {
			try {
				try (PreparedStatement st = c.prepareStatement("SELECT 1 FROM imported_object WHERE object_type = ? AND name = ?")) {
					st.setString(1, type.getName());
					st.setString(2, name);
					try (ResultSet rs = st.executeQuery()) {
						if (rs.next() && !overwrite) {
							throw new OpenRiskException(type.getName() + " " + name + " exists already");
						}
					}
				}
				try (PreparedStatement st = c.prepareStatement("MERGE INTO imported_object (object_type, name, data) KEY (object_type, name) VALUES (?, ?, ?)")) {
					st.setString(1, type.getName());
					st.setString(2, name);
					st.setBytes(3, data);
					st.executeUpdate();
				}
			} catch (SQLException e) {
				throw new OpenRiskException("Cannot import " + fileName + ": " + e.getMessage(), e);
			}
		}
	}

	/**
	 * Imports the scripts listed in the file (one a line: "file name", followed by numbers; names
	 * relative to the list's folder): each is registered as a script plug-in (host table
	 * script_plugin) named by its file name without extension, with its text. Its path is its file
	 * name; a ".plugin" file holds instead, on one line, the path of a Java plug-in in the host's
	 * plug-in library (a class name, or folders and a class name).
	 */
	public void importScripts(String listFileName, EnumScriptType type) {
		Path list = Paths.get(listFileName.replace('\\', '/'));
		List<String> lines;
		try {
			lines = Files.readAllLines(list, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new OpenRiskException("Cannot read " + listFileName + ": " + e.getMessage(), e);
		}
		Connection c = Home.connection();
		for (String line : lines) {
			Matcher m = Pattern.compile("^\\s*\"([^\"]+)\"").matcher(line);
			if (!m.find()) {
				continue;
			}
			String fileName = m.group(1).replace('\\', '/');
			Path script = list.resolveSibling(fileName);
			String text;
			try {
				text = new String(Files.readAllBytes(script), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new OpenRiskException("Cannot read the script " + script + ": " + e.getMessage(), e);
			}
			String base = script.getFileName().toString();
			String name = base.contains(".") ? base.substring(0, base.lastIndexOf('.')) : base;
			synchronized (c) {
				try (PreparedStatement st = c.prepareStatement("MERGE INTO script_plugin (name, path, category, script_type, source) KEY (name) VALUES (?, ?, 0, ?, ?)")) {
					st.setString(1, name);
					st.setString(2, base.endsWith(".plugin") ? text.trim() : base);
					st.setInt(3, type.getValue());
					st.setString(4, text);
					st.executeUpdate();
				} catch (SQLException e) {
					throw new OpenRiskException("Cannot import the script " + name + ": " + e.getMessage(), e);
				}
			}
		}
	}

	/** True when the user is in the security group (host table users_to_groups). */
	static boolean isGroupMember(Session session, String user, String group) {
		ReferenceObject person = session.getStaticDataFactory().getReferenceObject(EnumReferenceObject.Person, user);
		ReferenceObject securityGroup = session.getStaticDataFactory().getReferenceObject(EnumReferenceObject.SecurityGroup, group);
		if (person == null || securityGroup == null) {
			return false;
		}
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT 1 FROM users_to_groups WHERE user_number = ? AND group_number = ?")) {
			st.setInt(1, person.getId());
			st.setInt(2, securityGroup.getId());
			try (ResultSet rs = st.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read users_to_groups: " + e.getMessage(), e);
		}
	}
}
