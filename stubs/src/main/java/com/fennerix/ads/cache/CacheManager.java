// Stand-in of the host's in-memory grid cache (ads): the process's caches, by name.
package com.fennerix.ads.cache;

import com.fennerix.ads.cache.datagridcache.DataGridCache;
import com.fennerix.ads.cache.datagridcache.IDataGridCache;
import com.fennerix.ads.cache.datagridcache.metadata.IField;

import java.util.LinkedHashMap;
import java.util.Map;

public class CacheManager {

	private static final Map<String, IDataGridCache> CACHES = new LinkedHashMap<String, IDataGridCache>();

	private CacheManager() {
	}

	public static synchronized IDataGridCache findDataGridCache(String name) {
		return CACHES.get(name);
	}

	public static IDataGridCache createDataGridCache(String name, IField[] fields) {
		return createDataGridCache(name, fields, null);
	}

	public static synchronized IDataGridCache createDataGridCache(String name, IField[] fields, IForeignKey[] foreignKeys) {
		if (CACHES.containsKey(name)) {
			throw new IllegalStateException("Cache " + name + " already exists");
		}
		IDataGridCache cache = new DataGridCache(name, fields, foreignKeys);
		CACHES.put(name, cache);
		return cache;
	}
}
