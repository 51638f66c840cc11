// Stand-in internal (not a host class): the common part of the pricers - finding pricing fields by id or name.
package com.fennerix.openrisk.valuation;

import java.util.Map;

import com.fennerix.openrisk.utility.Disposable;

public abstract class Pricer implements Disposable {

	final PricingScope scope;

	Pricer(PricingScope scope) {
		this.scope = scope;
	}

	public PricingField findPricingField(EnumPricingField id) {
		switch (id) {
		case Pv:
		case BasePv:
			return new ComputedPricingField(id.getName(), scope, false);
		case SwapRate:
			return new ComputedPricingField(id.getName(), scope, true);
		case Notional:
			return scope.leg == null && scope.profile == null
					? new VariablePricingField(id.getName(), scope, scope.transaction.getRow(), "position")
					: new VariablePricingField(id.getName(), scope, notionalRow(), "notnl");
		case Price: // of a leg with a projection index: its forward; else the deal's price
			Object proj = scope.leg == null ? null : scope.leg.getRow().get("proj_index");
			return proj instanceof Number && ((Number) proj).intValue() != 0 ? new ComputedPricingField(id.getName(), scope, false, true)
					: new VariablePricingField(id.getName(), scope, scope.transaction.getRow(), "price");
		case Rate: // the rate as a fraction (the deal holds it in percent)
			return new VariablePricingField(id.getName(), scope, scope.profile != null ? scope.profile.getRow() : scope.legRow(), "rate", 0.01);
		case Spread:
			return new VariablePricingField(id.getName(), scope, scope.legRow(), "float_spd");
		default:
			return new VariablePricingField(id.getName(), scope, scope.legRow(), "volatility");
		}
	}

	/** A pricing field by its shown name ("PV", "Leg Value", or an id's name); null when there is none. */
	public PricingField findPricingField(String name) {
		if (name.equalsIgnoreCase("PV") || name.equalsIgnoreCase("Leg Value") || name.equalsIgnoreCase("Value")) {
			return findPricingField(EnumPricingField.Pv);
		}
		for (EnumPricingField id : EnumPricingField.values()) {
			if (id.getName().replace(" ", "").equalsIgnoreCase(name.replace(" ", ""))) {
				return findPricingField(id);
			}
		}
		return null;
	}

	private Map<String, Object> notionalRow() {
		return scope.profile != null ? scope.profile.getRow() : scope.legRow();
	}

	@Override
	public void dispose() {
	}
}
