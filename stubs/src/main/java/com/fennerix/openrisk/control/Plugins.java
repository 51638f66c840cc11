// Stand-in of the host API: a list of script plug-ins.
package com.fennerix.openrisk.control;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Plugins implements Iterable<Plugin> {

	private final List<Plugin> plugins;

	Plugins(List<Plugin> plugins) {
		this.plugins = new ArrayList<Plugin>(plugins);
	}

	public int getCount() {
		return plugins.size();
	}

	public Iterator<Plugin> iterator() {
		return plugins.iterator();
	}
}
