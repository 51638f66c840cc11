// Stand-in of the host API: a method of a host service: the plug-in of that name run on the service.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.table.Table;

public class ServiceMethod {

	private final ControlFactory control;
	private final Service service;
	private final String name;

	ServiceMethod(ControlFactory control, Service service, String name) {
		this.control = control;
		this.service = service;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Runs the method on the service, which must be running. */
	public Table execute(Table argt) {
		if (!service.isRunning()) {
			throw new OpenRiskException("The service " + service.getName() + " is not running");
		}
		return control.runScript(name, argt);
	}
}
