// Stand-in of the host API: the profiles of a leg.
package com.fennerix.openrisk.trading;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class Profiles implements Iterable<Profile> {

	private final List<Profile> items = new ArrayList<>();

	Profiles(Leg leg, List<Map<String, Object>> rows, StaticDataFactory staticData) {
		for (Map<String, Object> row : rows) {
			items.add(new Profile(leg, row, staticData));
		}
	}

	public int getCount() {
		return items.size();
	}

	public Profile get(int index) {
		return items.get(index);
	}

	public Profile getItem(int index) {
		return items.get(index);
	}

	@Override
	public Iterator<Profile> iterator() {
		return items.iterator();
	}
}
