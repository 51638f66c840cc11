// Stand-in of the host API: an ordered list of reference choices (id and name).
package com.fennerix.openrisk.staticdata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fennerix.openrisk.internal.OpenRiskException;
import com.fennerix.openrisk.utility.Disposable;

public class ReferenceChoices implements Iterable<ReferenceChoice>, Disposable {

	private final List<ReferenceChoice> choices = new ArrayList<>();

	public ReferenceChoices() {
	}

	public void add(int id, String name) {
		choices.add(new ReferenceChoice(id, name));
	}

	public void add(ReferenceChoice choice) {
		choices.add(choice);
	}

	public void addAll(ReferenceChoices other) {
		choices.addAll(other.choices);
	}

	public ReferenceChoice get(int index) {
		return choices.get(index);
	}

	public int getCount() {
		return choices.size();
	}

	public int size() {
		return choices.size();
	}

	public boolean isEmpty() {
		return choices.isEmpty();
	}

	public boolean isValid(int id) {
		return find(id) != null;
	}

	public boolean isValidName(String name) {
		return findName(name) != null;
	}

	public int getId(String name) {
		ReferenceChoice choice = findName(name);
		if (choice == null) {
			throw new OpenRiskException("No reference choice named " + name);
		}
		return choice.getId();
	}

	public String getName(int id) {
		ReferenceChoice choice = find(id);
		if (choice == null) {
			throw new OpenRiskException("No reference choice with id " + id);
		}
		return choice.getName();
	}

	private ReferenceChoice find(int id) {
		for (ReferenceChoice choice : choices) {
			if (choice.getId() == id) {
				return choice;
			}
		}
		return null;
	}

	private ReferenceChoice findName(String name) {
		for (ReferenceChoice choice : choices) {
			if (choice.getName() != null && choice.getName().equals(name)) {
				return choice;
			}
		}
		return null;
	}

	@Override
	public Iterator<ReferenceChoice> iterator() {
		return choices.iterator();
	}

	@Override
	public void dispose() {
		choices.clear();
	}
}
