// Stand-in of the host's metadata: a lookup data definition: named fields whose instances live in a grid cache.
package com.fennerix.metadata.interfaces.lookupdata;

import java.util.List;

public interface ILookupDataDefinition {

	String getName();

	List<IFieldDefinition> getFields();

	String getLookupDataCacheName();
}
