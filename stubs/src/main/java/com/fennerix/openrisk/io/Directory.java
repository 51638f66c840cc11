// Stand-in of the host API: a directory of the host file system (a folder under Home.files()); a file is found by id only in its own directory.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.ConstTable;

import java.util.List;

public class Directory extends Node {

	Directory(Session session, int id) {
		super(session, id);
	}

	private NodeStore.Row entry(String name) {
		return NodeStore.byPath(NodeStore.child(row().path, name), user());
	}

	public Directory[] getDirectories() {
		List<NodeStore.Row> rows = NodeStore.children(row().path, user(), true);
		Directory[] dirs = new Directory[rows.size()];
		for (int i = 0; i < dirs.length; i++) {
			dirs[i] = new Directory(session, rows.get(i).id);
		}
		return dirs;
	}

	public File[] getFiles() {
		List<NodeStore.Row> rows = NodeStore.children(row().path, user(), false);
		File[] files = new File[rows.size()];
		for (int i = 0; i < files.length; i++) {
			files[i] = new File(session, rows.get(i).id, this);
		}
		return files;
	}

	public boolean containsDirectory(String name) {
		NodeStore.Row row = entry(name);
		return row != null && row.directory;
	}

	public boolean containsFile(String name) {
		NodeStore.Row row = entry(name);
		return row != null && !row.directory;
	}

	/** True when the file with that id is in this directory. */
	public boolean containsFile(int fileId) {
		NodeStore.Row row = NodeStore.byId(fileId);
		return row != null && !row.directory && row().path.equals(row.parentPath());
	}

	/** The sub-directory of that name, or null when there is none. */
	public Directory getDirectory(String name) {
		NodeStore.Row row = entry(name);
		return row == null || !row.directory ? null : new Directory(session, row.id);
	}

	/** The sub-directory with that id, or null when it is not one of this directory's. */
	public Directory getDirectory(int directoryId) {
		NodeStore.Row row = NodeStore.byId(directoryId);
		return row == null || !row.directory || !row().path.equals(row.parentPath()) ? null : new Directory(session, row.id);
	}

	/** The file of that name, or null when there is none. */
	public File getFile(String name) {
		NodeStore.Row row = entry(name);
		return row == null || row.directory ? null : new File(session, row.id, this);
	}

	/** The file with that id in this directory (as containsFile(int)); null when there is none here. */
	public File getFile(int fileId) {
		return containsFile(fileId) ? new File(session, fileId, this) : null;
	}

	public Directory createDirectory(String name) {
		NodeStore.Row row = NodeStore.create(NodeStore.child(row().path, name), true, row(), user(), null, null);
		return new Directory(session, row.id);
	}

	/** Creates a file holding the object's bytes. */
	public File createNewFile(String name, Serializable object) {
		NodeStore.Row row = NodeStore.create(NodeStore.child(row().path, name), false, row(), user(), object.getCategory(), object.serialize());
		return new File(session, row.id, this);
	}

	public File createNewFile(String name, ConstTable table) {
		return createNewFile(name, File.tableBytes(table), EnumDirUserfile.Table);
	}

	/** Creates a file holding the bytes, as a file of the category. */
	public File createNewFile(String name, byte[] data, EnumDirUserfile category) {
		NodeStore.Row row = NodeStore.create(NodeStore.child(row().path, name), false, row(), user(), category, data);
		return new File(session, row.id, this);
	}

	public void removeFile(File file) {
		NodeStore.Row row = NodeStore.byId(file.getId());
		if (row == null || row.directory || !row().path.equals(row.parentPath())) {
			throw new OpenRiskException("No file " + file.getId() + " in " + getPath());
		}
		NodeStore.remove(row);
	}

	public void removeFile(String name) {
		NodeStore.Row row = entry(name);
		if (row == null || row.directory) {
			throw new OpenRiskException("No file " + name + " in " + getPath());
		}
		NodeStore.remove(row);
	}

	public void removeDirectory(Directory directory) {
		NodeStore.Row row = NodeStore.byId(directory.getId());
		if (row == null || !row.directory || !row().path.equals(row.parentPath())) {
			throw new OpenRiskException("No directory " + directory.getId() + " in " + getPath());
		}
		NodeStore.remove(row);
	}

	public void renameFile(File file, String name) {
		NodeStore.Row row = NodeStore.byId(file.getId());
		if (row == null || row.directory || !row().path.equals(row.parentPath())) {
			throw new OpenRiskException("No file " + file.getId() + " in " + getPath());
		}
		if (!row.name().equals(name)) {
			NodeStore.move(row, NodeStore.child(row().path, name), user());
		}
	}

	public void renameDirectory(Directory directory, String name) {
		NodeStore.Row row = NodeStore.byId(directory.getId());
		if (row == null || !row.directory || !row().path.equals(row.parentPath())) {
			throw new OpenRiskException("No directory " + directory.getId() + " in " + getPath());
		}
		if (!row.name().equals(name)) {
			NodeStore.move(row, NodeStore.child(row().path, name), user());
		}
	}

	/** Moves the file into this directory. */
	public void moveFile(File file) {
		NodeStore.Row row = NodeStore.byId(file.getId());
		if (row == null || row.directory) {
			throw new OpenRiskException("No file " + file.getId());
		}
		if (row().path.equals(row.parentPath())) {
			return;
		}
		NodeStore.move(row, NodeStore.child(row().path, row.name()), user());
	}
}
