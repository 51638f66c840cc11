// Stand-in of the host's metadata: the data types of properties, lookup fields, levels and measures.
package com.fennerix.metadata.enums;

import com.fennerix.ads.cache.datagridcache.metadata.TYPES;

public enum DataType {
	Integer(TYPES.LONG), Numeric(TYPES.DOUBLE), String(TYPES.STRING);

	private final TYPES cacheType;

	private DataType(TYPES cacheType) {
		this.cacheType = cacheType;
	}

	/** The type a grid cache field of this data type holds. */
	public TYPES getCacheType() {
		return cacheType;
	}
}
