// Stand-in of the host API: the options of a leg (one when the leg has an expiration date, else none).
package com.fennerix.openrisk.trading;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fennerix.openrisk.staticdata.StaticDataFactory;

public class Options implements Iterable<Option> {

	private final List<Option> items = new ArrayList<>();

	Options(Leg leg, StaticDataFactory staticData) {
		if (leg.getRow().get("expiration_date") != null) {
			items.add(new Option(leg.getRow(), staticData));
		}
	}

	public int getCount() {
		return items.size();
	}

	public Option get(int index) {
		return items.get(index);
	}

	public Option getItem(int index) {
		return items.get(index);
	}

	@Override
	public Iterator<Option> iterator() {
		return items.iterator();
	}
}
