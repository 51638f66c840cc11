// Stand-in of the host's metadata: an entry of a domain's directory.
package com.fennerix.metadata.interfaces.directory;

public interface IEntity {

	String getName();

	String getDomainName();

	IEntityType getEntityType();

	String getEntityTypeName();

	Object getPropertyValue(String name);
}
