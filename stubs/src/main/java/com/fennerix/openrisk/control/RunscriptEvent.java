// Stand-in of the host API: the end of a script run, with the script's returned table.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.table.Table;
import com.fennerix.openrisk.utility.Event;

public class RunscriptEvent extends Event {

	private final String script;
	private final Table result;

	public RunscriptEvent(String script, Table result) {
		this.script = script;
		this.result = result;
	}

	public String getScript() {
		return script;
	}

	public Table getResult() {
		return result;
	}
}
