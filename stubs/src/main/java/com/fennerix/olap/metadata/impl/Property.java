// Stand-in of the host's OLAP metadata: a named property of a level.
package com.fennerix.olap.metadata.impl;

import com.fennerix.metadata.interfaces.olap.IProperty;

public class Property implements IProperty {

	private final String namespace;
	private final String name;
	private final String type;
	private final String value;

	public Property(String namespace, String name, String type, String value) {
		this.namespace = namespace;
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
