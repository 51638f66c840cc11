// Stand-in of the host API: a message written to a module's console.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.utility.Event;

public class ConsoleEvent extends Event {

	private final String message;

	public ConsoleEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
