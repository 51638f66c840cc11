// Stand-in of the host API: a service that runs scripts for the session.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.table.Table;

public class ExecutionService extends Service {

	private final ControlFactory control;

	ExecutionService(ControlFactory control, String name, boolean runningAtStart) {
		super(control, name, null, runningAtStart);
		this.control = control;
	}

	/** Runs the script on this service; the listener hears its result. */
	public void runScript(String script, Table argt, RunscriptListener listener) {
		Table result = control.runScript(script, argt);
		listener.processEvent(new RunscriptEvent(script, result));
	}
}
