// Stand-in of the host's metadata: a property of an entity type.
package com.fennerix.metadata.interfaces.directory;

import com.fennerix.metadata.enums.DataType;

public interface IPropertyDefinition {

	String getName();

	DataType getDataType();

	String getDescription();

	String getCategory();

	boolean isMultiValued();
}
