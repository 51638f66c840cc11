// Stand-in of the host's metadata: a field of a lookup data definition.
package com.fennerix.metadata.interfaces.lookupdata;

import com.fennerix.metadata.enums.DataType;

public interface IFieldDefinition {

	String getName();

	String getColumnName();

	DataType getDataType();

	boolean isKey();
}
