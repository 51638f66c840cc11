// Stand-in of the host API: a user table of the host database.
package com.fennerix.openrisk.io;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.table.TableSql;
import com.fennerix.openrisk.utility.Disposable;

public class UserTable implements Disposable {

	private final String name;

	/** The database table of that name (the name as the database holds it). */
	UserTable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** All the table's rows. */
	public Table retrieveTable() {
		return TableSql.query(Home.connection(), "SELECT * FROM " + quoted());
	}

	/** The table's columns, with no rows. */
	public Table getTableStructure() {
		return TableSql.query(Home.connection(), "SELECT * FROM " + quoted() + " WHERE 1 = 0");
	}

	/** Adds the table's rows to the user table. */
	public void insertRows(Table rows) {
		TableSql.save(rows, Home.connection(), name);
	}

	/** The stand-in holds nothing open for a user table. */
	public void dispose() {
	}

	private String quoted() {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
