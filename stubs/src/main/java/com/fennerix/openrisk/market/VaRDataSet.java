// Stand-in of the host API: an element of a VaR definition, with the volatility and shadow id used
// for it.
package com.fennerix.openrisk.market;

public class VaRDataSet {

	private final Element element;
	private final Volatility volatility;
	private final int shadowId;

	public VaRDataSet(Element element, Volatility volatility, int shadowId) {
		this.element = element;
		this.volatility = volatility;
		this.shadowId = shadowId;
	}

	public Element getElement() {
		return element;
	}

	public Volatility getVolatility() {
		return volatility;
	}

	public int getShadowId() {
		return shadowId;
	}
}
