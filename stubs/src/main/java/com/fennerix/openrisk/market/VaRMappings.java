// Stand-in of the host API: the mappings of a VaR definition.
package com.fennerix.openrisk.market;

import java.util.ArrayList;

public class VaRMappings<E extends Element> extends ArrayList<VaRMapping<E>> {

	private static final long serialVersionUID = 1L;

	public void add(E source, E destination) {
		add(new VaRMapping<E>(source, destination));
	}
}
