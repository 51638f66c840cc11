// Stand-in of the host API: the market instrument behind a grid point (one leg).
package com.fennerix.openrisk.market;

import java.util.ArrayList;
import java.util.List;

public class MarketInstrument {

	private final List<MarketInstrumentLeg> legs = new ArrayList<MarketInstrumentLeg>();

	MarketInstrument(GridPoint gridPoint) {
		legs.add(new MarketInstrumentLeg(gridPoint));
	}

	public List<MarketInstrumentLeg> getLegs() {
		return legs;
	}
}
