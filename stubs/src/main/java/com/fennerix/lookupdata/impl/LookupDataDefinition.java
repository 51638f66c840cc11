// Stand-in of the host's lookup data: a lookup data definition, whose instances are rows of a grid cache.
package com.fennerix.lookupdata.impl;

import com.fennerix.metadata.interfaces.lookupdata.IFieldDefinition;
import com.fennerix.metadata.interfaces.lookupdata.ILookupDataDefinition;

import java.util.ArrayList;
import java.util.List;

public class LookupDataDefinition implements ILookupDataDefinition {

	private final String name;
	private final List<IFieldDefinition> fields;
	private final String cacheName;

	public LookupDataDefinition(String name, List<IFieldDefinition> fields, String cacheName) {
		this.name = name;
		this.fields = new ArrayList<IFieldDefinition>(fields);
		this.cacheName = cacheName;
	}

	public String getName() {
		return name;
	}

	public List<IFieldDefinition> getFields() {
		return fields;
	}

	public String getLookupDataCacheName() {
		return cacheName;
	}
}
