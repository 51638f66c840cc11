// Stand-in of the host's metadata: a cache holding data of a data set, with its data-set key column.
package com.fennerix.metadata.interfaces.directory;

public class CacheInfo {

	private final String cacheName;
	private final String keyColumn;
	private final boolean lookupData;

	public CacheInfo(String cacheName, String keyColumn) {
		this(cacheName, keyColumn, false);
	}

	public CacheInfo(String cacheName, String keyColumn, boolean lookupData) {
		this.cacheName = cacheName;
		this.keyColumn = keyColumn;
		this.lookupData = lookupData;
	}

	public String getCacheName() {
		return cacheName;
	}

	public String getKeyColumn() {
		return keyColumn;
	}

	public boolean isLookupData() {
		return lookupData;
	}
}
