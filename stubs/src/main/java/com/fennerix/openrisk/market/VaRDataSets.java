// Stand-in of the host API: the data sets of a VaR definition (held in memory once read).
package com.fennerix.openrisk.market;

import java.util.ArrayList;

public class VaRDataSets extends ArrayList<VaRDataSet> {

	private static final long serialVersionUID = 1L;

	public void add(Element element, Volatility volatility, int shadowId) {
		add(new VaRDataSet(element, volatility, shadowId));
	}
}
