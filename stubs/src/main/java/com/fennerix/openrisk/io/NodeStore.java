// Stand-in internal (not a host class): the host file system's node records. Contents live under
// Home.files(); each file or directory has a row in the host table file_object (id, path, owner,
// group, permissions, version, category, last update, data length). A file or directory found on
// disk without a row gets one on first sight, with its parent's owner, group and permissions.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.internal.OpenRiskException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

final class NodeStore {

	static final class Row {
		int id;
		String path;
		boolean directory;
		String owner;
		String group;
		int ownerPermissions;
		int groupPermissions;
		int publicPermissions;
		int version;
		int category;
		String lastUpdateUser;
		Timestamp lastUpdate;
		long length;

		String name() {
			int i = path.lastIndexOf('/');
			return i < 0 ? path : path.substring(i + 1);
		}

		String parentPath() {
			if (path.isEmpty()) {
				return null;
			}
			int i = path.lastIndexOf('/');
			return i < 0 ? "" : path.substring(0, i);
		}
	}

	private static final String COLUMNS = "node_id, path, is_directory, owner, grp, owner_permissions, group_permissions, public_permissions, version, category, last_update_user, last_update, file_object_data_length";

	private NodeStore() {
	}

	static Path disk(String path) {
		return path.isEmpty() ? Home.files() : Home.files().resolve(path);
	}

	static String child(String parent, String name) {
		if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals(".") || name.equals("..")) {
			throw new OpenRiskException("Invalid file system name: " + name);
		}
		return parent.isEmpty() ? name : parent + "/" + name;
	}

	static Row byId(int id) {
		Row row = select("node_id = ?", id);
		if (row != null && !Files.exists(disk(row.path))) {
			delete(row.path);
			return null;
		}
		return row;
	}

	/** The row of the path, registering what is on disk without one; null when nothing is there. */
	static Row byPath(String path, String user) {
		Connection c = Home.connection();
		synchronized (c) {
			Row row = select("path = ?", path);
			Path file = disk(path);
			if (row != null && !Files.exists(file)) {
				delete(path);
				return null;
			}
			if (row == null && Files.exists(file)) {
				Row parent = path.isEmpty() ? null : byPath(parentOf(path), user);
				row = new Row();
				row.path = path;
				row.directory = Files.isDirectory(file);
				row.owner = parent == null ? user : parent.owner;
				row.group = parent == null ? null : parent.group;
				row.ownerPermissions = parent == null ? 7 : parent.ownerPermissions;
				row.groupPermissions = parent == null ? 7 : parent.groupPermissions;
				row.publicPermissions = parent == null ? 7 : parent.publicPermissions;
				row.category = row.directory ? 0 : categoryOf(path).getValue();
				row.lastUpdateUser = row.owner;
				insert(row);
			}
			return row;
		}
	}

	static String parentOf(String path) {
		int i = path.lastIndexOf('/');
		return i < 0 ? "" : path.substring(0, i);
	}

	static EnumDirUserfile categoryOf(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".xml")) {
			return EnumDirUserfile.Xml;
		}
		if (lower.endsWith(".txt") || lower.endsWith(".log") || lower.endsWith(".csv") || lower.endsWith(".cmd")) {
			return EnumDirUserfile.Text;
		}
		return EnumDirUserfile.Table;
	}

	/** The rows of the directory's entries on disk, in name order. */
	static List<Row> children(String path, String user, boolean directories) {
		List<Row> rows = new ArrayList<Row>();
		try {
			List<Path> entries = new ArrayList<Path>();
			try (java.util.stream.Stream<Path> list = Files.list(disk(path))) {
				list.sorted().forEach(entries::add);
			}
			for (Path entry : entries) {
				if (Files.isDirectory(entry) == directories) {
					Row row = byPath(child(path, entry.getFileName().toString()), user);
					if (row != null) {
						rows.add(row);
					}
				}
			}
		} catch (IOException e) {
			throw new OpenRiskException("Cannot list " + path + ": " + e.getMessage(), e);
		}
		return rows;
	}

	static Row create(String path, boolean directory, Row parent, String user, EnumDirUserfile category, byte[] data) {
		Connection c = Home.connection();
		synchronized (c) {
			Path file = disk(path);
			if (Files.exists(file)) {
				throw new OpenRiskException("Already exists: /" + path);
			}
			try {
				if (directory) {
					Files.createDirectory(file);
				} else {
					Files.write(file, data);
				}
			} catch (IOException e) {
				throw new OpenRiskException("Cannot create /" + path + ": " + e.getMessage(), e);
			}
			delete(path);
			Row row = new Row();
			row.path = path;
			row.directory = directory;
			row.owner = user;
			row.group = parent.group;
			row.ownerPermissions = parent.ownerPermissions;
			row.groupPermissions = parent.groupPermissions;
			row.publicPermissions = parent.publicPermissions;
			row.category = directory ? 0 : category.getValue();
			row.lastUpdateUser = user;
			insert(row);
			return row;
		}
	}

	static void write(Row row, byte[] data, EnumDirUserfile category, String user) {
		try {
			Files.write(disk(row.path), data);
		} catch (IOException e) {
			throw new OpenRiskException("Cannot write /" + row.path + ": " + e.getMessage(), e);
		}
		row.category = category.getValue();
		touch(row, user);
	}

	static byte[] read(Row row) {
		try {
			return Files.readAllBytes(disk(row.path));
		} catch (IOException e) {
			throw new OpenRiskException("Cannot read /" + row.path + ": " + e.getMessage(), e);
		}
	}

	/** Saves the row's fields, with a new version and last update. */
	static void touch(Row row, String user) {
		row.version++;
		row.lastUpdateUser = user;
		update(row);
	}

	static void update(Row row) {
		try (PreparedStatement st = Home.connection().prepareStatement("UPDATE file_object SET path = ?, owner = ?, grp = ?, owner_permissions = ?, group_permissions = ?, public_permissions = ?, version = ?, category = ?, last_update_user = ?, last_update = ?, file_object_data_length = ? WHERE node_id = ?")) {
			row.lastUpdate = new Timestamp(System.currentTimeMillis());
			row.length = row.directory ? 0 : Files.size(disk(row.path));
			st.setString(1, row.path);
			st.setString(2, row.owner);
			st.setString(3, row.group);
			st.setInt(4, row.ownerPermissions);
			st.setInt(5, row.groupPermissions);
			st.setInt(6, row.publicPermissions);
			st.setInt(7, row.version);
			st.setInt(8, row.category);
			st.setString(9, row.lastUpdateUser);
			st.setTimestamp(10, row.lastUpdate);
			st.setInt(11, (int) row.length);
			st.setInt(12, row.id);
			st.executeUpdate();
		} catch (SQLException | IOException e) {
			throw new OpenRiskException("Cannot update /" + row.path + ": " + e.getMessage(), e);
		}
	}

	/** Removes the node from disk and its row and those of everything under it. */
	static void remove(Row row) {
		try {
			Path file = disk(row.path);
			if (Files.isDirectory(file)) {
				List<Path> all = new ArrayList<Path>();
				try (java.util.stream.Stream<Path> walk = Files.walk(file)) {
					walk.forEach(all::add);
				}
				for (int i = all.size() - 1; i >= 0; i--) {
					Files.delete(all.get(i));
				}
			} else {
				Files.deleteIfExists(file);
			}
		} catch (IOException e) {
			throw new OpenRiskException("Cannot remove /" + row.path + ": " + e.getMessage(), e);
		}
		delete(row.path);
	}

	/** Moves the node (and everything under it) to the new path. */
	static void move(Row row, String newPath, String user) {
		Connection c = Home.connection();
		synchronized (c) {
			if (Files.exists(disk(newPath))) {
				throw new OpenRiskException("Already exists: /" + newPath);
			}
			try {
				Files.move(disk(row.path), disk(newPath));
			} catch (IOException e) {
				throw new OpenRiskException("Cannot move /" + row.path + " to /" + newPath + ": " + e.getMessage(), e);
			}
			try (PreparedStatement st = c.prepareStatement("UPDATE file_object SET path = ? || SUBSTRING(path, ?) WHERE path LIKE ? ESCAPE '!'")) {
				st.setString(1, newPath + "/");
				st.setInt(2, row.path.length() + 2);
				st.setString(3, like(row.path) + "/%");
				st.executeUpdate();
			} catch (SQLException e) {
				throw new OpenRiskException("Cannot move /" + row.path + ": " + e.getMessage(), e);
			}
			row.path = newPath;
			touch(row, user);
		}
	}

	private static String like(String s) {
		return s.replace("!", "!!").replace("%", "!%").replace("_", "!_");
	}

	private static void delete(String path) {
		try (PreparedStatement st = Home.connection().prepareStatement("DELETE FROM file_object WHERE path = ? OR path LIKE ? ESCAPE '!'")) {
			st.setString(1, path);
			st.setString(2, path.isEmpty() ? "%" : like(path) + "/%");
			st.executeUpdate();
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot delete the record of /" + path + ": " + e.getMessage(), e);
		}
	}

	private static void insert(Row row) {
		try (PreparedStatement st = Home.connection().prepareStatement("INSERT INTO file_object (path, is_directory, owner, grp, owner_permissions, group_permissions, public_permissions, version, category, last_update_user, last_update, file_object_data_length) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS)) {
			row.version = 1;
			row.lastUpdate = new Timestamp(System.currentTimeMillis());
			row.length = row.directory ? 0 : Files.size(disk(row.path));
			st.setString(1, row.path);
			st.setBoolean(2, row.directory);
			st.setString(3, row.owner);
			st.setString(4, row.group);
			st.setInt(5, row.ownerPermissions);
			st.setInt(6, row.groupPermissions);
			st.setInt(7, row.publicPermissions);
			st.setInt(8, row.version);
			st.setInt(9, row.category);
			st.setString(10, row.lastUpdateUser);
			st.setTimestamp(11, row.lastUpdate);
			st.setInt(12, (int) row.length);
			st.executeUpdate();
			try (ResultSet keys = st.getGeneratedKeys()) {
				keys.next();
				row.id = keys.getInt(1);
			}
		} catch (SQLException | IOException e) {
			throw new OpenRiskException("Cannot record /" + row.path + ": " + e.getMessage(), e);
		}
	}

	private static Row select(String where, Object key) {
		try (PreparedStatement st = Home.connection().prepareStatement("SELECT " + COLUMNS + " FROM file_object WHERE " + where)) {
			st.setObject(1, key);
			try (ResultSet rs = st.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				Row row = new Row();
				row.id = rs.getInt(1);
				row.path = rs.getString(2);
				row.directory = rs.getBoolean(3);
				row.owner = rs.getString(4);
				row.group = rs.getString(5);
				row.ownerPermissions = rs.getInt(6);
				row.groupPermissions = rs.getInt(7);
				row.publicPermissions = rs.getInt(8);
				row.version = rs.getInt(9);
				row.category = rs.getInt(10);
				row.lastUpdateUser = rs.getString(11);
				row.lastUpdate = rs.getTimestamp(12);
				row.length = rs.getLong(13);
				return row;
			}
		} catch (SQLException e) {
			throw new OpenRiskException("Cannot read the file system record: " + e.getMessage(), e);
		}
	}
}
