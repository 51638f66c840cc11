// Stand-in of the host's in-memory grid cache (ads): a named cache of rows with typed fields, keyed by its data-key fields (in field order).
package com.fennerix.ads.cache.datagridcache;

import com.fennerix.ads.cache.IForeignKey;
import com.fennerix.ads.cache.datagridcache.metadata.IField;
import com.fennerix.ads.filter.EqualsFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataGridCache implements IDataGridCache {

	private final String name;
	private final IField[] fields;
	private final IForeignKey[] foreignKeys;
	private final Map<List<Object>, List<Object>> rows = new LinkedHashMap<List<Object>, List<Object>>();

	public DataGridCache(String name, IField[] fields, IForeignKey[] foreignKeys) {
		this.name = name;
		this.fields = fields.clone();
		this.foreignKeys = foreignKeys == null ? new IForeignKey[0] : foreignKeys.clone();
	}

	public String getName() {
		return name;
	}

	public IField getField(String fieldName) {
		for (IField f : fields) {
			if (f.getName().equals(fieldName)) {
				return f;
			}
		}
		return null;
	}

	public String[] getFieldNames() {
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].getName();
		}
		return names;
	}

	public IForeignKey[] getForeignKeys() {
		return foreignKeys.clone();
	}

	public synchronized int actualRows() {
		return rows.size();
	}

	public synchronized void put(List<Object> row) {
		if (row.size() != fields.length) {
			throw new IllegalArgumentException("Cache " + name + " has " + fields.length + " fields, the row has " + row.size());
		}
		List<Object> typed = new ArrayList<Object>();
		List<Object> key = new ArrayList<Object>();
		for (int i = 0; i < fields.length; i++) {
			Object v = fields[i].getFieldType().convert(row.get(i));
			typed.add(v);
			if (fields[i].isPartofDataKey()) {
				key.add(v);
			}
		}
		rows.put(key, typed);
	}

	public synchronized void putAll(List<List<Object>> newRows) {
		for (List<Object> row : newRows) {
			put(row);
		}
	}

	public synchronized List<Object> get(List<Object> key) {
		List<Object> typedKey = new ArrayList<Object>();
		int k = 0;
		for (IField f : fields) {
			if (f.isPartofDataKey()) {
				typedKey.add(k < key.size() ? f.getFieldType().convert(key.get(k)) : null);
				k++;
			}
		}
		List<Object> row = rows.get(typedKey);
		return row == null ? null : new ArrayList<Object>(row);
	}

	public synchronized Collection<List<Object>> get(EqualsFilter filter) {
		List<List<Object>> found = new ArrayList<List<Object>>();
		for (List<Object> row : rows.values()) {
			if (matches(filter, row)) {
				found.add(new ArrayList<Object>(row));
			}
		}
		return found;
	}

	public synchronized void remove(EqualsFilter filter) {
		for (Iterator<List<Object>> it = rows.values().iterator(); it.hasNext();) {
			if (matches(filter, it.next())) {
				it.remove();
			}
		}
	}

	private boolean matches(EqualsFilter filter, List<Object> row) {
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getName().equals(filter.getFieldName())) {
				Object v = fields[i].getFieldType().convert(filter.getValue());
				return v == null ? row.get(i) == null : v.equals(row.get(i));
			}
		}
		throw new IllegalArgumentException("Cache " + name + " has no field " + filter.getFieldName());
	}
}
