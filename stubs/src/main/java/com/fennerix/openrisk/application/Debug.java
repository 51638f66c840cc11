// Stand-in of the host API: the session's debug output: console lines, error log, level and types
// (settings DEBUG_LEVEL and DEBUG_TYPES), cache flushes.
package com.fennerix.openrisk.application;

import com.fennerix.openrisk.internal.Home;
import com.fennerix.openrisk.table.ConstTable;
import com.fennerix.openrisk.utility.EnumBase;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class Debug {

	private final Map<EnumModule, ConsoleEventSource> consoles = new EnumMap<EnumModule, ConsoleEventSource>(EnumModule.class);

	Debug() {
	}

	public EnumDebugLevel getDebugLevel() {
		String level = Home.setting("DEBUG_LEVEL");
		if (level != null) {
			for (EnumDebugLevel e : EnumDebugLevel.values()) {
				if (e.name().equalsIgnoreCase(level.trim())) {
					return e;
				}
			}
		}
		return EnumDebugLevel.Disabled;
	}

	/** True when the type is named in the comma-separated setting DEBUG_TYPES. */
	public boolean isDebugTypeActive(EnumBase type) {
		String types = Home.setting("DEBUG_TYPES");
		if (types == null) {
			return false;
		}
		for (String t : types.split(",")) {
			if (t.trim().equalsIgnoreCase(type.getName())) {
				return true;
			}
		}
		return false;
	}

	public synchronized ConsoleEventSource getConsoleEventSource(EnumModule module) {
		ConsoleEventSource source = consoles.get(module);
		if (source == null) {
			source = new ConsoleEventSource(module);
			consoles.put(module, source);
		}
		return source;
	}

	public void printLine(String message) {
		System.out.println(message);
		toConsoles(message);
	}

	/** Prints the line when the session's debug level is at least the given one. */
	public void printLine(String message, EnumDebugLevel level) {
		if (getDebugLevel().compareTo(level) >= 0) {
			printLine(message);
		}
	}

	public void logLine(String message) {
		System.out.println(message);
		toConsoles(message);
	}

	public void logError(String message, EnumMessageSeverity severity) {
		String line = severity.getName() + ": " + message;
		System.err.println(line);
		toConsoles(line);
	}

	/** The stand-in has no table viewer window: the table is written to the console as the viewer shows it (ConstTable.toString). */
	public void viewTable(ConstTable table) {
		printLine(String.valueOf(table));
	}

	/** The stand-in keeps no cache (it reads the home afresh on every call): nothing to drop. */
	public void flushCache() {
	}

	/** The stand-in keeps no directory cache: nothing to drop. */
	public void flushDirectoryCache() {
	}

	private void toConsoles(String message) {
		ConsoleEventSource[] sources;
		synchronized (this) {
			sources = consoles.values().toArray(new ConsoleEventSource[0]);
		}
		for (ConsoleEventSource source : Arrays.asList(sources)) {
			source.fire(new ConsoleEvent(message));
		}
	}
}
