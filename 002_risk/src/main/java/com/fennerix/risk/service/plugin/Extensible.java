/*
 * Declares an item that supplies a file id, a name and a marshallable object form.
 */
package com.fennerix.risk.service.plugin;

public interface Extensible {
	int getFileId();

	String getName();

	Object asMarshallableObject();
}
