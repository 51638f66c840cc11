// Stand-in of the host API: a mapping of one element onto another in a VaR definition.
package com.fennerix.openrisk.market;

public class VaRMapping<E extends Element> {

	private final E source;
	private final E destination;

	public VaRMapping(E source, E destination) {
		this.source = source;
		this.destination = destination;
	}

	public E getSource() {
		return source;
	}

	public E getDestination() {
		return destination;
	}
}
