// Stand-in of the host's OLAP metadata: a named property (with namespace, type and value) of a level.
package com.fennerix.metadata.interfaces.olap;

public interface IProperty {

	String getNamespace();

	String getName();

	String getType();

	String getValue();
}
