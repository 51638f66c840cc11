// Stand-in of the host API: the console of a module; its listeners hear each line logged.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.EventSource;

public class ConsoleEventSource extends EventSource<ConsoleEvent> {

	private final EnumModule module;

	public ConsoleEventSource(EnumModule module) {
		this.module = module;
	}

	public EnumModule getModule() {
		return module;
	}
}
