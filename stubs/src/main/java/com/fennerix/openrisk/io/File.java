// Stand-in of the host API: a file of the host file system (its bytes are under Home.files()).
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.table.Table;

public class File extends Node {

	/** The directory this file was reached through. */
	final Directory via;

	File(Session session, int id, Directory via) {
		super(session, id);
		this.via = via;
	}

	public EnumDirUserfile getCategory() {
		int category = row().category;
		for (EnumDirUserfile e : EnumDirUserfile.values()) {
			if (e.getValue() == category) {
				return e;
			}
		}
		throw new OpenRiskException("Unknown file category " + category);
	}

	/** The file's bytes. */
	public byte[] retrieve() {
		return NodeStore.read(row());
	}

	public byte[] readObject() {
		return retrieve();
	}

	/** Replaces the file's contents with the object's bytes. */
	public void save(Serializable object) {
		NodeStore.write(row(), object.serialize(), object.getCategory(), user());
	}

	/** Replaces the file's contents with the bytes, as a file of the category. */
	public void save(byte[] data, EnumDirUserfile category) {
		NodeStore.write(row(), data, category, user());
	}

	public void save(ConstTable table) {
		save(tableBytes(table), EnumDirUserfile.Table);
	}

	/** The table's bytes (a view is copied first). */
	static byte[] tableBytes(ConstTable table) {
		return (table instanceof Table ? (Table) table : table.cloneData()).serialize();
	}

	/** Renames the file in its directory. */
	public void setName(String name) {
		NodeStore.Row row = row();
		if (!row.name().equals(name)) {
			NodeStore.move(row, NodeStore.child(row.parentPath(), name), user());
		}
	}
}
