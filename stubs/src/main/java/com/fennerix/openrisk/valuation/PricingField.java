// Stand-in of the host API: a value a pricer shows for a deal, a leg or a profile.
package com.fennerix.openrisk.valuation;

import com.fennerix.openrisk.utility.Disposable;

public abstract class PricingField implements Disposable {

	private final String name;
	final PricingScope scope;
	private final PricingFieldProperties properties = new PricingFieldProperties();
	protected double value;

	PricingField(String name, PricingScope scope) {
		this.name = name;
		this.scope = scope;
	}

	public String getName() {
		return name;
	}

	public double getValueAsDouble() {
		return value;
	}

	/** Reads the value again from the deal (and, for a computed field, prices again). */
	public abstract void refresh();

	public PricingFieldProperties getProperties() {
		return properties;
	}

	@Override
	public void dispose() {
	}
}
