// Stand-in of the host API: an index whose output is a curve over dates.
package com.fennerix.openrisk.market;

import java.util.Map;

public class Curve extends Index {

	protected Curve(Market market, Map<String, Object> def, EnumElementType type) {
		super(market, def, type);
	}

	/** The interpolation of the stand-in: linear in time between grid points. */
	public String getInterpolationMethod() {
		return "Linear";
	}
}
