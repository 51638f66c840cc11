// Stand-in of the host API: a list of fields.
package com.fennerix.openrisk.staticdata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fennerix.openrisk.utility.Disposable;

public class Fields<T extends ConstField> implements Iterable<T>, Disposable {

	private final List<T> items = new ArrayList<>();

	public Fields() {
	}

	public void add(T field) {
		items.add(field);
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public int getCount() {
		return items.size();
	}

	public T find(String name) {
		for (T field : items) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	@Override
	public void dispose() {
		items.clear();
	}
}
