// Stand-in of the host API: a script plug-in registered with the host (host table script_plugin).
package com.fennerix.openrisk.control;

import com.fennerix.openrisk.io.Node;

public class Plugin {

	private final int id;
	private final String name;
	private final Node fileNode;

	Plugin(int id, String name, Node fileNode) {
		this.id = id;
		this.name = name;
		this.fileNode = fileNode;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The plug-in's file in the host file system. */
	public Node getFileNode() {
		return fileNode;
	}
}
