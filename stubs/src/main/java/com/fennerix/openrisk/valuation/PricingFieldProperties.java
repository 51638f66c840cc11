// Stand-in of the host API: the settings of a pricing field (the solver's search range and step).
package com.fennerix.openrisk.valuation;

import java.util.EnumMap;
import java.util.Map;

import com.fennerix.openrisk.staticdata.Field;

public class PricingFieldProperties {

	private final Map<EnumPricingFieldProperty, Field> fields = new EnumMap<>(EnumPricingFieldProperty.class);

	PricingFieldProperties() {
		fields.put(EnumPricingFieldProperty.SolverLow, new Field(EnumPricingFieldProperty.SolverLow.getName(), -1.0));
		fields.put(EnumPricingFieldProperty.SolverHigh, new Field(EnumPricingFieldProperty.SolverHigh.getName(), 1.0));
		fields.put(EnumPricingFieldProperty.SolverMult, new Field(EnumPricingFieldProperty.SolverMult.getName(), 2.0));
	}

	public Field find(EnumPricingFieldProperty property) {
		return fields.get(property);
	}
}
