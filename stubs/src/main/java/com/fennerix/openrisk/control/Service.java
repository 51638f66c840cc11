// Stand-in of the host API: a host service, as listed in the settings (see ControlFactory). A started
// service stays running for the life of this process.
package com.fennerix.openrisk.control;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Service {

	/** The services started in this process. */
	private static final Set<String> STARTED = ConcurrentHashMap.newKeySet();

	private final ControlFactory control;
	private final String name;
	private final EnumServiceType type;
	private final boolean runningAtStart;

	Service(ControlFactory control, String name, EnumServiceType type, boolean runningAtStart) {
		this.control = control;
		this.name = name;
		this.type = type;
		this.runningAtStart = runningAtStart;
	}

	public String getName() {
		return name;
	}

	public EnumServiceType getType() {
		return type;
	}

	public boolean isRunning() {
		return runningAtStart || STARTED.contains(name);
	}

	public void start() {
		STARTED.add(name);
	}

	/** The service's method of that name. */
	public ServiceMethod getMethod(String name) {
		return new ServiceMethod(control, this, name);
	}

	@Override
	public String toString() {
		return name;
	}
}
