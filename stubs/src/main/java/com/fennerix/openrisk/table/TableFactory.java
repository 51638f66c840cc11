// Stand-in of the host API: creates tables and join specifications for a session.
package com.fennerix.openrisk.table;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class TableFactory {

	/** The session of the latest factory: tables look reference names up through it. */
	private static volatile Session current;

	/** The data behind each older-API table handed out by toOpenJvs. */
	private static final Map<com.fennerix.openjvs.Table, Table> OPENJVS = Collections
			.synchronizedMap(new WeakHashMap<com.fennerix.openjvs.Table, Table>());

	private final Session session;

	public TableFactory(Session session) {
		this.session = session;
		current = session;
	}

	/** The latest factory's session, else the attached session (no factory made yet). */
	static Session session() {
		return current != null ? current : com.fennerix.openrisk.application.Application.getInstance().getCurrentSession();
	}

	public Session getSession() {
		return session;
	}

	public Table createTable() {
		return new Table("");
	}

	public Table createTable(String name) {
		return new Table(name);
	}

	/** Joins on the left columns matching the right columns (comma-separated lists), inner join. */
	public JoinSpecification createJoinSpecification(String leftCols, String rightCols) {
		return new JoinSpecification(leftCols, rightCols, EnumTableJoin.Inner);
	}

	public JoinSpecification createJoinSpecification(String leftCols, String rightCols, EnumTableJoin type) {
		return new JoinSpecification(leftCols, rightCols, type);
	}

	/** The table as a table of the older API (holding a copy of its data). */
	public com.fennerix.openjvs.Table toOpenJvs(ConstTable table) {
		com.fennerix.openjvs.Table jvs = new com.fennerix.openjvs.Table();
		OPENJVS.put(jvs, table.cloneData());
		return jvs;
	}

	/** A table holding a copy of the data of an older-API table. */
	public Table fromOpenJvs(com.fennerix.openjvs.Table jvs) {
		Table t = OPENJVS.get(jvs);
		if (t == null) {
			throw new OpenRiskException("The older-API table holds no data of this host");
		}
		return t.cloneData();
	}
}
