// Stand-in of the host API: a listener of script runs.
package com.fennerix.openrisk.control;

public interface RunscriptListener {

	void processEvent(RunscriptEvent event);
}
