// Stand-in of the host API: a field of a grid point on the bid, mid and offer sides.
package com.fennerix.openrisk.market;

public class GridPointField {

	private final EnumGptField field;
	private final double mid;
	private final double spread;

	GridPointField(EnumGptField field, double mid, double spread) {
		this.field = field;
		this.mid = mid;
		this.spread = spread;
	}

	public EnumGptField getType() {
		return field;
	}

	public double getValue(EnumBmo bmo) {
		return bmo == EnumBmo.Bid ? mid - spread / 2.0 : bmo == EnumBmo.Offer ? mid + spread / 2.0 : mid;
	}
}
