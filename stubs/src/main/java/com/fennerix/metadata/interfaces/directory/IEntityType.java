// Stand-in of the host's metadata: an entity type: a name and property definitions.
package com.fennerix.metadata.interfaces.directory;

import java.util.Collection;

public interface IEntityType {

	String getName();

	Collection<IPropertyDefinition> getPropertyDefinitions();

	IPropertyDefinition getPropertyDefinition(String name);
}
