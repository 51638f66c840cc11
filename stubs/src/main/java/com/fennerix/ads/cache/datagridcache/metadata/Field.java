// Stand-in of the host's in-memory grid cache (ads): a field of a cache: name, type and whether it is part of the data key.
package com.fennerix.ads.cache.datagridcache.metadata;

public class Field implements IField {

	private final String name;
	private final TYPES fieldType;
	private final boolean partOfDataKey;

	public Field(String name, TYPES fieldType, boolean partOfDataKey) {
		this.name = name;
		this.fieldType = fieldType;
		this.partOfDataKey = partOfDataKey;
	}

	public String getName() {
		return name;
	}

	public TYPES getFieldType() {
		return fieldType;
	}

	public boolean isPartofDataKey() {
		return partOfDataKey;
	}
}
