// Stand-in of the host's in-memory grid cache (ads): a field of a cache.
package com.fennerix.ads.cache.datagridcache.metadata;

public interface IField {

	String getName();

	TYPES getFieldType();

	boolean isPartofDataKey();
}
