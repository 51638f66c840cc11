// Stand-in of the host API: a host window or application that can be launched. The stand-in has no
// host windows to open: launching writes the request (name and arguments) to the session's console.
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.application.Session;
import com.fennerix.openrisk.staticdata.Field;
import com.fennerix.openrisk.staticdata.Fields;

import java.util.List;

public class Launchable {

	private final Session session;
	private final String name;
	private final String command;
	private final List<String> argumentNames;

	Launchable(Session session, String name, String command, List<String> argumentNames) {
		this.session = session;
		this.name = name;
		this.command = command;
		this.argumentNames = argumentNames;
	}

	public String getName() {
		return name;
	}

	/** The launchable's arguments, each with no value yet. */
	public Fields<Field> createArguments() {
		Fields<Field> fields = new Fields<Field>();
		for (String argument : argumentNames) {
			fields.add(new Field(argument, null));
		}
		return fields;
	}

	public void launch() {
		launch(createArguments());
	}

	public void launch(Fields<Field> arguments) {
		StringBuilder line = new StringBuilder("Launch " + name + (command == null ? "" : " (" + command + ")"));
		for (Field field : arguments) {
			line.append(" ").append(field.getName()).append("=").append(field.getValue());
		}
		session.getDebug().printLine(line.toString());
	}
}
