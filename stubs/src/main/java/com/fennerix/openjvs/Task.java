// Stand-in of the host API: the older OpenJVS way to run a script plug-in of the current session.
package com.fennerix.openjvs;

import com.fennerix.openrisk.application.Application;
import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.TableFactory;

public final class Task {

	private Task() {
	}

	/** Runs the plug-in with the argument table on the current session and returns its result. */
	public static Table runPlugin(String name, Table argt) {
		Session session = Application.getInstance().getCurrentSession();
		if (session == null) {
			throw new OpenRiskException("Not attached to a session");
		}
		TableFactory tables = session.getTableFactory();
		return tables.toOpenJvs(session.getControlFactory().runScript(name, tables.fromOpenJvs(argt)));
	}
}
