// Stand-in of the host's in-memory grid cache (ads): a named cache of rows with typed fields, keyed by its data-key fields.
package com.fennerix.ads.cache.datagridcache;

import com.fennerix.ads.cache.IForeignKey;
import com.fennerix.ads.cache.datagridcache.metadata.IField;
import com.fennerix.ads.filter.EqualsFilter;

import java.util.Collection;
import java.util.List;

public interface IDataGridCache {

	String getName();

	IField getField(String name);

	String[] getFieldNames();

	IForeignKey[] getForeignKeys();

	int actualRows();

	void put(List<Object> row);

	void putAll(List<List<Object>> rows);

	List<Object> get(List<Object> key);

	Collection<List<Object>> get(EqualsFilter filter);

	void remove(EqualsFilter filter);
}
